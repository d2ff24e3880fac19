package com.peldelix.vms.utils

/** A screen that may hold back a bottom-bar selection while it has unsaved changes. */
interface BottomNavViewSelectionIndicator {
    /** Returns true when the screen handles the selection of destination id itself. */
    fun onBottomNavViewSelected(id: Int): Boolean
}
