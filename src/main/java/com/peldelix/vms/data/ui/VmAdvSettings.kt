/*
 * Mutable advanced settings: every property is a var with a default, so a no-argument instance can
 * be built.
 */
package com.peldelix.vms.data.ui

import com.peldelix.vms.data.DetectionMode
import com.peldelix.vms.data.FlashingLength
import com.peldelix.vms.data.FlashingSpeed

/**
 * Defaults are LED brightness 10 to 100, SLOW LED and strobe flashing, strobe length FLASHES2,
 * detection range 10 and CLOSEST mode.
 */
data class VmAdvSettings(
    var minLedBrightness: Int = 10,
    var maxLedBrightness: Int = 100,
    var ledFlashingSpeed: FlashingSpeed = FlashingSpeed.SLOW,
    var strobeFlashingSpeed: FlashingSpeed = FlashingSpeed.SLOW,
    var strobeSeriesLength: FlashingLength = FlashingLength.FLASHES2,
    var detectionRange: Int = 10,
    var detectionMode: DetectionMode = DetectionMode.CLOSEST
)
