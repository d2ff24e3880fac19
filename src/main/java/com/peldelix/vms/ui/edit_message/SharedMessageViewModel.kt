/*
 * Shares a selected message and a list position between screens; reset returns both to their empty
 * values.
 */
package com.peldelix.vms.ui.edit_message

import androidx.lifecycle.ViewModel
import com.peldelix.vms.SELECTED_NOTHING
import com.peldelix.vms.data.ui.VmMessage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class SharedMessageViewModel : ViewModel() {

    private val _vmMessage = MutableStateFlow<VmMessage?>(null)
    val vmMessage: StateFlow<VmMessage?> = _vmMessage.asStateFlow()

    /**
     * Plain field, not a flow, so changes to it are not observed.
     */
    var selectedPosition: Int = SELECTED_NOTHING

    fun setVmMessage(vmMessage: VmMessage?) {
        _vmMessage.tryEmit(vmMessage)
    }

    fun reset() {
        _vmMessage.value = null
        selectedPosition = SELECTED_NOTHING
    }
}
