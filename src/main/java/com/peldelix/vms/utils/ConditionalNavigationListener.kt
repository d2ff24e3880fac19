package com.peldelix.vms.utils

/** The activity that moves the bottom bar to a destination, through its change checks. */
interface ConditionalNavigationListener {
    fun navigateTo(id: Int)
}
