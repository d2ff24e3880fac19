/*
 * Mutable, parcelable set of analog readings; every field defaults to zero, so the no-argument
 * constructor works.
 */
package com.peldelix.vms.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Ambient, voltage and current each keep both a Short and a Double field.
 */
@Parcelize
data class Analog(
    var ambient: Short = 0,
    var curAmbient: Double = 0.0,

    var voltage: Short = 0,
    var curVoltage: Double = 0.0,

    var current: Short = 0,
    var curCurrent: Double = 0.0,

    var power: Short = 0,

    var humidityInPercent: Short = 0,

    var temperature: Short = 0,

    var batteryStatus: Int = 0
) : Parcelable
