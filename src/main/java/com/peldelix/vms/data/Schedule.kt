/*
 * Holds one schedule entry as a mutable data class and moves it between Android components as a
 * Parcelable. The entry holds a weekday and minute value, speed thresholds, flash and strobe
 * limits, message selections and colour bitmaps. writeToParcel writes every field in declaration
 * order, and Creator.createFromParcel reads them back in that same order straight into the
 * constructor. Adding, removing or reordering a field therefore means changing both methods
 * together. equals and hashCode are overridden so that the five message arrays count by their
 * contents, whereas the generated data-class versions would compare arrays by reference.
 */
package com.peldelix.vms.data

import android.os.Parcel
import android.os.Parcelable

/**
 * Every scalar defaults to zero, and each message array defaults to a zero-filled array of four
 * bytes, or six for fullMessages. Nothing checks those lengths, so an array of any size survives
 * the parcel round trip unchanged.
 */
data class Schedule(
    var index: Byte = 0,
    var weekDay: Byte = 0,
    var minutes: Short = 0,
    var mode: Byte = 0,
    var minSpeed: Byte = 0,
    var maxSpeed: Byte = 0,
    var speedLimit: Byte = 0,
    var toleratedSpeed: Byte = 0,
    var digitsFlashLimit: Byte = 0,
    var messageFlashLimit: Byte = 0,
    var strobeLimit: Byte = 0,
    var aboveMinSpeedMessage: Byte = 0,
    var aboveSpeedLimitMessage: Byte = 0,
    var aboveToleratedSpeedMessage: Byte = 0,
    var aboveMaxSpeedMessage: Byte = 0,
    var showSpeedInRed: Byte = 0,
    var redColorBitmap: Byte = 0,
    var digitsColorBitmap: Byte = 0,
    var fromMinSpeedToSpeedLimitMessages: ByteArray = ByteArray(4),
    var fromSpeedLimitToToleratedSpeedMessages: ByteArray = ByteArray(4),
    var fromToleratedSpeedToMaxSpeedMessages: ByteArray = ByteArray(4),
    var aboveMaxSpeedMessages: ByteArray = ByteArray(4),
    var fullMessages: ByteArray = ByteArray(6),
    var mode_ext: Byte = 0,
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes rejects null and every non-Schedule value, which is what lets
        // the cast below go ahead without a further check.
        if (javaClass != other?.javaClass) return false

        other as Schedule

        if (index != other.index) return false
        if (weekDay != other.weekDay) return false
        if (minutes != other.minutes) return false
        if (mode != other.mode) return false
        if (minSpeed != other.minSpeed) return false
        if (maxSpeed != other.maxSpeed) return false
        if (speedLimit != other.speedLimit) return false
        if (toleratedSpeed != other.toleratedSpeed) return false
        if (digitsFlashLimit != other.digitsFlashLimit) return false
        if (messageFlashLimit != other.messageFlashLimit) return false
        if (strobeLimit != other.strobeLimit) return false
        if (aboveMinSpeedMessage != other.aboveMinSpeedMessage) return false
        if (aboveSpeedLimitMessage != other.aboveSpeedLimitMessage) return false
        if (aboveToleratedSpeedMessage != other.aboveToleratedSpeedMessage) return false
        if (aboveMaxSpeedMessage != other.aboveMaxSpeedMessage) return false
        if (showSpeedInRed != other.showSpeedInRed) return false
        if (redColorBitmap != other.redColorBitmap) return false
        if (digitsColorBitmap != other.digitsColorBitmap) return false
        // contentEquals compares element by element, so two schedules holding separate arrays with
        // the same bytes are still equal.
        if (!fromMinSpeedToSpeedLimitMessages.contentEquals(other.fromMinSpeedToSpeedLimitMessages)) return false
        if (!fromSpeedLimitToToleratedSpeedMessages.contentEquals(other.fromSpeedLimitToToleratedSpeedMessages)) return false
        if (!fromToleratedSpeedToMaxSpeedMessages.contentEquals(other.fromToleratedSpeedToMaxSpeedMessages)) return false
        if (!aboveMaxSpeedMessages.contentEquals(other.aboveMaxSpeedMessages)) return false
        if (!fullMessages.contentEquals(other.fullMessages)) return false
        return mode_ext == other.mode_ext
    }

    // The running result is truncated to a byte after every step.
    override fun hashCode(): Int {
        // The fold gives the same result for equal schedules, because it reads the same fields and
        // uses content hashes for the arrays. For example, index 1 and weekDay 2 give 31·1+2 = 33.
        // Then minutes 300 gives 31·33+300 = 1323, which keeps its low eight bits as 43.
        var result: Byte = index
        result = (31 * result + weekDay).toByte()
        result = (31 * result + minutes).toByte()
        result = (31 * result + mode).toByte()
        result = (31 * result + minSpeed).toByte()
        result = (31 * result + maxSpeed).toByte()
        result = (31 * result + speedLimit).toByte()
        result = (31 * result + toleratedSpeed).toByte()
        result = (31 * result + digitsFlashLimit).toByte()
        result = (31 * result + messageFlashLimit).toByte()
        result = (31 * result + strobeLimit).toByte()
        result = (31 * result + aboveMinSpeedMessage).toByte()
        result = (31 * result + aboveSpeedLimitMessage).toByte()
        result = (31 * result + aboveToleratedSpeedMessage).toByte()
        result = (31 * result + aboveMaxSpeedMessage).toByte()
        result = (31 * result + showSpeedInRed).toByte()
        result = (31 * result + redColorBitmap).toByte()
        result = (31 * result + digitsColorBitmap).toByte()
        result = (31 * result + fromMinSpeedToSpeedLimitMessages.contentHashCode()).toByte()
        result = (31 * result + fromSpeedLimitToToleratedSpeedMessages.contentHashCode()).toByte()
        result = (31 * result + fromToleratedSpeedToMaxSpeedMessages.contentHashCode()).toByte()
        result = (31 * result + aboveMaxSpeedMessages.contentHashCode()).toByte()
        result = (31 * result + fullMessages.contentHashCode()).toByte()
        result = (31 * result + mode_ext).toByte()
        // toInt sign-extends the byte, so every hash lies between -128 and 127. For example, a
        // final byte of 0xF0 returns -16.
        return result.toInt()
    }

    /**
     * Zero declares that the parcel carries no file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeByte(index)
        out.writeByte(weekDay)
        // minutes is widened to an Int here and narrowed back with toShort in createFromParcel.
        // That round trip restores the original value, since every Short fits in an Int.
        out.writeInt(minutes.toInt())
        out.writeByte(mode)
        out.writeByte(minSpeed)
        out.writeByte(maxSpeed)
        out.writeByte(speedLimit)
        out.writeByte(toleratedSpeed)
        out.writeByte(digitsFlashLimit)
        out.writeByte(messageFlashLimit)
        out.writeByte(strobeLimit)
        out.writeByte(aboveMinSpeedMessage)
        out.writeByte(aboveSpeedLimitMessage)
        out.writeByte(aboveToleratedSpeedMessage)
        out.writeByte(aboveMaxSpeedMessage)
        out.writeByte(showSpeedInRed)
        out.writeByte(redColorBitmap)
        out.writeByte(digitsColorBitmap)
        // writeByteArray records each array's length before its bytes. This is how createByteArray
        // later knows how many bytes belong to each array.
        out.writeByteArray(fromMinSpeedToSpeedLimitMessages)
        out.writeByteArray(fromSpeedLimitToToleratedSpeedMessages)
        out.writeByteArray(fromToleratedSpeedToMaxSpeedMessages)
        out.writeByteArray(aboveMaxSpeedMessages)
        out.writeByteArray(fullMessages)
        out.writeByte(mode_ext)
    }

    class Creator : Parcelable.Creator<Schedule> {
        override fun createFromParcel(parcel: Parcel): Schedule {
            // The arguments are positional, so their read order must match the write order in
            // writeToParcel exactly. Each !! can only fail if a null array had been written, which
            // writeToParcel never does because the array fields are non-null.
            return Schedule(
                parcel.readByte(),
                parcel.readByte(),
                parcel.readInt().toShort(),
                parcel.readByte(),
                parcel.readByte(),
                parcel.readByte(),
                parcel.readByte(),
                parcel.readByte(),
                parcel.readByte(),
                parcel.readByte(),
                parcel.readByte(),
                parcel.readByte(),
                parcel.readByte(),
                parcel.readByte(),
                parcel.readByte(),
                parcel.readByte(),
                parcel.readByte(),
                parcel.readByte(),
                parcel.createByteArray()!!,
                parcel.createByteArray()!!,
                parcel.createByteArray()!!,
                parcel.createByteArray()!!,
                parcel.createByteArray()!!,
                parcel.readByte(),
            )
        }

        /**
         * Returns an array with every slot null, of the requested size, for the Parcelable
         * machinery to fill.
         */
        override fun newArray(size: Int): Array<Schedule?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Schedule> = Creator()
    }
}
