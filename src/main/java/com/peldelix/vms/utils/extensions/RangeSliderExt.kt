/*
 * Reads the slider's two thumbs; a missing thumb falls back to valueFrom, then to the low value.
 */
package com.peldelix.vms.utils.extensions

import com.google.android.material.slider.RangeSlider

val RangeSlider.lowValue: Float
    get() = if (values.isNotEmpty())
        values[0] else valueFrom

val RangeSlider.highValue
    get() = if (values.size > 1)
        values[1] else lowValue
