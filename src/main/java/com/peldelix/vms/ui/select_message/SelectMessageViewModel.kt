/*
 * Supplies a message-selection screen with a display colour and a list of messages taken from the
 * repository's authorised device. The list is built once during construction, and afterwards only
 * setColor replaces it, recolouring every entry. The chosen entry is tracked through
 * selectedMessagePosition, which getCurrentSelectedMessage and enableSaveButton read.
 */
package com.peldelix.vms.ui.select_message

import com.peldelix.vms.MATRIX_HEIGHT
import com.peldelix.vms.MATRIX_WIDTH
import com.peldelix.vms.R
import com.peldelix.vms.SELECTED_NOTHING
import com.peldelix.vms.data.repo.SelectMessageRepo
import com.peldelix.vms.data.ui.VmColor
import com.peldelix.vms.data.ui.VmMessage
import com.peldelix.vms.ui.base.BaseViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@dagger.hilt.android.lifecycle.HiltViewModel
class SelectMessageViewModel @Inject constructor(private val selectMessageRepo: SelectMessageRepo) : BaseViewModel() {

    private val _vmColor = MutableStateFlow(VmColor.AMBER)
    val vmColor: StateFlow<VmColor> = _vmColor.asStateFlow()
    /**
     * Index into vmMessageList; while it equals SELECTED_NOTHING, getCurrentSelectedMessage
     * returns null and enableSaveButton emits false.
     */
    var selectedMessagePosition = SELECTED_NOTHING
    private val _vmMessageList = MutableStateFlow<List<VmMessage>?>(null)
    val vmMessageList: StateFlow<List<VmMessage>?> = _vmMessageList.asStateFlow()
    private var colorPopupWindowShowing = false
    fun isColorPopupWindowShowing() = colorPopupWindowShowing
    fun setColorPopupWindowShowing(showing: Boolean) { colorPopupWindowShowing = showing }

    init {
        _vmMessageList.tryEmit(getMessageList())
    }

    // Builds the message list from the matrices of the authorised device's message group
    private fun getMessageList(): List<VmMessage>? {
        val authDevice = selectMessageRepo.authDevice
        val messageGroup = selectMessageRepo.getMessageGroup(authDevice?.messageId)
        // A null group or null matrix list yields null. Each message's number is its 1-based
        // position, so the second matrix becomes 2, and a missing matrix size falls back to
        // MATRIX_WIDTH by MATRIX_HEIGHT.
        return messageGroup?.messageMatrices?.let { matrices ->
            matrices.map {
                VmMessage(
                    it.id ?: 0,
                    matrices.indexOf(it) + 1,
                    name = if (it.name.isNullOrEmpty()) appResources?.getString(R.string.empty_name)
                        ?: "" else it.name.orEmpty(),
                    animationSpeed = it.animationSpeed ?: 1,
                    matrixWidth = messageGroup.matrixSize?.first ?: MATRIX_WIDTH,
                    matrixHeight = messageGroup.matrixSize?.second ?: MATRIX_HEIGHT,
                    data = it.data ?: byteArrayOf()
                )
            }
        }
    }

    fun setVmColor(vmColor: VmColor) {
        _vmColor.value = vmColor
    }

    fun enableSaveButton() {
        _shouldEnableSave.tryEmit(selectedMessagePosition != SELECTED_NOTHING)
    }

    fun getCurrentSelectedMessage() =
        if (selectedMessagePosition != SELECTED_NOTHING) vmMessageList.value?.get(selectedMessagePosition) else null

    fun setColor(color: VmColor?) {
        // Emits a whole new list so collectors see the change. A null colour resets every message
        // to AMBER, and _vmColor is left unchanged.
        _vmMessageList.tryEmit(vmMessageList.value?.map {
            it.copy(color = color ?: VmColor.AMBER)
        }?.toMutableList())
    }
}
