/*
 * Holds the state for a message settings screen: a copied set of full messages, the currently
 * shown message, and a flag for whether an image playback is running. playImages pushes each
 * message of a list into the shown-message flow at a fixed interval, then returns to the entry at
 * selectedPosition. stopPlayImage and onCleared end that playback early. Values given to vmMessage
 * and setFullMessage are stored as copies.
 */
package com.peldelix.vms.ui.settings

import androidx.lifecycle.ViewModel
import com.peldelix.vms.MAX_ANIMATION_SPEED
import com.peldelix.vms.MIN_ANIMATION_SPEED
import com.peldelix.vms.data.ui.VmFullMessages
import com.peldelix.vms.data.ui.VmMessage
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class MessageSettingForMessageOnlyModeViewModel @Inject constructor() : ViewModel() {

    /**
     * Starts with an empty VmFullMessages rather than null, even though the type allows null.
     */
    private val _fullMessageMutableStateFlow: MutableStateFlow<VmFullMessages?> = MutableStateFlow(
        VmFullMessages()
    )

    val fullMessagesStateFlow: StateFlow<VmFullMessages?> =
        _fullMessageMutableStateFlow.asStateFlow()

    /**
     * Index into the list passed to playImages; playback ends by showing the entry at this index.
     */
    var selectedPosition = 0

    private val _isImagePlaying: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val isImagePlaying: StateFlow<Boolean> = _isImagePlaying.asStateFlow()

    fun playImages(list: ArrayList<VmMessage>, animationSpeed: Int) {
        // The job runs in its own scope rather than the ViewModel's, so onCleared has to cancel it
        // explicitly. A playback still running is cancelled first.
        job?.cancel()
        job = CoroutineScope(Dispatchers.IO).launch {
            _isImagePlaying.emit(true)
            // Clamps the speed to the bounds, then turns it into a per-frame delay of 1000 / speed
            // ms; for example, a speed of 5 within bounds gives 200 ms per message.
            val speedMs = if (animationSpeed < MIN_ANIMATION_SPEED) {
                MIN_ANIMATION_SPEED
            } else if (animationSpeed > MAX_ANIMATION_SPEED) {
                MAX_ANIMATION_SPEED
            } else {
                animationSpeed
            }.let {
                1000 / it
            }
            for (image in list) {
                _vmMessageMutableStateFlow.emit(image)
                delay(speedMs.toLong())
            }
            _vmMessageMutableStateFlow.emit(list[selectedPosition])
            _isImagePlaying.emit(false)
            job?.cancel()
            job = null
        }
    }

    private var job: Job? = null

    /**
     * A cancelled job never reaches the false emission at the end of playImages, so this method
     * resets the flag itself.
     */
    fun stopPlayImage() {
        if (job != null) {
            _isImagePlaying.tryEmit(false)
            job?.cancel()
            job = null
        }
    }

    private val _vmMessageMutableStateFlow: MutableStateFlow<VmMessage?> = MutableStateFlow(null)
    val vmMessageStateFlow: StateFlow<VmMessage?> =
        _vmMessageMutableStateFlow.asStateFlow()

    var vmMessage: VmMessage?
        get() = _vmMessageMutableStateFlow.value
        set(vmMessage) {
            // Stores the result of copy(), so the flow does not hold the caller's instance.
            _vmMessageMutableStateFlow.tryEmit(vmMessage?.copy())
        }

    fun setFullMessage(fullMessages: VmFullMessages) {
        // Each custom message is copied into a new list, and a new VmFullMessages is built from
        // that list alone.
        val messages = arrayListOf<VmMessage>().apply {
            fullMessages.customMessages.map {
                add(it.copy())
            }
        }
        _fullMessageMutableStateFlow.tryEmit(VmFullMessages(messages))
    }

    override fun onCleared() {
        super.onCleared()
        job?.cancel()
    }

}
