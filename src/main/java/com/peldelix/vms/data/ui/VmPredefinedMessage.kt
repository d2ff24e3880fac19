/*
 * Lists the predefined messages a sign can show; VmSpeedMessages defaults to OFF.
 */
package com.peldelix.vms.data.ui

enum class VmPredefinedMessage {

    OFF,
    SPEED_LIMIT,
    YOUR_SPEED,
    SLOW_DOWN,
    TOO_FAST,
    SPEED_LIMIT_YOUR_SPEED
}
