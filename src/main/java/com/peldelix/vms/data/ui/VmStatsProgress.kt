/*
 * Immutable progress snapshot whose four fields all default to zero.
 */
package com.peldelix.vms.data.ui

data class VmStatsProgress(
        val title: Int = 0,
        val info: Int = 0,
        val progress: Int = 0,
        val elapsedTime: Long = 0
)
