/*
 * Holds a timestamp and an array of speed values, and can be sent between Android components as a
 * Parcel. The Creator rebuilds a record by reading the fields in the same order writeToParcel
 * writes them: timestamp, then speeds.
 */
package com.peldelix.vms.data

import android.os.Parcel
import android.os.Parcelable

data class StatsRecord(val timestamp: Int = 0, var speeds: IntArray = intArrayOf()):
    Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as StatsRecord

        if (timestamp != other.timestamp) return false
        // Arrays are compared by content, so two records with equal speeds but different array
        // objects are still equal.
        if (!speeds.contentEquals(other.speeds)) return false

        return true
    }

    override fun hashCode(): Int {
        return timestamp * 31 + speeds.contentHashCode()
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(timestamp)
        parcel.writeIntArray(speeds)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StatsRecord> = Creator()
    }

    class Creator : Parcelable.Creator<StatsRecord> {
        override fun createFromParcel(parcel: Parcel): StatsRecord {
            return StatsRecord(parcel.readInt(), parcel.createIntArray()!!)
        }

        override fun newArray(size: Int): Array<StatsRecord?> {
            return arrayOfNulls(size)
        }
    }
}
