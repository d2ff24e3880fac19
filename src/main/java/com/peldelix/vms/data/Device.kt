/*
 * Holds the whole state of one device in a mutable data class and carries it between Android
 * components as a Parcelable. writeToParcel writes the scalar fields, then each nested section,
 * then a size-prefixed list of custom messages. Creator.createFromParcel rebuilds a Device by
 * reading them back in exactly that order, so the two methods must always change together. The
 * companion constants are masks and values for packed bytes: a byte is tested by AND-ing it with a
 * mask and comparing the result to a value.
 */
package com.peldelix.vms.data

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

/**
 * createFromParcel passes its reads to this constructor by position. Reordering the parameters
 * would silently swap values of the same type, for example two Byte fields.
 */
data class Device (

    var serial: Int = 0,

    var boardVersion: Byte = 0,

    var fwVersion: Byte = 0,

    var boardFuses: Byte = 0,

    var fwFuses: Byte = 0,

    val version: Version = Version(),

    val analog: Analog = Analog(),

    val datetime: DateTime = DateTime(),

    val gps: Gps = Gps(),

    val gsm: Gsm = Gsm(),

    val radar: Radar = Radar(),

    val stats: Stats = Stats(),

    var protocolParams: Byte = 0,

    var numberOfActiveSchedules: Byte = 0,

    val schedule: Schedule = Schedule(),

    val animationParams: AnimationParams = AnimationParams(),

    val ledsParams: LedsParams = LedsParams(),

    val detectionParams: DetectionParams = DetectionParams(),

    val customMessages: ArrayList<CustomMessage> = ArrayList()

): Parcelable {

    /**
     * Zero declares no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(serial)
        parcel.writeByte(boardVersion)
        parcel.writeByte(fwVersion)
        parcel.writeByte(boardFuses)
        parcel.writeByte(fwFuses)
        version.writeToParcel(parcel, flags)
        analog.writeToParcel(parcel, flags)
        datetime.writeToParcel(parcel, flags)
        gps.writeToParcel(parcel, flags)
        gsm.writeToParcel(parcel, flags)
        radar.writeToParcel(parcel, flags)
        stats.writeToParcel(parcel, flags)
        parcel.writeByte(protocolParams)
        parcel.writeByte(numberOfActiveSchedules)
        schedule.writeToParcel(parcel, flags)
        animationParams.writeToParcel(parcel, flags)
        ledsParams.writeToParcel(parcel, flags)
        detectionParams.writeToParcel(parcel, flags)
        // The count goes first so the reader knows how many messages follow. An empty list writes
        // only 0.
        parcel.writeInt(customMessages.size)
        customMessages.forEach { it.writeToParcel(parcel, flags) }
    }

    class Creator : Parcelable.Creator<Device> {

        // Reads the fields in the same order as writeToParcel writes them
        override fun createFromParcel(parcel: Parcel): Device {
            return Device(
                parcel.readInt(),
                parcel.readByte(),
                parcel.readByte(),
                parcel.readByte(),
                parcel.readByte(),
                Version.CREATOR.createFromParcel(parcel),
                parcelableCreator<Analog>().createFromParcel(parcel),
                DateTime.CREATOR.createFromParcel(parcel),
                Gps.CREATOR.createFromParcel(parcel),
                Gsm.CREATOR.createFromParcel(parcel),
                Radar.CREATOR.createFromParcel(parcel),
                Stats.CREATOR.createFromParcel(parcel),
                parcel.readByte(),
                parcel.readByte(),
                Schedule.CREATOR.createFromParcel(parcel),
                parcelableCreator<AnimationParams>().createFromParcel(parcel),
                LedsParams.CREATOR.createFromParcel(parcel),
                DetectionParams.CREATOR.createFromParcel(parcel),
                parcel.readInt().let { size ->
                    ArrayList<CustomMessage>(size).apply {
                        // A zero count yields an empty list. A negative count from a damaged
                        // parcel makes the ArrayList(size) call above throw
                        // IllegalArgumentException.
                        repeat(size) { add(parcelableCreator<CustomMessage>().createFromParcel(parcel)) }
                    }
                }
            )
        }

        /**
         * The framework uses this for Parcelable arrays, and every slot starts as null.
         */
        override fun newArray(size: Int): Array<Device?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Device> = Creator()

        /**
         * For a schedule byte of 0b00110000, AND with this mask gives 0b00010000, which equals
         * SCHEDULE_ALWAYS_ON, so that schedule is always on.
         */
        const val SCHEDULE_ALWAYS_ON_MASK: Byte = 0b00010000
        const val SCHEDULE_ALWAYS_ON:      Byte = 0b00010000

        const val SCHEDULE_STROBE_OFF_ABOVE_SPEED_LIMIT_MASK: Byte = 0b00100000
        const val SCHEDULE_STROBE_OFF_ABOVE_SPEED_LIMIT:      Byte = 0b00100000

        const val SCHEDULE_MODE_STEALTH_MASK: Byte = 0b01000000
        const val SCHEDULE_MODE_STEALTH:      Byte = 0b01000000

        /**
         * The mode lives in the low four bits. For 0b01001001 the AND gives 0b1001, which is
         * SPEED_AND_MESSAGE_AND_STROBE, while bit 6 separately marks stealth.
         */
        const val SCHEDULE_MODE_SPEED_AND_MESSAGE_MASK: Byte = 0b00001111
        const val SCHEDULE_MODE_SPEED_AND_MESSAGE:      Byte = 0b00001000
        const val SCHEDULE_MODE_SPEED_AND_MESSAGE_AND_STROBE:      Byte = 0b00001001

        const val SCHEDULE_MODE_EXT_SPEED_AND_MESSAGE:      Byte = 0b00000000
        const val SCHEDULE_MODE_EXT_MESSAGE:      Byte = 0b00000001

        const val SCHEDULE_MODE_MESSAGE_MASK: Byte = 0b00001111
        const val SCHEDULE_MODE_MESSAGE:      Byte = 0b00001011

        const val SCHEDULE_SPEED_UNIT_MASK: Byte = 0b00000100
        const val SCHEDULE_SPEED_UNIT_MPH:  Byte = 0b00000000
        const val SCHEDULE_SPEED_UNIT_KPH:  Byte = 0b00000100

        const val SCHEDULE_BITMAP_INDEX_MASK: Byte = 0b00111111

        /**
         * 0b11000000 is the Int 192, which is above Byte's maximum of 127, so toByte is needed and
         * stores it as -64.
         */
        const val SCHEDULE_BITMAP_COLOR_MASK:  Byte = 0b11000000.toByte()
        const val SCHEDULE_BITMAP_COLOR_AMBER: Byte = 0b00000000
        const val SCHEDULE_BITMAP_COLOR_RED:   Byte = 0b01000000

        /**
         * The low five bits hold a message number from 0 to 31, and the top bit marks red.
         */
        const val CUSTOM_MESSAGE_SLOT_MESSAGE_NUMBER_MASK: Byte = 0b00011111
        const val CUSTOM_MESSAGE_SLOT_RED_COLOR_MASK:      Byte = 0b10000000.toByte()
        const val CUSTOM_MESSAGE_SLOT_RED_COLOR:           Byte = 0b10000000.toByte()

        /**
         * The low three bits give a line number from 0 to 7, and the top three bits give the line
         * type.
         */
        const val CUSTOM_MESSAGE_LINE_LINE_NUMBER_MASK: Byte = 0b00000111
        const val CUSTOM_MESSAGE_LINE_TYPE_MASK:        Byte = 0b11100000.toByte()
        const val CUSTOM_MESSAGE_LINE_TYPE_BIG_VMS:     Byte = 0b10000000.toByte()
    }
}
