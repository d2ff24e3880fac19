/*
 * Parcelable selectable location with a nullable id and address and a display name.
 */
package com.peldelix.vms.data.ui

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class VmStatsLocationSettings(
    var locationId: Int? = null,
    var name: String = "",
    var address: String? = "",
    var isSelected: Boolean = false
) :
    Parcelable {

    /**
     * Text form is the name only; id and address are not shown.
     */
    override fun toString(): String = name

}
