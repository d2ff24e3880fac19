/*
 * Offers two editing modes, DRAW or ERASE; VmEditCustomMessageSettings starts in DRAW.
 */
package com.peldelix.vms.data.ui

enum class VmEditMode {
    DRAW,
    ERASE,
}
