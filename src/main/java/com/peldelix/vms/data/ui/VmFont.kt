/*
 * Fixed set of four font constants, each size offered plain and bold.
 */
package com.peldelix.vms.data.ui

enum class VmFont {
    FONT_7PX, FONT_7PX_BOLD, FONT_16PX, FONT_16PX_BOLD
}
