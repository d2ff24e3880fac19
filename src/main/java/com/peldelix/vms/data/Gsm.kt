/*
 * Holds two signal byte values, rssi and ber, and passes them between components as a Parcelable
 * of two bytes.
 */
package com.peldelix.vms.data

import android.os.Parcel
import android.os.Parcelable

data class Gsm (
    var rssi: Byte = 0,
    var ber: Byte = 0
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeByte(rssi)
        writeByte(ber)
    }

    companion object CREATOR : Parcelable.Creator<Gsm> {
        /**
         * Reads the bytes in the order writeToParcel wrote them, rssi first and then ber, so
         * swapping either side would swap the fields.
         */
        override fun createFromParcel(parcel: Parcel): Gsm = Gsm(parcel.readByte(), parcel.readByte())
        override fun newArray(size: Int): Array<Gsm?> = arrayOfNulls(size)
    }
}
