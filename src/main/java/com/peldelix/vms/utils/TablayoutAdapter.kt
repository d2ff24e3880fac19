/*
 * Supplies the two pages of a ViewPager2 settings screen, choosing the display and message setting
 * fragments by the sign mode given at construction.
 */
package com.peldelix.vms.utils

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.peldelix.vms.data.SignMode
import com.peldelix.vms.ui.settings.DisplaySettingForMessageOnlyMode
import com.peldelix.vms.ui.settings.DisplaySettingForSpeedAndMessageMode
import com.peldelix.vms.ui.settings.MessageModeForSpeedAndMessageMode
import com.peldelix.vms.ui.settings.MessageSettingForMessageOnlyMode

class TablayoutAdapter(fragment: Fragment, val size: Int, val signMode: SignMode) : FragmentStateAdapter(fragment)
{
    override fun createFragment(position: Int): Fragment {
        // Only SPEED_AND_MESSAGE gets its own pair of fragments; every other SignMode falls to the
        // message-only pair.
        return when(signMode) {
            SignMode.SPEED_AND_MESSAGE -> {
                // Position 0 is the display page; any other position gives the message page.
                if (position == 0) DisplaySettingForSpeedAndMessageMode()
                else MessageModeForSpeedAndMessageMode()
            }
            else -> {
                if (position == 0) DisplaySettingForMessageOnlyMode()
                else MessageSettingForMessageOnlyMode()
            }
        }
    }

    /**
     * Fixed at two, matching the two fragments each branch of createFragment can return.
     */
    override fun getItemCount() = 2
}
