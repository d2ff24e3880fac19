/*
 * Holds firmware version numbers, a firmware letter and three device bytes, and can be passed as a
 * Parcel. Bytes are written one by one and the Creator reads them back in the same sequence.
 */
package com.peldelix.vms.data

import android.os.Parcel
import android.os.Parcelable

data class Version(var fwMajor: Byte = 0, var fwMinor: Byte = 0, var fwBuild: Byte = 0,
                   var fwLetter: Char = ' ', var model: Byte = 0, var digits: Byte = 0,
                   var matrix: Byte = 0) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(fwMajor)
        parcel.writeByte(fwMinor)
        parcel.writeByte(fwBuild)
        // The letter is written as its Int code and read back fourth with toChar, so its position
        // must match on both sides.
        parcel.writeInt(fwLetter.toInt())
        parcel.writeByte(model)
        parcel.writeByte(digits)
        parcel.writeByte(matrix)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Version> = Creator()
    }

    class Creator : Parcelable.Creator<Version> {
        override fun createFromParcel(parcel: Parcel): Version {
            return Version(parcel.readByte(), parcel.readByte(), parcel.readByte(),
                parcel.readInt().toChar(), parcel.readByte(), parcel.readByte(), parcel.readByte())
        }

        override fun newArray(size: Int): Array<Version?> {
            return arrayOfNulls(size)
        }
    }
}
