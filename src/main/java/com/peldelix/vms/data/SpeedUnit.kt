/*
 * Enumerates the two supported speed units, KPH and MPH.
 */
package com.peldelix.vms.data

enum class SpeedUnit {
    KPH,
    MPH
}
