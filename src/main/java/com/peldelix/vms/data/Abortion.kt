/*
 * Enumerates three abort states: none, system-initiated and user-initiated.
 */
package com.peldelix.vms.data

enum class Abortion {
    NONE,
    BY_SYSTEM,
    BY_USER
}
