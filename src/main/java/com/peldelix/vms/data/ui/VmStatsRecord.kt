/*
 * Parcelable sample that pairs a timestamp with an array of speeds and is compared by the array's
 * content.
 */
package com.peldelix.vms.data.ui

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class VmStatsRecord(val timestamp: Int = 0, var speeds: IntArray = intArrayOf()) : Parcelable {

    /**
     * Overridden because a data class compares an IntArray by reference; with contentEquals, two
     * records with the same timestamp and element-wise equal speeds are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as VmStatsRecord

        if (timestamp != other.timestamp) return false
        if (!speeds.contentEquals(other.speeds)) return false

        return true
    }

    /**
     * Matches equals by hashing the array's elements; for example, timestamp 2 gives 31 * 2 = 62
     * plus the content hash.
     */
    override fun hashCode(): Int {
        var result = timestamp
        result = 31 * result + speeds.contentHashCode()
        return result
    }

}
