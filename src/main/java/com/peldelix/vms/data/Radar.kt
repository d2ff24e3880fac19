/*
 * Holds four radar settings as integers and makes them Parcelable. writeToParcel writes them in
 * constructor order, and the nested Creator reads them back by position. Android finds that
 * Creator through the static CREATOR field.
 */
package com.peldelix.vms.data

import android.os.Parcel
import android.os.Parcelable

data class Radar(var direction: Int = 0,
                 var radarAmplification: Int = 0,
                 var minStatsSpeed: Int = 0,
                 var maxStatsSpeed: Int = 0) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeInt(direction)
        writeInt(radarAmplification)
        writeInt(minStatsSpeed)
        writeInt(maxStatsSpeed)
    }

    class Creator : Parcelable.Creator<Radar> {
        /**
         * The argument order must match the write order, because the parcel carries no field names
         * and a mismatch would silently swap values.
         */
        override fun createFromParcel(parcel: Parcel): Radar = Radar(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
        )

        override fun newArray(size: Int): Array<Radar?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Radar> = Creator()
    }
}
