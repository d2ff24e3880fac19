package com.peldelix.vms.data.ui

import com.peldelix.vms.data.SpeedUnit

/**
 * Only speedUnit and the 5 to 160 value range have defaults. Every nullable setting starts as null
 * until it is assigned.
 */
data class VmDisplaySettings(
    var speedUnit: SpeedUnit = SpeedUnit.KPH,
    var minSpeedValue: Int = 5,
    var maxSpeedValue: Int = 160,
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
