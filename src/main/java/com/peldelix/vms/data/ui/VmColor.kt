/*
 * Enumerates two colors, AMBER and RED, with ordinals 0 and 1 in declaration order.
 */
package com.peldelix.vms.data.ui

enum class VmColor {
    AMBER,
    RED,
}
