/*
 * Wraps one mutable detection mode that defaults to CLOSEST, so a no-argument instance exists.
 */
package com.peldelix.vms.data.ui

import com.peldelix.vms.data.DetectionMode

data class VmDetectionMode(
    var predefinedDetectionMode: DetectionMode = DetectionMode.CLOSEST
)
