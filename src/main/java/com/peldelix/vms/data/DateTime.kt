package com.peldelix.vms.data

import android.os.Parcel
import android.os.Parcelable

/**
 * The sign's clock as MsgManager reads it; year is the full year (the sign sends it from 2000).
 */
data class DateTime(
    var second: Int = 0,
    var minute: Int = 0,
    var hour: Int = 0,
    var day: Int = 0,
    var month: Int = 0,
    var year: Int = 0
) : Parcelable {
    override fun describeContents(): Int = 0

    // createFromParcel reads the six ints back in this order.
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(second)
        writeInt(minute)
        writeInt(hour)
        writeInt(day)
        writeInt(month)
        writeInt(year)
    }

    companion object CREATOR : Parcelable.Creator<DateTime> {
        override fun createFromParcel(parcel: Parcel): DateTime = DateTime(
            parcel.readInt(), parcel.readInt(), parcel.readInt(),
            parcel.readInt(), parcel.readInt(), parcel.readInt()
        )

        override fun newArray(size: Int): Array<DateTime?> = arrayOfNulls(size)
    }
}
