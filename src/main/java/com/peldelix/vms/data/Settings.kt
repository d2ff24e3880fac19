/*
 * Bundles connection settings with three optional lists and makes them Parcelable. writeToParcel
 * emits the connection mode and the two strings, then each list in turn. Creator.createFromParcel
 * consumes the same sequence in the same order, delegating each item to that type's own CREATOR.
 * The two sides must stay in lockstep, because a Parcel has no field names and any mismatch shifts
 * every later value.
 */
package com.peldelix.vms.data

import android.os.Parcel
import android.os.Parcelable
import com.peldelix.vms.CONNECTION_MODE_BLUETOOTH

data class Settings(var connectionMode: Int = CONNECTION_MODE_BLUETOOTH,
                    var deviceName: String? = null,
                    var deviceAddress: String? = null,
                    var authDevices: ArrayList<AuthDevice>? = null,
                    var locations: ArrayList<Location>? = null,
                    var messageGroups: ArrayList<MessageGroup>? = null) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeInt(connectionMode)
            writeString(deviceName)
            writeString(deviceAddress)
            // each list: presence flag, then size and items
            val authDevices = authDevices
            if (authDevices == null) writeInt(0) else {
                writeInt(1)
                writeInt(authDevices.size)
                authDevices.forEach { d -> d.writeToParcel(out, flags) }
            }
            val locations = locations
            if (locations == null) writeInt(0) else {
                writeInt(1)
                writeInt(locations.size)
                locations.forEach { l -> l.writeToParcel(out, flags) }
            }
            val messageGroups = messageGroups
            if (messageGroups == null) writeInt(0) else {
                writeInt(1)
                writeInt(messageGroups.size)
                messageGroups.forEach { m -> m.writeToParcel(out, flags) }
            }
        }
    }

    class Creator : Parcelable.Creator<Settings> {
        override fun createFromParcel(parcel: Parcel): Settings {
            val connectionMode = parcel.readInt()
            val deviceName = parcel.readString()
            val deviceAddress = parcel.readString()
            // A 0 flag yields null rather than an empty list, so null and empty survive the round
            // trip as distinct values: an empty list is written as flag 1 and size 0.
            val authDevices = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                // The size read from the parcel sets both the initial capacity and the number of
                // nested createFromParcel calls, each of which advances the parcel past one item.
                ArrayList<AuthDevice>(size).apply {
                    repeat(size) {
                        add(AuthDevice.CREATOR.createFromParcel(parcel))
                    }
                }
            }
            val locations = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                ArrayList<Location>(size).apply {
                    repeat(size) {
                        add(Location.CREATOR.createFromParcel(parcel))
                    }
                }
            }
            val messageGroups = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                ArrayList<MessageGroup>(size).apply {
                    repeat(size) {
                        add(MessageGroup.CREATOR.createFromParcel(parcel))
                    }
                }
            }
            return Settings(connectionMode, deviceName, deviceAddress, authDevices, locations, messageGroups)
        }

        override fun newArray(size: Int): Array<Settings?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Settings> = Creator()
    }
}
