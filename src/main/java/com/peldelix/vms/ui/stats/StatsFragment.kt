/*
 * Shows the stats screen with the bottom navigation hidden. It leaves when the view model's
 * shouldNavigateUp emits true: the screen is popped, and an activity that listens for conditional
 * navigation moves the bar to home.
 */
package com.peldelix.vms.ui.stats

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import com.peldelix.vms.R
import com.peldelix.vms.databinding.FragmentStatsBinding
import com.peldelix.vms.utils.ConditionalNavigationListener
import dagger.hilt.android.AndroidEntryPoint

/**
 * Owns the StatsViewModel that the tab pages share; the layout hosts the tabs, a StatsTabLayout.
 */
@AndroidEntryPoint
class StatsFragment : Hilt_StatsFragment<StatsViewModel>() {

    /**
     * Scoped to this fragment; StatsTabLayout gets this same instance by naming its parent as the
     * owner.
     */
    override val viewModel: StatsViewModel by viewModels()

    override val binding: FragmentStatsBinding?
        get() = _binding as FragmentStatsBinding?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentStatsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun initView() {
        super.initView()
        navView.visibility = View.GONE
    }

    override fun initViewModel() {
        super.initViewModel()
        viewModel.shouldNavigateUp.asLiveData().observe(viewLifecycleOwner) {
            if (it) {
                // Popping first takes this screen off the stack; with an activity that is not a
                // ConditionalNavigationListener, only the pop happens.
                navController.popBackStack()
                (requireActivity() as? ConditionalNavigationListener)?.navigateTo(R.id.nav_home)
            }
        }
    }
}
