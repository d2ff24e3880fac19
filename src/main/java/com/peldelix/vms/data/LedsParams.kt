/*
 * Bundles five LED byte settings, a brightness and four blink values, into one Parcelable that
 * writes each setting as a single byte.
 */
package com.peldelix.vms.data

import android.os.Parcel
import android.os.Parcelable

data class LedsParams (
    var brightness: Byte = 0,
    var digitsBlink: Byte = 0,
    var messageBlink: Byte = 0,
    var beaconBlink: Byte = 0,
    var strobeBlink: Byte = 0
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * The field order here is the wire format, because createFromParcel reads the five bytes by
     * position in this same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeByte(brightness)
        writeByte(digitsBlink)
        writeByte(messageBlink)
        writeByte(beaconBlink)
        writeByte(strobeBlink)
    }

    companion object CREATOR : Parcelable.Creator<LedsParams> {
        /**
         * Arguments map by position to brightness, digitsBlink, messageBlink, beaconBlink and
         * strobeBlink, so a new field needs matching changes in both methods.
         */
        override fun createFromParcel(parcel: Parcel): LedsParams = LedsParams(parcel.readByte(), parcel.readByte(), parcel.readByte(), parcel.readByte(), parcel.readByte())
        override fun newArray(size: Int): Array<LedsParams?> = arrayOfNulls(size)
    }
}
