/*
 * Supplies the two pages of a ViewPager2: position 0 gets a new StatsDownloadFragment and position
 * 1 gets a new StatsUploadFragment.
 */
package com.peldelix.vms.adapters

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.peldelix.vms.ui.stats.StatsDownloadFragment
import com.peldelix.vms.ui.stats.StatsUploadFragment

class StatsTabLayoutAdapter(fragment: Fragment): FragmentStateAdapter(fragment) {
    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment =
        if(position == 0) StatsDownloadFragment() else StatsUploadFragment()
}
