/*
 * Carries one NMEA text string between Android components as a Parcelable, and the parcel holds
 * only that string.
 */
package com.peldelix.vms.data

import android.os.Parcel
import android.os.Parcelable

data class Gps (
    var nmea: String = "",
): Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(nmea)
    }

    companion object CREATOR : Parcelable.Creator<Gps> {
        /**
         * Reading a null string here throws, because the value is asserted non-null.
         */
        override fun createFromParcel(parcel: Parcel): Gps = Gps(parcel.readString()!!)
        override fun newArray(size: Int): Array<Gps?> = arrayOfNulls(size)
    }
}
