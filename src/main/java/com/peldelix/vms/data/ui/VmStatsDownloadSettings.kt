/*
 * Carries paging counts, all zero by default, alongside the list of stats records.
 */
package com.peldelix.vms.data.ui

data class VmStatsDownloadSettings(
    var pageCount: Int = 0,
    var pageSize: Int = 0,
    var listSize: Int = 0,

    val list: MutableList<VmStatsRecord> = arrayListOf()
)
