/*
 * Upload choices held as mutable lists of file and location settings, both empty by default.
 */
package com.peldelix.vms.data.ui

data class VmStatsUploadSettings(
        val files: MutableList<VmStatsFileSettings> = mutableListOf(),
        val locations: MutableList<VmStatsLocationSettings> = mutableListOf())
