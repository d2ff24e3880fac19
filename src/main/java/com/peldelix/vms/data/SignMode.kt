/*
 * Enumerates the sign's display modes, plus an UNKNOWN value.
 */
package com.peldelix.vms.data

enum class SignMode {
    STEALTH,
    SPEED_AND_MESSAGE,
    MESSAGE,
    UNKNOWN
}
