/*
 * Mutable pair of optional download and upload settings, both null until assigned.
 */
package com.peldelix.vms.data.ui

data class VmStatsSettings(
    var downloadSettings: VmStatsDownloadSettings? = null,
    var uploadSettings: VmStatsUploadSettings? = null
)
