/*
 * Parcelable custom message: a slot byte plus a fixed-size grid of byte lines, with content-based
 * equality and hashing.
 */
package com.peldelix.vms.data

import android.os.Parcelable
import com.peldelix.vms.CUSTOM_MESSAGE_LINE_LENGTH
import com.peldelix.vms.CUSTOM_MESSAGE_NUMBER_OF_LINES
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * messageIndex is left out of the parcel and recomputed from slot whenever the constructor runs;
 * slot 0x25 gives index 5.
 */
@Parcelize
data class CustomMessage(
    var slot: Byte = 0x00,
    var lines: Array<ByteArray> = Array(CUSTOM_MESSAGE_NUMBER_OF_LINES) { ByteArray(CUSTOM_MESSAGE_LINE_LENGTH) }
) : Parcelable {

    // Lower five bits of the slot select the message
    @IgnoredOnParcel
    val messageIndex = slot.toInt() and 0x1F

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CustomMessage

        if (slot != other.slot) return false
        // Array properties compare by reference by default, so the nested line bytes need a
        // content-deep comparison.
        if (!lines.contentDeepEquals(other.lines)) return false
        if (messageIndex != other.messageIndex) return false

        return true
    }

    override fun hashCode(): Int {
        var result = slot
        result = (31 * result + lines.contentDeepHashCode()).toByte()
        result = (31 * result + messageIndex).toByte()
        return result.toInt()
    }
}
