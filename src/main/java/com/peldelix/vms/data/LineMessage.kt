/*
 * Represents one message line, made of a slot byte, a line byte and a data buffer, and passes it
 * between components as a Parcelable. Masks in the companion extract the message number from slot
 * and the line number from line. equals and toString work on the array contents rather than the
 * array reference.
 */
package com.peldelix.vms.data

import android.os.Parcel
import android.os.Parcelable
import kotlin.experimental.and

data class LineMessage (
    var slot: Byte = 0,
    var line: Byte = 0,
    var data: ByteArray = ByteArray(SIZE)
): Parcelable {
    companion object {
        const val SIZE = 80

        /**
         * The top three bits of line hold the type, and the low three bits hold the line number.
         */
        const val LINE_TYPE_MASK: Byte = 0xe0.toByte()
        const val LINE_TYPE_BIG_VMS: Byte = 0x80.toByte()
        const val LINE_LINE_NUMBER_MASK: Byte = 0x07.toByte()

        /**
         * Bit 7 of slot is the colour flag, and the low five bits give message numbers 0 to 31.
         */
        const val SLOT_RED_COLOR_MASK: Byte = 0x80.toByte()
        const val SLOT_RED_COLOR: Byte = 0x80.toByte()
        const val SLOT_MESSAGE_NUMBER_MASK: Byte = 0x1f.toByte()

        @JvmField val CREATOR = object : Parcelable.Creator<LineMessage> {
            // The array length comes from the parcel and is not forced to SIZE.
            override fun createFromParcel(parcel: Parcel): LineMessage = LineMessage(parcel.readByte(), parcel.readByte(), parcel.createByteArray()!!)
            override fun newArray(size: Int): Array<LineMessage?> = arrayOfNulls(size)
        }
    }

    /**
     * This is computed once at construction, so a later assignment to slot does not update it. For
     * example, slot 0x85 gives 0x85 and 0x1f = 5.
     */
    val messageIndex = (slot.and(SLOT_MESSAGE_NUMBER_MASK)).toInt()

    val lineIndex = (line.and(LINE_LINE_NUMBER_MASK)).toInt()

    /**
     * Arrays are compared by content, so two instances holding the same bytes are equal.
     */
    override fun equals(obj: Any?): Boolean {
        if (this === obj) return true
        if (javaClass != obj?.javaClass) return false
        val other = obj as LineMessage
        if (slot != other.slot) return false
        if (line != other.line) return false
        if (!data.contentEquals(other.data)) return false
        return true
    }

    // Each step is narrowed to a byte
    override fun hashCode(): Int {
        var result = slot.toInt()
        result = (31 * result + line).toByte().toInt()
        result = (31 * result + data.contentHashCode()).toByte().toInt()
        return result
    }

    override fun toString(): String {
        return "LineMessage(slot=$slot, line=$line, data=${data.contentToString()})"
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeByte(slot)
        writeByte(line)
        writeByteArray(data)
    }
}
