/*
 * Holds four integer speed values, all read-only because every property is a val.
 */
package com.peldelix.vms.data.ui

data class VMMessageData(
    val minSpeed: Int,
    val maxSpeed: Int,
    val speedLimit: Int,
    val toleratedSpeedLimit: Int,
)
