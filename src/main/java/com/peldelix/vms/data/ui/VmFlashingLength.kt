/*
 * Wraps one mutable FlashingLength choice, which defaults to FLASHES2.
 */
package com.peldelix.vms.data.ui

import com.peldelix.vms.data.FlashingLength

data class VmFlashingLength(var predefinedFlashingLength: FlashingLength = FlashingLength.FLASHES2)
