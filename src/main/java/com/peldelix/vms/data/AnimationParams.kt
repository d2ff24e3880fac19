/*
 * Parcelable pair of mode and speed bytes, both defaulting to zero.
 */
package com.peldelix.vms.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AnimationParams(
    var mode: Byte = 0,
    var speed: Byte = 0
) : Parcelable
