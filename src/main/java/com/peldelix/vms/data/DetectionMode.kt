/*
 * Enumerates the two detection modes, FASTEST and CLOSEST, in that order.
 */
package com.peldelix.vms.data

enum class DetectionMode {
    FASTEST,
    CLOSEST
}
