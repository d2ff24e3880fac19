/*
 * Mutable data class bundling font, text, draw/erase mode and message for editing.
 */
package com.peldelix.vms.data.ui

data class VmEditCustomMessageSettings(
    var font: VmFont = VmFont.FONT_7PX,
    var text: String = "",
    var editMode: VmEditMode = VmEditMode.DRAW,
    var message: VmMessage = VmMessage()
)
