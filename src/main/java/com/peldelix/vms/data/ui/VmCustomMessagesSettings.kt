/*
 * Custom message settings: name and animation speed default to null, and messages default to an
 * empty ArrayList.
 */
package com.peldelix.vms.data.ui

import java.util.ArrayList

data class VmCustomMessagesSettings(
    var name: String? = null,
    var animationSpeed: Int? = null,
    var messages: ArrayList<VmMessage> = ArrayList()
)
