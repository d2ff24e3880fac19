/*
 * Turns a speed unit into a localized label set inside a format string, or returns an empty string
 * when no unit is given.
 */
package com.peldelix.vms.utils.widgets

import android.content.Context
import com.peldelix.vms.R
import com.peldelix.vms.data.SpeedUnit

fun speedUnitToDisplayFormat(
    context: Context,
    speedUnit: SpeedUnit?,
    format: String = "(%s)"
): String {
    return if (speedUnit == null) {
        ""
    } else {
        val unit = when (speedUnit) {
            SpeedUnit.KPH -> context.getString(R.string.label_speed_unit_kph)
            SpeedUnit.MPH -> context.getString(R.string.label_speed_unit_mph)
        }
        // With the default format, the kph label comes back wrapped in parentheses; a custom
        // format must contain one %s placeholder.
        format.format(unit)
    }
}
