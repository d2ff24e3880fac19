/*
 * initView reads the sign mode back from the arguments and gives the pager a two-page adapter,
 * with tab titles picked by position. Instances come from newInstance, since requireArguments()
 * throws when no arguments are set.
 */
package com.peldelix.vms.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.google.android.material.tabs.TabLayoutMediator
import com.peldelix.vms.R
import com.peldelix.vms.data.SignMode
import com.peldelix.vms.databinding.FragmentTabLayoutForSpeedAndMessageModeBinding
import com.peldelix.vms.utils.TablayoutAdapter
import dagger.hilt.android.AndroidEntryPoint

/**
 * Private, so this key is usable only within this file.
 */
private const val ARG_SIGN_MODE = "ARG_SIGN_MODE"

/**
 * Display-settings and messages pages of the sign mode it is made for; the pages share the
 * parent SettingsFragment's SettingsViewModel.
 */
@AndroidEntryPoint
class TabLayoutForSpeedAndMessageMode : Hilt_TabLayoutForSpeedAndMessageMode<SettingsViewModel>() {

    /**
     * The owner is the parent fragment, so this is the parent's view model instance, and
     * requireParentFragment() throws when this fragment is not nested.
     */
    override val viewModel: SettingsViewModel by viewModels({ requireParentFragment() })

    override val binding: FragmentTabLayoutForSpeedAndMessageModeBinding?
        get() = _binding as FragmentTabLayoutForSpeedAndMessageModeBinding?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentTabLayoutForSpeedAndMessageModeBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun initView() {
        super.initView()
        // The ordinal indexes entries: an ordinal of 1 gives entries[1], and an ordinal out of
        // range throws.
        val signMode = SignMode.entries[requireArguments().getInt(ARG_SIGN_MODE)]
        binding?.apply {
            // The two pages match the titles below: position 0 is display settings and any other
            // position is messages.
            viewPager.adapter = TablayoutAdapter(this@TabLayoutForSpeedAndMessageMode, 2, signMode)
            TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                tab.setText(if (position == 0) R.string.display_settings else R.string.messages)
            }.attach()
        }
    }

    companion object {
        /**
         * The mode is stored as its ordinal int and read back with getInt in initView.
         */
        fun newInstance(signMode: SignMode) = TabLayoutForSpeedAndMessageMode().apply {
            arguments = bundleOf(ARG_SIGN_MODE to signMode.ordinal)
        }
    }
}
