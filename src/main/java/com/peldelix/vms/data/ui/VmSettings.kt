/*
 * Bundles a sign mode, which starts as UNKNOWN, with optional display and message settings.
 */
package com.peldelix.vms.data.ui

import com.peldelix.vms.data.SignMode

data class VmSettings(
    var signMode: SignMode = SignMode.UNKNOWN,
    var displaySettings: VmDisplaySettings? = null,
    var messageSettings: VmMessageSettings? = null
)
