/*
 * Parcelable holder for a named entry with an optional file and a selection flag.
 */
package com.peldelix.vms.data.ui

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.io.File

@Parcelize
data class VmStatsFileSettings(
    var name: String = "",
    var file: File? = null,
    var isSelected: Boolean = false
) :
    Parcelable {

    /**
     * Renders as the name alone; the file and the flag are left out.
     */
    override fun toString(): String = name

}
