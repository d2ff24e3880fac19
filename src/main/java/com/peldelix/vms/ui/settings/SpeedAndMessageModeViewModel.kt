/*
 * Keeps the latest speed-and-message display setting in a state flow that starts as null and that
 * UI code can collect.
 */
package com.peldelix.vms.ui.settings

import androidx.lifecycle.ViewModel

import com.peldelix.vms.data.ui.VMMessageData

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class SpeedAndMessageModeViewModel
@Inject constructor(

) : ViewModel() {

    private val _vmMessageMutableFlow = MutableStateFlow<VMMessageData?>(null)
    val vmMessageSharedFlow: StateFlow<VMMessageData?> = _vmMessageMutableFlow.asStateFlow()

    fun setVMDisplaySetting(vmMessageData: VMMessageData) {
        // The copy gives the flow its own instance apart from the caller's object. tryEmit on a
        // StateFlow always succeeds, and a value equal to the current one does not notify
        // collectors.
        _vmMessageMutableFlow.tryEmit(vmMessageData.copy())
    }
}
