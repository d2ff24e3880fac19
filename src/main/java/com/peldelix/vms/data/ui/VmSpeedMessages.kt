/*
 * Holds one speed band's messages: a predefined message, OFF and amber by default, plus a list of
 * custom messages.
 */
package com.peldelix.vms.data.ui

import java.util.ArrayList

data class VmSpeedMessages(
    var predefinedMessage: VmPredefinedMessage = VmPredefinedMessage.OFF,
    var predefinedMessageColor: VmColor = VmColor.AMBER,
    var customMessages: ArrayList<VmMessage> = arrayListOf()
)
