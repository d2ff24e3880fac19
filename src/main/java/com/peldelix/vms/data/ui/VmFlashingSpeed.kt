/*
 * Mutable holder of one chosen FlashingSpeed, set to SLOW unless given.
 */
package com.peldelix.vms.data.ui

import com.peldelix.vms.data.FlashingSpeed

data class VmFlashingSpeed(
    var predefinedFlashingSpeed: FlashingSpeed = FlashingSpeed.SLOW
)
