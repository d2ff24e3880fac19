/*
 * Holds a location's optional id, name and address as a Parcelable. Because a Parcel has no
 * nullable int, a presence flag is written before the id.
 */
package com.peldelix.vms.data

import android.os.Parcel
import android.os.Parcelable

data class Location(
    val id: Int? = 0,
    val name: String? = "",
    val address: String? = ""
): Parcelable
{
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // Writes 1 followed by the id when the id is present, or only 0 when it is null. For
        // example, id 7 becomes 1,7.
        id.let {
            it?.run {
                writeInt(1)
                writeInt(this)
            }?: writeInt(0)
        }
        writeString(name)
        writeString(address)
    }

    companion object CREATOR : Parcelable.Creator<Location> {
        override fun createFromParcel(parcel: Parcel): Location {
            // The flag is read first and decides whether a second int follows. This must mirror
            // the writer's layout, or name and address would be read from the wrong position.
            val locationId: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
            val locationName = parcel.readString()
            val locationAddress = parcel.readString()
            return Location(locationId, locationName, locationAddress)
        }

        override fun newArray(size: Int): Array<Location?> {
            return arrayOfNulls(size)
        }
    }
}
