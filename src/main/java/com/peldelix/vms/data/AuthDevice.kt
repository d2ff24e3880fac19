package com.peldelix.vms.data

import android.os.Parcel
import android.os.Parcelable

/**
 * A sign the cloud account may configure, from the authorised-device list. serial is the sign's
 * serial as hex text; the ids link it to its location, settings and message group.
 */
data class AuthDevice(
    val signsTypeId: Int? = null,
    val locationId: Int? = null,
    val radarId: Int? = null,
    val serial: String? = null,
    val signModel: Int? = null,
    val settingId: Int? = null,
    val messageId: Int? = null,
    val calendarId: Int? = null,
    val sidType: String? = null,
    val scheduleName: String? = null,
    val bigMessage: Boolean? = null,
    val calendarStatus: Boolean? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    // Every field is nullable, so each is written with writeValue and read back with readValue
    // in the same order.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        listOf(signsTypeId, locationId, radarId, serial, signModel, settingId, messageId,
            calendarId, sidType, scheduleName, bigMessage, calendarStatus).forEach { dest.writeValue(it) }
    }

    companion object CREATOR : Parcelable.Creator<AuthDevice> {
        override fun createFromParcel(parcel: Parcel): AuthDevice {
            val v = { parcel.readValue(AuthDevice::class.java.classLoader) }
            return AuthDevice(v() as Int?, v() as Int?, v() as Int?, v() as String?, v() as Int?,
                v() as Int?, v() as Int?, v() as Int?, v() as String?, v() as String?,
                v() as Boolean?, v() as Boolean?)
        }

        override fun newArray(size: Int): Array<AuthDevice?> = arrayOfNulls(size)
    }
}
