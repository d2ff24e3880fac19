/*
 * Carries a group of message matrices with its speed choices, sign and matrix type details, size
 * and locations, and flattens it into an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel must mirror each other field by field. Each nullable Int or list is
 * preceded by a 1/0 presence flag, and lists also carry their size. Nested MessageMatrix and
 * Location values write themselves inline into the same parcel.
 */
package com.peldelix.vms.data

import android.os.Parcel
import android.os.Parcelable

data class MessageGroup(
        val id: Int?,
        var name: String?,
        val animationSpeeds: ArrayList<Int>?,
        var animationSpeed: Int?,
        val matrixType: String?,
        val matrixTypeId: Int?,
        val signTypeName: String?,
        val matrixSize: Pair<Int?, Int?>?,
        val messageMatrices: ArrayList<MessageMatrix>?,
        val locations : ArrayList<Location>?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A lone 0 flag means null, and the reader only reads a value after a nonzero flag. A null
        // id therefore costs one int, while id 7 costs two: 1, 7.
        if (id == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(id)
        }

        parcel.writeString(name)

        // The layout is flag, count, then each speed, so speeds [1, 3] become 1, 2, 1, 3. An empty
        // list writes 1, 0 and reads back as an empty list, not as null.
        if (animationSpeeds == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(animationSpeeds.size)
            animationSpeeds.forEach {
                parcel.writeInt(it)
            }
        }

        // Copied to a local because a var property cannot be smart-cast to a non-null Int.
        val animationSpeed = this.animationSpeed
        if (animationSpeed == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(animationSpeed)
        }

        parcel.writeString(matrixType)

        if (matrixTypeId == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(matrixTypeId)
        }

        parcel.writeString(signTypeName)

        // Written with Java serialization, which kotlin.Pair implements; a null pair reads back as
        // null.
        parcel.writeSerializable(matrixSize)

        if (messageMatrices == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(messageMatrices.size)
            // Each matrix appends its own fields with no per-item flag, so the reader must call
            // MessageMatrix's creator exactly count times.
            messageMatrices.forEach {
                it.writeToParcel(parcel, flags)
            }
        }

        if (locations == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(locations.size)
            locations.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MessageGroup> {
        override fun createFromParcel(parcel: Parcel): MessageGroup {
            // Reads follow writeToParcel's order exactly; reading one int too many or too few
            // shifts every later field.
            val id = parcel.readInt()
            val idVal = if (id == 0) null else parcel.readInt()

            val name = parcel.readString()

            val spdSize = parcel.readInt()
            val speeds = if (spdSize == 0) null else {
                // The second int is the element count written after the flag, and it also sizes
                // the list up front.
                val capacity = parcel.readInt()
                val arrayList = ArrayList<Int>(capacity)
                for (i in 0 until capacity) {
                    arrayList.add(parcel.readInt())
                }
                arrayList
            }

            val spd = parcel.readInt()
            val spdVal = if (spd == 0) null else parcel.readInt()

            val mt = parcel.readString()

            val mtd = parcel.readInt()
            val mtdVal = if (mtd == 0) null else parcel.readInt()

            val stn = parcel.readString()

            val mse = parcel.readSerializable() as Pair<Int?, Int?>?

            val msn = parcel.readInt()
            val msnVal = if (msn == 0) null else {
                val capacity = parcel.readInt()
                val arrayList = ArrayList<MessageMatrix>(capacity)
                for (i in 0 until capacity) {
                    arrayList.add(MessageMatrix.CREATOR.createFromParcel(parcel))
                }
                arrayList
            }

            val locs = parcel.readInt()
            // Locations come last, matching the last block written, and each is rebuilt by
            // Location's own creator.
            val locsVal = if (locs == 0) null else {
                val capacity = parcel.readInt()
                val arrayList = ArrayList<Location>(capacity)
                for (i in 0 until capacity) {
                    arrayList.add(Location.CREATOR.createFromParcel(parcel))
                }
                arrayList
            }

            return MessageGroup(idVal, name, speeds, spdVal, mt, mtdVal, stn, mse, msnVal,locsVal)
        }

        /**
         * Returns a null-filled array of the requested size for the Parcelable framework to fill.
         */
        override fun newArray(size: Int): Array<MessageGroup?> {
            return arrayOfNulls(size)
        }
    }
}
