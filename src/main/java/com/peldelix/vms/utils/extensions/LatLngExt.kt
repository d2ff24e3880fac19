/*
 * Treats a coordinate as empty when either axis is NaN, or when both axes lie within two ulps of
 * zero.
 */
package com.peldelix.vms.utils.extensions

import com.google.android.gms.maps.model.LatLng

fun Double.equalsDelta(other: Double): Boolean {
    val delta = Math.abs(this - other)
    val scale = Math.max(Math.ulp(this), Math.ulp(other))
    return delta < (2 * scale)
}

fun LatLng.isEmpty(): Boolean {
    return latitude.isNaN() || longitude.isNaN() || latitude.equalsDelta(0.0) && longitude.equalsDelta(0.0)
}
