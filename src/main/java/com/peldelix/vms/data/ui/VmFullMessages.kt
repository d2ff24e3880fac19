/*
 * Mutable holder of a growable list of custom VmMessage entries, initially empty.
 */
package com.peldelix.vms.data.ui

data class VmFullMessages(
    var customMessages: ArrayList<VmMessage> = arrayListOf()
)
