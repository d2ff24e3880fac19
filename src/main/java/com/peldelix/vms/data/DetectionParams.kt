/*
 * Carries a detection range and mode as two bytes that can pass through an Android Parcel;
 * writeToParcel and Creator must handle the fields in the same order.
 */
package com.peldelix.vms.data

import android.os.Parcel
import android.os.Parcelable

data class DetectionParams(
    var range: Byte = 0,
    var mode: Byte = 0
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeByte(range)
        dest.writeByte(mode)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DetectionParams> = Creator()
    }

    class Creator : Parcelable.Creator<DetectionParams> {
        /**
         * Reads range and then mode, matching the order of writeToParcel; swapping either side
         * would silently exchange the two values.
         */
        override fun createFromParcel(source: Parcel): DetectionParams {
            return DetectionParams(
                source.readByte(),
                source.readByte()
            )
        }

        override fun newArray(size: Int): Array<DetectionParams?> {
            return arrayOfNulls(size)
        }
    }
}
