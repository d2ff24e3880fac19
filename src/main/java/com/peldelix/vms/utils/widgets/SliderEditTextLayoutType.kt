/*
 * Enumerates the two layout kinds for a slider edit-text widget: a single slider or a range
 * slider.
 */
package com.peldelix.vms.utils.widgets

enum class SliderEditTextLayoutType {
    SLIDER,
    RANGE_SLIDER,
}
