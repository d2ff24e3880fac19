/*
 * Lists the allowed flash counts, from two to five flashes.
 */
package com.peldelix.vms.data

enum class FlashingLength {

    FLASHES2,
    FLASHES3,
    FLASHES4,
    FLASHES5
}
