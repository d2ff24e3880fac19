/*
 * Lists three flashing speeds: slow, medium and fast.
 */
package com.peldelix.vms.data

enum class FlashingSpeed {

    SLOW,
    MEDIUM,
    FAST
}
