/*
 * Kinds of dropdown, indexed by ordinal from the drop_down_type attribute.
 */
package com.peldelix.vms.utils.widgets

enum class DropDownCustomType {
    FLASHING_SPEED,
    STROBE_RANGE,
    DETECTION_MODE
}
