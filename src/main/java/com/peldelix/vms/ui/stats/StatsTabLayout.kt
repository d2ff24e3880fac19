/*
 * Builds the tab strip and pager of the stats screen. The adapter fills the ViewPager2, a
 * page-change callback passes each selected position to the view model, and TabLayoutMediator
 * keeps the tabs and pages in step.
 */
package com.peldelix.vms.ui.stats

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.peldelix.vms.R
import com.peldelix.vms.adapters.StatsTabLayoutAdapter
import com.peldelix.vms.databinding.TablayoutStatsBinding
import dagger.hilt.android.AndroidEntryPoint

/**
 * The download and upload pages; the page shown tells the parent's StatsViewModel which mode runs.
 */
@AndroidEntryPoint
class StatsTabLayout : Hilt_StatsTabLayout<StatsViewModel>() {

    /**
     * The owner is the parent fragment, so this is StatsFragment's StatsViewModel;
     * requireParentFragment throws when there is no parent.
     */
    override val viewModel: StatsViewModel by viewModels({ requireParentFragment() })

    override val binding: TablayoutStatsBinding?
        get() = _binding as TablayoutStatsBinding?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = TablayoutStatsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun initView() {
        super.initView()
        binding?.apply {
            statsViewPager.adapter = StatsTabLayoutAdapter(this@StatsTabLayout)
            statsViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    viewModel.onPageSelected(position)
                }
            })
            // Position 0 is labelled download and every other position upload; attach() creates
            // the tabs from the adapter's count.
            TabLayoutMediator(statesTabLayout, statsViewPager) { tab, position ->
                tab.setText(if (position == 0) R.string.download else R.string.upload)
            }.attach()
        }
    }
}
