/*
 * Holds a VmSpeedMessages setup for each of four speed bands, plus full messages and an animation
 * speed, all null until set.
 */
package com.peldelix.vms.data.ui

data class VmMessageSettings(
    var fromMinSpeedToSpeedLimit: VmSpeedMessages? = null,
    var fromSpeedLimitToToleratedSpeed: VmSpeedMessages? = null,
    var fromToleratedSpeedToMaxSpeed: VmSpeedMessages? = null,
    var aboveMaxSpeed: VmSpeedMessages? = null,
    var fullMessages: VmFullMessages? = null,

    var animationSpeed: Int? = null
)
