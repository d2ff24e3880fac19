/*
 * Groups speed-display settings in one data class whose fields are vars that callers change in
 * place; the unit and min/max speed range default to the KPH constants, and every other field
 * starts null.
 */
package com.peldelix.vms.data.ui

import com.peldelix.vms.MAX_SPEED_KPH
import com.peldelix.vms.MIN_SPEED_KPH
import com.peldelix.vms.data.SpeedUnit

data class VmDisplaySettings(
    var speedUnit: SpeedUnit = SpeedUnit.KPH,
    var minSpeedValue: Int = MIN_SPEED_KPH,
    var maxSpeedValue: Int = MAX_SPEED_KPH,
    var minDisplaySpeed: Int? = null,
    var maxDisplaySpeed: Int? = null,
    var displayAlwaysOn: Boolean? = null,
    var speedLimit: Int? = null,
    var toleratedSpeed: Int? = null,
    var flashDigitsAtSpeed: Int? = null,
    var showDigitsInRedAtSpeed: Int? = null,
    var flashMessageAtSpeed: Int? = null,
    var turnStrobeOnAtSpeed: Int? = null,
    var turnStrobeOffAboveMaxDisplaySpeed: Boolean? = null
)
