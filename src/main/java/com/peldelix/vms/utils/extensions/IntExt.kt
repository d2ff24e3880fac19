/*
 * Converts speeds between units, always passing through KPH, and maps between a 0–15 nibble and a
 * percentage.
 */
package com.peldelix.vms.utils.extensions

import com.peldelix.vms.KPH_TO_MPH
import com.peldelix.vms.MPH_TO_KPH
import com.peldelix.vms.data.SpeedUnit
import kotlin.math.roundToInt

fun Int.kphTo(dstSpeedUnit: SpeedUnit): Int {
    return when (dstSpeedUnit) {
        SpeedUnit.KPH -> this
        else -> (this * KPH_TO_MPH).roundToInt()
    }
}

fun Int.toKph(srcSpeedUnit: SpeedUnit): Int {
    return when (srcSpeedUnit) {
        SpeedUnit.KPH -> this
        else -> (this * MPH_TO_KPH).roundToInt()
    }
}

/**
 * Rounds a nibble onto steps of ten percent: for example, 9 and 10 both give 60, and 15 or any
 * value above 14 gives 100.
 */
fun Int.nibbleToPercent(): Int {
    return when (this) {
        0 -> 0
        1 -> 10
        in 2..3 -> 20
        in 4..5 -> 30
        in 6..7 -> 40
        8 -> 50
        in 9..10 -> 60
        11 -> 70
        in 12..13 -> 80
        14 -> 90
        else -> 100
    }
}

fun Int.percentToNibble(): Int {
    // Integer truncation takes 50 to 8, which nibbleToPercent turns back into 50; 99 gives 15.84,
    // truncated to 15.
    return if (this >= 100) 15 else (this / 6.25).toInt()
}
