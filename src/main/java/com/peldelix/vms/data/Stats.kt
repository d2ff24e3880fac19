/*
 * Carries a statistics summary together with its list of records and makes it Parcelable. The
 * summary covers the speed bounds, vehicle count, start day and minute, and paging figures.
 * writeToParcel writes the seven ints, then the record count, then each StatsRecord, and Creator
 * reads the same sequence back.
 */
package com.peldelix.vms.data

import android.os.Parcel
import android.os.Parcelable

data class Stats(var minSpeed: Int = 0,
                 var maxSpeed: Int = 0,
                 var vehicleCount: Int = 0,
                 var startDay: Int = 0,
                 var startMinute: Int = 0,
                 var pageCount: Int = 0,
                 var pageSize: Int = 0,
                 var records: MutableList<StatsRecord> = ArrayList()) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeInt(minSpeed)
        writeInt(maxSpeed)
        writeInt(vehicleCount)
        writeInt(startDay)
        writeInt(startMinute)
        writeInt(pageCount)
        writeInt(pageSize)
        // Unlike the lists in Settings, records has no presence flag because the property is
        // non-null, so an empty list is written as a single 0 count.
        writeInt(records.size)
        records.forEach { r -> r.writeToParcel(out, flags) }
    }

    class Creator : Parcelable.Creator<Stats> {
        override fun createFromParcel(parcel: Parcel): Stats {
            val minSpeed = parcel.readInt()
            val maxSpeed = parcel.readInt()
            val vehicleCount = parcel.readInt()
            val startDay = parcel.readInt()
            val startMinute = parcel.readInt()
            val pageCount = parcel.readInt()
            val pageSize = parcel.readInt()
            val size = parcel.readInt()
            // For example, a count of 3 creates capacity 3 and calls StatsRecord.CREATOR three
            // times, each call consuming one record from the parcel.
            val records = ArrayList<StatsRecord>(size).apply {
                repeat(size) {
                    add(StatsRecord.CREATOR.createFromParcel(parcel))
                }
            }
            return Stats(minSpeed, maxSpeed, vehicleCount, startDay, startMinute, pageCount, pageSize, records)
        }

        override fun newArray(size: Int): Array<Stats?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Stats> = Creator()
    }
}
