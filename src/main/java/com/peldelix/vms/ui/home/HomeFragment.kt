package com.peldelix.vms.ui.home

/**
 * Default map zoom level, a Float because map zoom levels may be fractional.
 */
private const val MAP_DEFAULT_ZOOM = 7f
