/*
 * Holds one matrix with an optional id, raw byte data, name and speed, and parcels it with the
 * same 0/1 presence-flag layout that MessageGroup uses when it embeds these records inline.
 * equals, hashCode and toString are overridden so that the byte data is handled by content.
 */
package com.peldelix.vms.data

import android.os.Parcel
import android.os.Parcelable

data class MessageMatrix(
        val id: Int?,
        var data: ByteArray?,
        var name: String?,
        val animationSpeed: Int?
) : Parcelable {

    // Byte arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MessageMatrix

        if (id != other.id) return false
        // All four null combinations are covered: both null match, exactly one null fails, and
        // both present are compared byte by byte.
        if (data != null) {
            if (other.data == null) return false
            if (!data.contentEquals(other.data)) return false
        } else if (other.data != null) return false
        if (name != other.name) return false
        if (animationSpeed != other.animationSpeed) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id ?: 0
        // Mirrors equals by hashing the array contents. For example, id 2 with null data and name
        // and speed 5 gives 2, then 62, then 1922, then 31 × 1922 + 5 = 59587.
        result = 31 * result + (data?.contentHashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (animationSpeed ?: 0)
        return result
    }

    override fun toString(): String {
        return "MessageMatrix(id=$id, data=${data.contentToString()}, name=$name, animationSpeed=$animationSpeed)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (id == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(id)
        }

        // No flag is written here because Parcel writes a length of -1 for a null array, and
        // createByteArray turns that back into null.
        parcel.writeByteArray(data)
        parcel.writeString(name)

        if (animationSpeed == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(animationSpeed)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MessageMatrix> {
        override fun createFromParcel(parcel: Parcel): MessageMatrix {
            // Reads in write order: the id flag and value, the bytes, the name, then the speed
            // flag and value.
            val id = parcel.readInt()
            val idVal = if (id == 0) null else parcel.readInt()

            val data = parcel.createByteArray()

            val name = parcel.readString()

            val spd = parcel.readInt()
            val spdVal = if (spd == 0) null else parcel.readInt()

            return MessageMatrix(idVal, data, name, spdVal)
        }

        override fun newArray(size: Int): Array<MessageMatrix?> {
            return arrayOfNulls(size)
        }
    }
}
