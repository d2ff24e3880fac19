/*
 * Bundles a position, a ResultFor tag, an optional VmColor and an optional VmMessage, and parcels
 * them in that order. Enum values are written by constant name, and the message is written through
 * its own parcel code.
 */
package com.peldelix.vms.data

import android.os.Parcel
import android.os.Parcelable
import com.peldelix.vms.data.ui.VmColor
import com.peldelix.vms.data.ui.VmMessage

data class MessageReqRes(
        val replaceAtPosition: Int,
        val resultFor: ResultFor,
        val vmColor: VmColor? = null,
        var vmMessage: VmMessage? = null

) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(replaceAtPosition)
        // Stored as the constant's name; on read, valueOf throws IllegalArgumentException if no
        // constant has that name.
        parcel.writeString(resultFor.name)

        if (vmColor == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeString(vmColor.name)
        }

        if (vmMessage == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            // The !! is needed because vmMessage is a var and cannot be smart-cast, even inside
            // the null check.
            vmMessage!!.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MessageReqRes> {
        override fun createFromParcel(parcel: Parcel): MessageReqRes {
            val replaceAtPosition = parcel.readInt()
            val resultForName = parcel.readString()
            // The writer always emits a non-null name for this field, so the !! only fails if the
            // read order is out of step.
            val resultFor = ResultFor.valueOf(resultForName!!)

            val vmColorFlag = parcel.readInt()
            val vmColor = if (vmColorFlag == 0) null else VmColor.valueOf(parcel.readString()!!)

            val vmMessageFlag = parcel.readInt()
            // The message's fields follow its flag directly and are read by VmMessage's own
            // creator.
            val vmMessage = if (vmMessageFlag == 0) null else VmMessage.CREATOR.createFromParcel(parcel)

            return MessageReqRes(replaceAtPosition, resultFor, vmColor, vmMessage)
        }

        override fun newArray(size: Int): Array<MessageReqRes?> {
            return arrayOfNulls(size)
        }
    }
}
