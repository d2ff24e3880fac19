/*
 * Drives a settings screen for a sign reached over Bluetooth. When it is built, it requests the
 * schedule, the animation parameters and every custom message line from SettingsRepo, and one
 * observer on the repo's result flow moves each request chain on, one reply at a time. Device
 * replies become a VmSettings through buildSettings, which decodes the schedule bytes and message
 * bitmaps into UI units. The screen edits newVmSettings through setters that republish state and
 * recheck whether save is allowed. Saving encodes the edits into a schedule copy and writes it,
 * then the schedule count, then each changed custom message line by line, and finally rebuilds
 * settings and uploads a summary. whatToDo records which chain is running, and messageSlotIndex
 * with messageLineIndex is the cursor that both line-by-line chains share.
 */
package com.peldelix.vms.ui.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.work.Data
import androidx.work.WorkManager
import com.google.gson.Gson
import com.peldelix.vms.CONNECTION_MODE_BLUETOOTH
import com.peldelix.vms.CONNECTION_STATE_CONNECTED
import com.peldelix.vms.CUSTOM_MESSAGE_LINE_LENGTH
import com.peldelix.vms.CUSTOM_MESSAGE_NUMBER_OF_LINES
import com.peldelix.vms.KEY_APP_NAME
import com.peldelix.vms.KEY_FILENAME
import com.peldelix.vms.KEY_LOCATION_ID
import com.peldelix.vms.KEY_UPLOAD_SETTINGS
import com.peldelix.vms.MAX_ANIMATION_SPEED
import com.peldelix.vms.MAX_NUMBER_OF_CUSTOM_MESSAGES
import com.peldelix.vms.MAX_SPEED_KPH
import com.peldelix.vms.MAX_SPEED_MPH
import com.peldelix.vms.MESSAGE_MSG
import com.peldelix.vms.MIN_ANIMATION_SPEED
import com.peldelix.vms.MIN_SPEED_KPH
import com.peldelix.vms.MIN_SPEED_MPH
import com.peldelix.vms.MainApplication
import com.peldelix.vms.MsgManager
import com.peldelix.vms.OFFSET_INDEX_OF_CUSTOM_MESSAGES
import com.peldelix.vms.R
import com.peldelix.vms.SCHEDULE_MAX_NUMBER_OF_FULL_MESSAGES
import com.peldelix.vms.SCHEDULE_MAX_NUMBER_OF_SPEED_MESSAGES
import com.peldelix.vms.data.CustomMessage
import com.peldelix.vms.data.MessageGroup
import com.peldelix.vms.data.MessageReqRes
import com.peldelix.vms.data.Schedule
import com.peldelix.vms.data.SignMode
import com.peldelix.vms.data.SpeedUnit
import com.peldelix.vms.data.repo.BaseRepo.Companion.REQ_READ_ANIMATION_PARAMS
import com.peldelix.vms.data.repo.BaseRepo.Companion.REQ_READ_CUSTOM_MESSAGE
import com.peldelix.vms.data.repo.BaseRepo.Companion.REQ_READ_NUMBER_OF_SCHEDULES
import com.peldelix.vms.data.repo.BaseRepo.Companion.REQ_READ_SCHEDULE
import com.peldelix.vms.data.repo.BaseRepo.Companion.REQ_WRITE_CUSTOM_MESSAGE
import com.peldelix.vms.data.repo.BaseRepo.Companion.REQ_WRITE_NUMBER_OF_SCHEDULES
import com.peldelix.vms.data.repo.BaseRepo.Companion.REQ_WRITE_SCHEDULE
import com.peldelix.vms.data.repo.ConnectionRepo
import com.peldelix.vms.data.repo.LoginRepo
import com.peldelix.vms.data.repo.RepoResult
import com.peldelix.vms.data.repo.SettingsRepo
import com.peldelix.vms.data.ui.VmColor
import com.peldelix.vms.data.ui.VmDisplaySettings
import com.peldelix.vms.data.ui.VmFullMessages
import com.peldelix.vms.data.ui.VmMessage
import com.peldelix.vms.data.ui.VmMessageSettings
import com.peldelix.vms.data.ui.VmPredefinedMessage
import com.peldelix.vms.data.ui.VmSettings
import com.peldelix.vms.data.ui.VmSpeedMessages
import com.peldelix.vms.remote.RemoteModel
import com.peldelix.vms.ui.base.BaseViewModel
import com.peldelix.vms.utils.State
import com.peldelix.vms.utils.extensions.kphTo
import com.peldelix.vms.utils.extensions.toHex
import com.peldelix.vms.utils.extensions.toKph
import com.peldelix.vms.utils.mutableEventFlow
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Hilt supplies the three repos. This view model owns their cleanup: when it is cleared it calls
 * onCleared on both connRepo and settingsRepo.
 */
@dagger.hilt.android.lifecycle.HiltViewModel
class SettingsViewModel @Inject constructor(
    private val connRepo: ConnectionRepo,
    internal val settingsRepo: SettingsRepo,
    internal val loginRepo: LoginRepo
) :
    BaseViewModel() {
    /**
     * Resolved once at construction from the application instance; it stays null if
     * MainApplication.instance is null at that moment.
     */
    internal val workManager = MainApplication.instance?.run {
        WorkManager.getInstance(applicationContext)
    }
    /**
     * Cursor for the custom message chains. While reading it is the device slot being read. While
     * writing it is the position in messagesToBeWrittenOnDevice, not a device slot. Each chain
     * resets it to 0 before it starts.
     */
    internal var messageSlotIndex: Int = 0
    /**
     * Line within the current message, from 0 up to CUSTOM_MESSAGE_NUMBER_OF_LINES - 1. It wraps
     * back to 0 whenever messageSlotIndex advances.
     */
    internal var messageLineIndex: Int = 0
    /**
     * Messages that differ from what the device already holds. saveSettings collects them and
     * writeCustomMessage consumes them in list order; equal entries are added only once.
     */
    private val messagesToBeWrittenOnDevice: ArrayList<VmMessage> = arrayListOf()
    /**
     * Holds the last published state. buildSettings reads it back and starts from a copy of its
     * Success data, so fields that buildSettings does not refresh survive into the next build.
     */
    private val _settings: MutableStateFlow<State<VmSettings>> = MutableStateFlow(State.Idle())
    private val _onDismissConfirmCancelClicked: MutableSharedFlow<Boolean> = mutableEventFlow()
    private val _signMode: MutableSharedFlow<SignMode> = mutableEventFlow()
    /**
     * Working copy that the screen edits. buildSettings replaces it whole after a read or write
     * finishes, and checkAndEnableSaveBtn compares it against a fresh build.
     */
    private var newVmSettings = VmSettings()
    /**
     * Marks which request chain is in flight. NONE means idle; setters publish Success and
     * sign-mode changes are accepted only while it is NONE.
     */
    private var whatToDo: WhatToDo = WhatToDo.NONE
    val settings: StateFlow<State<VmSettings>> = _settings.asStateFlow()
    val onDismissConfirmCancelClicked: SharedFlow<Boolean> = _onDismissConfirmCancelClicked.asSharedFlow()
    val signMode: SharedFlow<SignMode> = _signMode.asSharedFlow()
    /**
     * Runs again and again every INTERVAL milliseconds. Each run first removes its own pending
     * post and then posts itself again, so at most one copy stays queued. Each run while the link
     * is not connected shows a not-connected toast.
     */
    private val periodicalAction: Runnable = object : Runnable {
        override fun run() {
            settingsRepo.removePeriodicAction(this)
            if (connRepo.connectionState == CONNECTION_STATE_CONNECTED) {
                if (connRepo.connectionMode == CONNECTION_MODE_BLUETOOTH) {
                    viewModelScope.launch {
                    }
                }
            } else {
                _toast.tryEmit(R.string.stat_not_connected)
            }
            // Rescheduled whatever the connection state was, so the action keeps firing until
            // onCleared removes it.
            settingsRepo.setPeriodicAction(this, INTERVAL.toLong())
        }
    }

    var navigationId: Int? = null


    enum class WhatToDo {
        NONE,
        READ_SETTINGS,
        WRITE_SETTINGS
    }

    /**
     * The repo observer was attached with observeForever, which has no lifecycle owner. It must be
     * removed here, or the LiveData would keep calling into this view model after it is cleared.
     */
    override fun onCleared() {
        liveDataRepoResult?.removeObserver(observerRepoResult)
        settingsRepo.removePeriodicAction(periodicalAction)
        connRepo.onCleared()
        settingsRepo.onCleared()
        super.onCleared()
    }

    private var liveDataRepoResult: LiveData<RepoResult>? = null
    /**
     * Receives every repo reply: arg1 is the request code and arg2 the status. A successful reply
     * drives the next step of the current chain. A failed reply of one of the chain's own requests
     * ends the chain with an Error state, and other failures become a toast.
     */
    private val observerRepoResult = Observer<RepoResult> { msg ->
        when (msg.what) {
            MESSAGE_MSG -> {
                when (msg.arg2) {
                    MsgManager.STAT_OK -> {
                        // arg1 is the request code that was passed to settingsRepo.request
                        when (msg.arg1) {
                            REQ_WRITE_NUMBER_OF_SCHEDULES -> {
                                // Middle step of saving, after the schedule. It starts the custom
                                // message writes, with the cursor already reset to 0 by the
                                // schedule reply.
                                writeCustomMessage()
                            }
                            REQ_READ_SCHEDULE -> {
                                // Sign mode is published as soon as the schedule reply arrives,
                                // before the custom message lines finish, so the mode control can
                                // update early.
                                newVmSettings = buildSettings()
                                _signMode.tryEmit(newVmSettings.signMode)
                            }
                            REQ_WRITE_SCHEDULE -> {
                                messageSlotIndex = 0
                                messageLineIndex = 0
                                writeNumberOfSchedules()
                            }

                            REQ_READ_CUSTOM_MESSAGE -> {
                                // 5 lines per message slot, 18 slots
                                messageLineIndex++
                                if (messageLineIndex >= CUSTOM_MESSAGE_NUMBER_OF_LINES) {
                                    messageLineIndex = 0
                                    messageSlotIndex++
                                }
                                if (messageSlotIndex < MAX_NUMBER_OF_CUSTOM_MESSAGES) {
                                    viewModelScope.launch {
                                        settingsRepo.request(REQ_READ_CUSTOM_MESSAGE, messageSlotIndex, messageLineIndex)
                                    }
                                } else {
                                    // whatToDo is cleared before the build and the emit, so
                                    // setters and the save check treat the screen as idle again.
                                    whatToDo = WhatToDo.NONE
                                    newVmSettings = buildSettings()
                                    _settings.tryEmit(State.Success(newVmSettings))
                                }
                            }

                            // Advances the cursor the same way as reading. Here, though,
                            // writeCustomMessage decides whether more lines remain by comparing
                            // against the pending list size, not a fixed slot count.
                            REQ_WRITE_CUSTOM_MESSAGE -> {
                                messageLineIndex++
                                if (messageLineIndex >= CUSTOM_MESSAGE_NUMBER_OF_LINES) {
                                    messageLineIndex = 0
                                    messageSlotIndex++
                                }
                                writeCustomMessage()
                            }
                        }

                    }
                    else -> {
                        // Failures map to an abort only while a chain runs. With whatToDo at NONE,
                        // a failed reply is ignored.
                        if (whatToDo == WhatToDo.READ_SETTINGS) {
                            when (msg.arg1) {
                                // A failure on any of the read steps ends the whole read with an
                                // Error state. A failure with any other request code only shows
                                // the repo's description of the status.
                                REQ_READ_NUMBER_OF_SCHEDULES,
                                REQ_READ_SCHEDULE,
                                REQ_READ_ANIMATION_PARAMS,
                                REQ_READ_CUSTOM_MESSAGE -> {
                                    whatToDo = WhatToDo.NONE
                                    _settings.tryEmit(State.Error(R.string.reading_settings_aborted_by_app_due_error))
                                }
                                else -> {
                                    _toast.tryEmit(settingsRepo.getStateDesc(msg.arg2))
                                }
                            }
                        } else if (whatToDo == WhatToDo.WRITE_SETTINGS) {
                            when (msg.arg1) {
                                REQ_WRITE_NUMBER_OF_SCHEDULES,
                                REQ_WRITE_SCHEDULE,
                                REQ_WRITE_CUSTOM_MESSAGE -> {
                                    whatToDo = WhatToDo.NONE
                                    // Save is enabled again so the user can retry after a failed
                                    // write.
                                    _shouldEnableSave.tryEmit(true)
                                    _settings.tryEmit(State.Error(R.string.write_settings_aborted_by_app_due_error))
                                }
                                else -> {
                                    _toast.tryEmit(settingsRepo.getStateDesc(msg.arg2))
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The observer is attached in setup before any request goes out, so no reply arrives
     * unobserved. Reading starts only over a Bluetooth connection; otherwise settings stays Idle.
     */
    init {
        setup()
        if (connRepo.connectionState == CONNECTION_STATE_CONNECTED &&
            connRepo.connectionMode == CONNECTION_MODE_BLUETOOTH
        ) {
            viewModelScope.launch {
                // If the repo reports no device, the state is left as it was and nothing is
                // requested.
                if (!settingsRepo.isDeviceConnected()) {
                    return@launch
                }
                whatToDo = WhatToDo.READ_SETTINGS
                _settings.tryEmit(State.Loading())
                // read the device settings, then the custom message lines one by one
                settingsRepo.request(REQ_READ_NUMBER_OF_SCHEDULES)
                settingsRepo.request(REQ_READ_ANIMATION_PARAMS)
                settingsRepo.request(REQ_READ_SCHEDULE)
                messageSlotIndex = 0
                messageLineIndex = 0
                settingsRepo.request(REQ_READ_CUSTOM_MESSAGE, messageSlotIndex, messageLineIndex)
            }
        }
    }

    /**
     * Posts the periodic action and detaches any earlier observer before attaching a new one, so a
     * second call would not deliver each reply twice.
     */
    private fun setup() {
        settingsRepo.setPeriodicAction(periodicalAction)
        liveDataRepoResult?.removeObserver(observerRepoResult)
        // The repo's result flow is turned into LiveData and observed forever, so delivery does
        // not depend on any screen lifecycle.
        liveDataRepoResult = settingsRepo.resultResp.asLiveData().apply {
            observeForever(observerRepoResult)
        }
    }

    /**
     * Decodes one speed-range bitmap. Byte 0 holds the predefined message, and each later byte
     * points at a custom message. A byte packs the message code in its low six bits and the colour
     * in the bits above. Example: 0x4C gives code 12 and colour bits 0x40, so red; with an offset
     * of 10, code 12 maps to customMessages index 2.
     */
    private fun bitmapToSpeedMessages(bitmap: ByteArray, customMessages: ArrayList<CustomMessage>): VmSpeedMessages {
        val speedMessages = VmSpeedMessages()

        bitmap.forEachIndexed { index, byte ->
            val messageCode = byte.toInt() and 0x3F
            // colorBits keeps every bit above the low six. toInt sign-extends the byte, so a byte with
            // 0x80 set never equals 0x40 and reads as amber. Only exactly 0x40 in the upper bits
            // means red.
            val colorBits = byte.toInt() and 0x3F.inv()
            if (index == 0) {
                speedMessages.apply {
                    // A code past the end of VmPredefinedMessage falls back to OFF instead of
                    // throwing.
                    predefinedMessage = VmPredefinedMessage.values().getOrElse(messageCode) { VmPredefinedMessage.OFF }
                    predefinedMessageColor = if (colorBits == 0x40) VmColor.RED else VmColor.AMBER
                }
            } else {
                // Custom entries are capped at SCHEDULE_MAX_NUMBER_OF_SPEED_MESSAGES. Codes below
                // the offset, such as an empty 0x00, give a negative index and are skipped, so
                // empty positions add no entry.
                if (speedMessages.customMessages.size < SCHEDULE_MAX_NUMBER_OF_SPEED_MESSAGES) {
                    val cIndex = messageCode - OFFSET_INDEX_OF_CUSTOM_MESSAGES
                    if (cIndex in customMessages.indices) {
                        // The entry is looked up by list position cIndex. Its UI slot is that
                        // entry's slot byte, read unsigned, plus one, so device slot 0 shows as 1.
                        // Its data is all of the message's lines joined in order.
                        VmMessage(
                            0,
                            customMessages.getOrNull(cIndex)?.slot?.toInt()?.and(0xFF)?.plus(1) ?: 0,
                            if (colorBits == 0x40) VmColor.RED else VmColor.AMBER,
                            "",
                            1,
                            data = customMessages.getOrNull(cIndex)?.lines?.fold(byteArrayOf()) { acc, bytes ->
                                acc.plus(bytes)
                            } ?: byteArrayOf()
                        )
                            .apply {
                                speedMessages.customMessages.add(this)
                            }
                    }
                }
            }
        }
        return speedMessages
    }

    /**
     * Decodes the same way as bitmapToSpeedMessages, except that no byte is set aside for a
     * predefined message. Every byte may name a custom message, up to
     * SCHEDULE_MAX_NUMBER_OF_FULL_MESSAGES entries.
     */
    private fun bitmapToFullMessages(bitmap: ByteArray, customMessages: ArrayList<CustomMessage>): VmFullMessages {
        val fullMessages = VmFullMessages()

        bitmap.forEachIndexed { _, byte ->
            val messageCode = byte.toInt() and 0x3F
            val colorBits = byte.toInt() and 0x3F.inv()
            if (fullMessages.customMessages.size < SCHEDULE_MAX_NUMBER_OF_FULL_MESSAGES) {
                val cIndex = messageCode - OFFSET_INDEX_OF_CUSTOM_MESSAGES
                if (cIndex in customMessages.indices) {
                    VmMessage(
                        0,
                        customMessages.getOrNull(cIndex)?.slot?.toInt()?.and(0xFF)?.plus(1) ?: 0,
                        if (colorBits == 0x40) VmColor.RED else VmColor.AMBER,
                        "",
                        1,
                        data = customMessages.getOrNull(cIndex)?.lines?.fold(byteArrayOf()) { acc, bytes ->
                            acc.plus(bytes)
                        } ?: byteArrayOf()
                    )
                        .apply {
                            fullMessages.customMessages.add(this)
                        }
                }
            }
        }
        return fullMessages
    }

    /**
     * Reverse of bitmapToSpeedMessages, and it always yields four bytes: the predefined message
     * with its colour, then three custom positions. Example: predefined index 3 in red gives 0x43,
     * UI slot 1 in amber gives 0x0A with an offset of 10, and an empty position gives 0x00.
     */
    private fun speedMessagesToBitmap(speedMessages: VmSpeedMessages): ByteArray {
        var result = byteArrayOf()
        repeat(4) {
            if (it == 0) {
                val predefinedMessage = speedMessages.predefinedMessage.run {
                    // indexOf returns -1 for a value that is not in the enum; that case writes
                    // code 0.
                    VmPredefinedMessage.values().indexOf(this).takeIf { i -> i != -1 } ?: 0
                }
                val predefinedMessageColor = if (speedMessages.predefinedMessageColor == VmColor.RED) {
                    0x40
                } else {
                    0x00
                }
                result = result.plus(predefinedMessageColor.and(0x3F.inv()).or(predefinedMessage.and(0x3F)).toByte())
            } else {
                val cIndex = it - 1
                // The UI slot minus one gives the device slot. Anything outside 0..17, for example
                // slot 0 becoming -1, writes code 0, which reads back the same as an empty
                // position.
                var customMessageSlot = if (cIndex in speedMessages.customMessages.indices) {
                    (speedMessages.customMessages.getOrNull(cIndex)?.slot?.minus(1) ?: 0).let { i ->
                        // slots 1..18 are stored as 10..27
                        if (i in 0..17) i + OFFSET_INDEX_OF_CUSTOM_MESSAGES else 0
                    }

                } else {
                    0x00
                }
                val customMessageColor = if (cIndex in speedMessages.customMessages.indices) {
                    if (speedMessages.customMessages.getOrNull(cIndex)?.color == VmColor.RED) {
                        0x40
                    } else {
                        0x00
                    }
                } else {
                    0x00
                }

                // The two masks keep the colour out of the code bits and the code out of the
                // colour bits, so a code above 0x3F cannot turn a message red.
                result = result.plus(customMessageColor.and(0x3F.inv()).or(customMessageSlot.and(0x3F)).toByte())
            }
        }
        return result
    }

    /**
     * Always emits SCHEDULE_MAX_NUMBER_OF_FULL_MESSAGES bytes. Positions past the end of the list
     * are padded with 0x00, which bitmapToFullMessages skips when reading back.
     */
    private fun fullMessagesToBitmap(fullMessages: VmFullMessages): ByteArray {
        var result = byteArrayOf()

        repeat(SCHEDULE_MAX_NUMBER_OF_FULL_MESSAGES) { i ->
            var customMessageColor: Int = 0x00
            var customMessageSlot: Int = 0x00
            if (i in fullMessages.customMessages.indices) {
                customMessageSlot = fullMessages.customMessages.getOrNull(i)?.slot?.minus(1)?.run {
                    if (this in 0..17) this + OFFSET_INDEX_OF_CUSTOM_MESSAGES else 0
                } ?: 0x00 // 10..27
                customMessageColor = when (fullMessages.customMessages.getOrNull(i)?.color) {
                    VmColor.RED -> 0x40
                    else -> 0x00
                }
            }
            result = result.plus(customMessageColor.and(0x3F.inv()).or(customMessageSlot.and(0x3F)).toByte())
        }
        return result
    }

    /**
     * Builds a fresh VmSettings from the device values the repo last read, starting from the
     * current Success data so other fields are kept. Speeds are stored as single kph bytes; they
     * are converted to the unit chosen by bit value 4 of protocolParams and mostly clamped to that
     * unit's range.
     */
    private fun buildSettings(): VmSettings {
        // Only a Success state is reused; Loading, Uploading, Error or Idle start from defaults.
        val vmSettings: VmSettings = if (_settings.value is State.Success) {
            (_settings.value as State.Success<VmSettings>).data.copy()
        } else {
            VmSettings()
        }


        // Both settings objects are copied, so assigning their fields below leaves the objects
        // held by the published state untouched.
        val vmDisplaySettings: VmDisplaySettings = vmSettings.displaySettings?.copy() ?: VmDisplaySettings()
        val vmMessageSettings: VmMessageSettings = vmSettings.messageSettings?.copy() ?: VmMessageSettings()

        val schedule: Schedule = settingsRepo.schedule
        val customMessages: ArrayList<CustomMessage> = settingsRepo.customMessages

        vmSettings.signMode = settingsRepo.getSignMode()

        vmDisplaySettings.speedUnit = when {
            // Bit value 4 clear means MPH: protocolParams 0x04 gives KPH, and 0x00 gives MPH.
            settingsRepo.protocolParams.toInt() and 4 == 0 -> SpeedUnit.MPH
            else -> SpeedUnit.KPH
        }

        vmDisplaySettings.minSpeedValue = if (vmDisplaySettings.speedUnit == SpeedUnit.KPH) MIN_SPEED_KPH else MIN_SPEED_MPH
        vmDisplaySettings.maxSpeedValue = if (vmDisplaySettings.speedUnit == SpeedUnit.KPH) MAX_SPEED_KPH else MAX_SPEED_MPH
        // and(0xFF) reads the byte unsigned, so a stored byte of -56 is treated as 200 kph before
        // conversion and clamping.
        vmDisplaySettings.minDisplaySpeed = schedule.minSpeed.toInt().and(0xFF).kphTo(vmDisplaySettings.speedUnit)
            .run {
                if (this < vmDisplaySettings.minSpeedValue) {
                    vmDisplaySettings.minSpeedValue
                } else if (this > vmDisplaySettings.maxSpeedValue) {
                    vmDisplaySettings.maxSpeedValue
                } else {
                    this
                }
            }
        // The maximum is clamped from below by the minimum just computed, so the range never
        // inverts. Example: a minimum of 20 and a stored maximum converting to 15 gives a maximum
        // of 20.
        vmDisplaySettings.maxDisplaySpeed = schedule.maxSpeed.toInt().and(0xFF).kphTo(vmDisplaySettings.speedUnit)
            .run {
                if (this < (vmDisplaySettings.minDisplaySpeed ?: vmDisplaySettings.minSpeedValue)) {
                    vmDisplaySettings.minDisplaySpeed ?: vmDisplaySettings.minSpeedValue
                } else if (this > vmDisplaySettings.maxSpeedValue) {
                    vmDisplaySettings.maxSpeedValue
                } else {
                    this
                }
            }
        // Mode bit 0x10 is always-on and bit 0x20 is strobe-off-above-maximum; saveSettings writes
        // back the same bits.
        vmDisplaySettings.displayAlwaysOn = schedule.mode.toInt() and 0x10 == 0x10

        vmDisplaySettings.speedLimit = schedule.speedLimit.toInt().and(0xFF).kphTo(
            vmDisplaySettings.speedUnit
        )
            .run {
                if (this < vmDisplaySettings.minSpeedValue) {
                    vmDisplaySettings.minSpeedValue
                } else if (this > vmDisplaySettings.maxSpeedValue) {
                    vmDisplaySettings.maxSpeedValue
                } else {
                    this
                }
            }
        vmDisplaySettings.toleratedSpeed = schedule.toleratedSpeed.toInt().and(0xFF).kphTo(
            vmDisplaySettings.speedUnit
        ).run {
            if (this < vmDisplaySettings.minSpeedValue) {
                vmDisplaySettings.minSpeedValue
            } else if (this > vmDisplaySettings.maxSpeedValue) {
                vmDisplaySettings.maxSpeedValue
            } else {
                this
            }
        }
        // These four thresholds are converted to the display unit but are not clamped, unlike the
        // range values above.
        vmDisplaySettings.flashDigitsAtSpeed = schedule.digitsFlashLimit.toInt().and(0xFF).kphTo(
            vmDisplaySettings.speedUnit
        )
        vmDisplaySettings.showDigitsInRedAtSpeed = schedule.showSpeedInRed.toInt().and(0xFF).kphTo(
            vmDisplaySettings.speedUnit
        )
        vmDisplaySettings.flashMessageAtSpeed = schedule.messageFlashLimit.toInt().and(0xFF).kphTo(
            vmDisplaySettings.speedUnit
        )
        vmDisplaySettings.turnStrobeOnAtSpeed = schedule.strobeLimit.toInt().and(0xFF).kphTo(
            vmDisplaySettings.speedUnit
        )
        vmDisplaySettings.turnStrobeOffAboveMaxDisplaySpeed = schedule.mode.toInt() and 0x20 == 0x20
        vmSettings.displaySettings = vmDisplaySettings
        val speed = settingsRepo.animationParams.speed
        // The device speed is flipped onto the UI scale: device value s becomes MAX - s + MIN,
        // then it is clamped. Example: with a range of 1..10, s = 3 gives 8.
        val aniSpeedIndex = ((MAX_ANIMATION_SPEED - speed) + MIN_ANIMATION_SPEED).run {
            if (this > MAX_ANIMATION_SPEED) MAX_ANIMATION_SPEED else if (this < MIN_ANIMATION_SPEED) MIN_ANIMATION_SPEED else this
        }
        vmMessageSettings.fromMinSpeedToSpeedLimit = bitmapToSpeedMessages(schedule.fromMinSpeedToSpeedLimitMessages, customMessages)
        vmMessageSettings.fromSpeedLimitToToleratedSpeed = bitmapToSpeedMessages(schedule.fromSpeedLimitToToleratedSpeedMessages, customMessages)
        vmMessageSettings.fromToleratedSpeedToMaxSpeed = bitmapToSpeedMessages(schedule.fromToleratedSpeedToMaxSpeedMessages, customMessages)
        vmMessageSettings.aboveMaxSpeed = bitmapToSpeedMessages(schedule.aboveMaxSpeedMessages, customMessages)
        vmMessageSettings.fullMessages = bitmapToFullMessages(schedule.fullMessages, customMessages)
        vmMessageSettings.animationSpeed = aniSpeedIndex
        vmSettings.messageSettings = vmMessageSettings
        return vmSettings
    }

    /**
     * WorkManager input with the app name and a file name such as settings-VMS-00001A2B-<local
     * date and time>.dat for serial 0x1A2B; the serial is formatted as eight upper-case hex
     * digits.
     */
    private fun createInputDataForSave(): Data =
        Data.Builder().run {
            putString(
                KEY_APP_NAME,
                settingsRepo.appName
            )
            putString(
                KEY_FILENAME,
                String.format(
                    "settings-%s-%08X-%s.dat", "VMS", settingsRepo.serial,
                    SimpleDateFormat("yyyyMMdd HHmmss", Locale.getDefault()).format(Calendar.getInstance().time)
                )
            )
            build()
        }

    /**
     * Decodes a speed bitmap for upload. Byte 0 becomes the range's message index and red flag.
     * Each later byte becomes a RemoteModel.Message tagged with messageType, and msgIndex keeps
     * the byte position, so it can have gaps after entries are dropped.
     */
    private fun createRemoteSpeedMessages(
        bitmap: ByteArray,
        messageType: Int,
        customMessages: ArrayList<CustomMessage>,
        messageGroup: MessageGroup?
    ): RemoteModel.SpeedMessages {
        var speedMsgIndex = 0
        var speedMsgIsRed = 0
        var messages = arrayOf<RemoteModel.Message>()
        bitmap.forEachIndexed { index, byte ->
            val messageCode = byte.toInt() and 0x3F
            val colorBits = byte.toInt() and 0x3F.inv()
            if (index == 0) {
                speedMsgIndex = messageCode
                speedMsgIsRed = if (colorBits == 0x40) 1 else 0
            } else {
                if (messages.size < SCHEDULE_MAX_NUMBER_OF_SPEED_MESSAGES) {
                    val cIndex = messageCode - OFFSET_INDEX_OF_CUSTOM_MESSAGES
                    val messageMatrix = messageGroup?.messageMatrices?.getOrNull(cIndex)
                    // When the group covers more than one location, its matrix at the same index
                    // supplies the data. With no group, or with zero or one location, the device's
                    // custom message with a matching messageIndex is used instead.
                    var rllMessHex = if ((messageGroup?.locations?.size ?: 0) > 1) {
                        messageMatrix?.data.toHex()
                    } else {
                        (customMessages.find { it.messageIndex == cIndex }
                            ?.lines?.fold(byteArrayOf()) { acc, bytes ->
                                acc.plus(bytes)
                            } ?: byteArrayOf()).toHex()
                    }
                    // An empty hex string drops the entry; that is the result when no matrix data
                    // or no matching custom message exists.
                    if (rllMessHex.isNotEmpty())
                        messages = messages.plus(
                            RemoteModel.Message(
                                id = messageMatrix?.id ?: 0,
                                msgIndex = index,
                                msgType = messageType,
                                symbolIndex = cIndex + 1,
                                msgIsRed = if (colorBits == 0x40) 1 else 0,
                                rllMessHex = rllMessHex,
                                name = messageMatrix?.name ?: ""
                            )
                        )
                }
            }
        }
        return RemoteModel.SpeedMessages(speedMsgIndex, speedMsgIsRed, messages)
    }

    /**
     * Works like createRemoteSpeedMessages, but every byte is a message position and msgType is
     * fixed at 1.
     */
    private fun createRemoteFullMessages(bitmap: ByteArray, customMessages: ArrayList<CustomMessage>, messageGroup: MessageGroup?): RemoteModel.FullMessages {
        var messages = arrayOf<RemoteModel.Message>()
        bitmap.forEachIndexed { index, byte ->
            val messageCode = byte.toInt() and 0x3F
            val colorBits = byte.toInt() and 0x3F.inv()
            if (messages.size < SCHEDULE_MAX_NUMBER_OF_FULL_MESSAGES) {
                val cIndex = messageCode - OFFSET_INDEX_OF_CUSTOM_MESSAGES
                val messageMatrix = messageGroup?.messageMatrices?.getOrNull(cIndex)
                var rllMessHex = if ((messageGroup?.locations?.size ?: 0) > 1) {
                    messageMatrix?.data.toHex()
                } else {
                    (customMessages.find { it.messageIndex == cIndex }
                        ?.lines?.fold(byteArrayOf()) { acc, bytes ->
                            acc.plus(bytes)
                        } ?: byteArrayOf()).toHex()
                }
                if (rllMessHex.isNotEmpty())
                    messages = messages.plus(
                        RemoteModel.Message(
                            id = messageMatrix?.id ?: 0,
                            msgIndex = index,
                            msgType = 1,
                            symbolIndex = cIndex + 1,
                            msgIsRed = if (colorBits == 0x40) 1 else 0,
                            rllMessHex = rllMessHex,
                            name = messageMatrix?.name ?: ""
                        )
                    )
            }
        }
        return RemoteModel.FullMessages(messages)
    }

    /**
     * Reads the repo's last device values, not newVmSettings. mode_ext chooses what goes into
     * fullMessages: 0 sends the four speed ranges in order with types 2 to 5, 1 sends only the
     * full messages, and any other value sends none.
     */
    private fun getUploadSettings(): RemoteModel.UploadSettings {
        val schedule = settingsRepo.schedule
        val customMessages = settingsRepo.customMessages
        val authDevice = settingsRepo.authDevice
        val messageGroup = loginRepo.getMessageGroup(authDevice?.messageId)
        val unit = when {
            settingsRepo.protocolParams.toInt() and 4 == 0 -> SpeedUnit.MPH
            else -> SpeedUnit.KPH
        }
        val mode = schedule.mode.toInt()
        val modeExt = schedule.mode_ext.toInt()

        // Min to Speed Limit Messages
        val toMINtoSPDLIMMsgCache = createRemoteSpeedMessages(
            schedule.fromMinSpeedToSpeedLimitMessages, 2,
            customMessages, messageGroup
        )
        // The four speed caches are built whatever mode_ext is, because each one's first-byte
        // index and colour go into the result even when its messages are left out.
        var messages = if (modeExt == 0) toMINtoSPDLIMMsgCache.messages else arrayOf()

        // Speed Limit to Tolerated Speed Messages
        val toSPDLIMtoTOLSPDCache = createRemoteSpeedMessages(
            schedule.fromSpeedLimitToToleratedSpeedMessages, 3,
            customMessages, messageGroup
        )
        messages = if (modeExt == 0) {
            messages.plus(toSPDLIMtoTOLSPDCache.messages)
        } else {
            messages
        }

        // Tolerated Speed to Max Speed Messages
        val toTOLSPDtoMAXSPDCache = createRemoteSpeedMessages(
            schedule.fromToleratedSpeedToMaxSpeedMessages, 4,
            customMessages, messageGroup
        )
        messages = if (modeExt == 0) {
            messages.plus(toTOLSPDtoMAXSPDCache.messages)
        } else {
            messages
        }

        // Above Max Speed Messages
        val toMAXSPDCache = createRemoteSpeedMessages(
            schedule.aboveMaxSpeedMessages, 5,
            customMessages, messageGroup
        )
        messages = if (modeExt == 0) {
            messages.plus(toMAXSPDCache.messages)
        } else {
            messages
        }


        messages = if (modeExt == 1) {
            messages.plus(createRemoteFullMessages(schedule.fullMessages, customMessages, messageGroup).messages)
        } else {
            messages
        }


        // Speed fields use the same unsigned kph-to-unit conversion as buildSettings but are not
        // clamped. The stealth flag comes from mode bit 0x40 and always-on from bit 0x10.
        return RemoteModel.UploadSettings(
            fromMinSpeedToSpeedLimitAndStrobeDisplayedInStealthModeAndSpeedUnit = if (mode and 0x40 == 0x40) 1 else 0,
            minDisplaySpeed = schedule.minSpeed.toInt().and(0xFF).kphTo(unit),
            maxDisplaySpeed = schedule.maxSpeed.toInt().and(0xFF).kphTo(unit),
            speedLimit = schedule.speedLimit.toInt().and(0xFF).kphTo(unit),
            toleratedSpeed = schedule.toleratedSpeed.toInt().and(0xFF).kphTo(unit),
            strobeTurnOnSpeed = schedule.strobeLimit.toInt().and(0xFF).kphTo(unit),
            digitsShownInRedAtSpeed = schedule.showSpeedInRed.toInt().and(0xFF).kphTo(unit),
            digitsFlashAtSpeed = schedule.digitsFlashLimit.toInt().and(0xFF).kphTo(unit),
            strobeTurnOffAboveMaxDisplaySpeed = if (schedule.mode.toInt() and 0x20 == 0x20) 1 else 0,
            minToSpeedLimitNumOfMessage = toMINtoSPDLIMMsgCache.msgSpeed,
            minToSpeedLimitMessageColor = toMINtoSPDLIMMsgCache.msgColor,
            speedLimitToTolSpeedNumOfMessage = toSPDLIMtoTOLSPDCache.msgSpeed,
            speedLimitToTolSpeedMessageColor = toSPDLIMtoTOLSPDCache.msgColor,
            tolSpeedToMaxSpeedNumOfMessage = toTOLSPDtoMAXSPDCache.msgSpeed,
            tolSpeedToMaxSpeedMessageColor = toTOLSPDtoMAXSPDCache.msgColor,
            aboveMaxSpeedNumOfMessage = toMAXSPDCache.msgSpeed,
            aboveMaxSpeedMessageColor = toMAXSPDCache.msgColor,
            messageFlashSpeed = schedule.messageFlashLimit.toInt().and(0xFF).kphTo(unit),
            locationId = authDevice?.locationId,
            // Display settings
            signDisplayOnFromForMinutes = arrayOf(),
            signDisplayOnDOW = "Invalid date",
            fullMessage = if (modeExt == 1) 1 else 0,
            fullMessages = messages,
            alwaysOn = if (schedule.mode.toInt() and 0x10 == 0x10) 1 else 0
        )
    }

    /**
     * Serializes the upload settings with Gson for a worker. The location id becomes an empty
     * string when there is no authorized device or no location on it.
     */
    private fun createInputDataForUpload(): Data =
        Data.Builder().run {
            val settingsData = Gson().toJson(getUploadSettings())
            putString(KEY_APP_NAME, settingsRepo.appName)
            putString(KEY_LOCATION_ID, settingsRepo.authDevice?.locationId?.toString() ?: "")
            putString(KEY_UPLOAD_SETTINGS, settingsData)
            build()
        }

    /**
     * Captures the settings and the file name first, then runs the upload on the IO dispatcher.
     * coroutineScope makes this function return only after that upload has finished.
     */
    private suspend fun uploadSettingsToCloud() {

        val uploadSettings = getUploadSettings()

        val fileName = String.format(
            "settings-VMS-%08X-%s.dat", settingsRepo.serial,
            SimpleDateFormat("yyyyMMdd HHmmss", Locale.getDefault()).format(Calendar.getInstance().time)
        )

        coroutineScope {
            launch(Dispatchers.IO) {
                uploadSettingsToCloudAction(fileName, uploadSettings)
            }
        }
    }

    /**
     * Keeps only messages that differ from the device: a message is dropped if some stored custom
     * message has the same UI slot (stored slot plus one) and identical joined bytes. Survivors
     * are appended unless an equal entry is already pending, so a message used in two ranges is
     * written once.
     */
    private fun addMessagesToBeWrittenOnDevice(vmMessages: ArrayList<VmMessage>) {
        val customMessages = settingsRepo.customMessages
        customMessages.let { custMessages ->
            vmMessages.filter { newMessage ->
                custMessages.forEach { custMessage ->
                    val customMessageData = custMessage.lines.fold(byteArrayOf()) { acc, bytes ->
                        acc.plus(bytes)
                    }
                    val customMessageSlot = custMessage.slot.toInt().and(0xFF).plus(1)
                    if (customMessageSlot == newMessage.slot && customMessageData.contentEquals(newMessage.data)) {
                        // Leaves the filter lambda from inside forEach, rejecting the message on
                        // the first match.
                        return@filter false
                    }
                }
                return@filter true
            }.forEach { msgToBeWritten ->
                messagesToBeWrittenOnDevice.find { it == msgToBeWritten }.also {
                    if (it == null) {
                        messagesToBeWrittenOnDevice.add(msgToBeWritten)
                    }
                }
            }
        }
    }

    /**
     * Encodes newVmSettings into a copy of the last read schedule and starts the write chain; the
     * observer then writes the count and the pending custom messages. Nothing is sent unless the
     * link is Bluetooth and connected. onClearSettings is called whether or not a write started.
     */
    fun saveSettings() {
        if (connRepo.connectionState == CONNECTION_STATE_CONNECTED &&
            connRepo.connectionMode == CONNECTION_MODE_BLUETOOTH
        ) {
            viewModelScope.launch {
                if (!settingsRepo.isDeviceConnected()) return@launch
                whatToDo = WhatToDo.WRITE_SETTINGS
                _settings.tryEmit(State.Uploading(data = newVmSettings))
                // Edits go to a copy, so settingsRepo.schedule itself is not modified here.
                val schedule = settingsRepo.schedule.copy()
                // The stealth bit 0x40 is cleared first and set again only for STEALTH. Example:
                // mode 0x50 becomes 0x10, then back to 0x50 if the sign mode is STEALTH.
                var flags = (schedule.mode.toInt() and 0x40.inv()).toByte()
                when (newVmSettings.signMode) {
                    SignMode.STEALTH -> {
                        flags = (flags.toInt() or 0x40).toByte()
                        schedule.mode_ext = 0.toByte()
                    }
                    SignMode.MESSAGE -> {
                        // getUploadSettings treats mode_ext 1 as full-message mode and sends only
                        // the full messages.
                        schedule.mode_ext = 1.toByte()
                    }
                    else -> {
                        schedule.mode_ext = 0.toByte()
                    }
                }
                schedule.mode = flags
                // weekDay 127 and minutes 0 are written on every save, whatever the read schedule
                // held.
                schedule.weekDay = 127.toByte()
                schedule.minutes = 0.toShort()

                newVmSettings.displaySettings?.run {
                    // UI values are converted back to kph and cut to a byte. toByte keeps the low
                    // eight bits, so 200 kph is stored as -56 and reads back as 200 through
                    // and(0xFF).
                    minDisplaySpeed?.let { schedule.minSpeed = it.toKph(speedUnit).toByte() }
                    maxDisplaySpeed?.let { schedule.maxSpeed = it.toKph(speedUnit).toByte() }

                    // Mode
                    displayAlwaysOn?.let {
                        // Sets or clears only bit 0x10 and keeps the other bits: mode 0x40 with
                        // true gives 0x50.
                        schedule.mode = it.run {
                            (0b0 or (if (this) 0b10000 else 0b00000) or (schedule.mode.toInt() and 0b10000.inv())).toByte()
                        }
                    }

                    speedLimit?.let { schedule.speedLimit = it.toKph(speedUnit).toByte() }
                    toleratedSpeed?.let { schedule.toleratedSpeed = it.toKph(speedUnit).toByte() }
                    flashDigitsAtSpeed?.let { schedule.digitsFlashLimit = it.toKph(speedUnit).toByte() }
                    showDigitsInRedAtSpeed?.let { schedule.showSpeedInRed = it.toKph(speedUnit).toByte() }
                    flashMessageAtSpeed?.let { schedule.messageFlashLimit = it.toKph(speedUnit).toByte() }
                    turnStrobeOnAtSpeed?.let { schedule.strobeLimit = it.toKph(speedUnit).toByte() }
                    turnStrobeOffAboveMaxDisplaySpeed?.let {
                        // Sets or clears only bit 0x20 and keeps the other bits: mode 0x50 with
                        // true gives 0x70.
                        schedule.mode = it.run {
                            (0b0 or (if (this) 0b100000 else 0b000000) or (schedule.mode.toInt() and 0b100000.inv())).toByte()
                        }
                    }
                }
                // The pending list is rebuilt on each save, so messages from an earlier save are
                // not written again.
                messagesToBeWrittenOnDevice.clear()
                newVmSettings.messageSettings?.run {
                    fromMinSpeedToSpeedLimit?.let {
                        schedule.fromMinSpeedToSpeedLimitMessages = speedMessagesToBitmap(it)
                        addMessagesToBeWrittenOnDevice(it.customMessages)
                    }
                    fromSpeedLimitToToleratedSpeed?.let {
                        schedule.fromSpeedLimitToToleratedSpeedMessages = speedMessagesToBitmap(it)
                        addMessagesToBeWrittenOnDevice(it.customMessages)
                    }
                    fromToleratedSpeedToMaxSpeed?.let {
                        schedule.fromToleratedSpeedToMaxSpeedMessages = speedMessagesToBitmap(it)
                        addMessagesToBeWrittenOnDevice(it.customMessages)
                    }
                    aboveMaxSpeed?.let {
                        schedule.aboveMaxSpeedMessages = speedMessagesToBitmap(it)
                        addMessagesToBeWrittenOnDevice(it.customMessages)
                    }
                    fullMessages?.let {
                        schedule.fullMessages = fullMessagesToBitmap(it)
                        addMessagesToBeWrittenOnDevice(it.customMessages)
                    }
                }
                // Only the schedule write is sent here; its success reply moves the chain on to
                // writeNumberOfSchedules.
                viewModelScope.launch {
                    settingsRepo.request(REQ_WRITE_SCHEDULE, schedule)
                }
            }
        }
        onClearSettings()
    }

    /**
     * Save is allowed only while idle and only when the edits differ from a fresh build of the
     * device values. Because this relies on VmSettings equality, editing back to the stored values
     * turns save off again.
     */
    private fun checkAndEnableSaveBtn() {
        _shouldEnableSave.value = (newVmSettings != buildSettings() &&
                whatToDo == WhatToDo.NONE)
    }

    fun showConfirmationDialog() {
        _shouldShowSaveDialog.tryEmit(true)
    }

    fun setConfirmationDialogCancelClick() {
        onDiscardSettings()
        _onDismissConfirmCancelClicked.tryEmit(true)
    }

    /**
     * Publishes the edits only while idle, so an edit made during a read or write does not replace
     * the Loading or Uploading state. The save check still runs either way.
     */
    private fun emitLatestDisplaySettings() {
        if (whatToDo == WhatToDo.NONE) {
            _settings.tryEmit(State.Success(newVmSettings))
        }
        checkAndEnableSaveBtn()
    }

    fun setStrobeLimit(strobeLimit: Int) {
        // Each setter writes into newVmSettings only when its displaySettings or messageSettings
        // exists. Otherwise the value is dropped, but the state is still published.
        newVmSettings.displaySettings?.run {
            turnStrobeOnAtSpeed = strobeLimit
        }
        emitLatestDisplaySettings()
    }

    fun setToleratedSpeed(toleratedSpeed: Int) {
        newVmSettings.displaySettings?.run {
            this.toleratedSpeed = toleratedSpeed
        }
        emitLatestDisplaySettings()
    }

    fun setSpeedLimit(speedLimit: Int) {
        newVmSettings.displaySettings?.run {
            this.speedLimit = speedLimit
        }
        emitLatestDisplaySettings()
    }

    fun setFromMinSpeedToSpeedLimit(vmSpeedMessages: VmSpeedMessages) {
        newVmSettings.messageSettings?.run {
            fromMinSpeedToSpeedLimit = vmSpeedMessages
        }
        emitLatestDisplaySettings()
    }

    fun setFromSpeedLimitToToleratedSpeed(vmSpeedMessages: VmSpeedMessages) {
        newVmSettings.messageSettings?.run {
            fromSpeedLimitToToleratedSpeed = vmSpeedMessages
        }
        emitLatestDisplaySettings()
    }

    fun setFromToleratedSpeedToMaxSpeed(vmSpeedMessages: VmSpeedMessages) {
        newVmSettings.messageSettings?.run {
            fromToleratedSpeedToMaxSpeed = vmSpeedMessages
        }
        emitLatestDisplaySettings()
    }

    fun setAboveMaxSpeed(vmSpeedMessages: VmSpeedMessages) {
        newVmSettings.messageSettings?.run {
            aboveMaxSpeed = vmSpeedMessages
        }
        emitLatestDisplaySettings()
    }


    fun setDisplayRange(from: Int, to: Int) {
        newVmSettings.displaySettings?.run {
            minDisplaySpeed = from
            maxDisplaySpeed = to
        }
        emitLatestDisplaySettings()
    }

    fun setShowDigitinRed(showDigit: Int) {
        newVmSettings.displaySettings?.run {
            showDigitsInRedAtSpeed = showDigit
        }
        emitLatestDisplaySettings()
    }

    fun setFlashDigitSpeed(flashDigitSpeed: Int) {
        newVmSettings.displaySettings?.run {
            flashDigitsAtSpeed = flashDigitSpeed
        }
        emitLatestDisplaySettings()
    }

    fun setFlashMessages(flashMassages: Int) {
        newVmSettings.displaySettings?.run {
            flashMessageAtSpeed = flashMassages
        }
        emitLatestDisplaySettings()
    }

    fun setStrobeTurnMaxDisplaySpeed(turnStrobe: Boolean) {
        newVmSettings.displaySettings?.run {
            turnStrobeOffAboveMaxDisplaySpeed = turnStrobe
        }
        emitLatestDisplaySettings()
    }


    fun setDisplayAlwaysOn(displayAlwaysOn: Boolean) {
        newVmSettings.displaySettings?.run {
            this.displayAlwaysOn = displayAlwaysOn
        }
        emitLatestDisplaySettings()
    }

    /**
     * Idle is emitted before Success because a StateFlow ignores a value equal to its current one.
     * After in-place list edits, newVmSettings is the same object, so the Idle in between forces
     * collectors to see the Success again.
     */
    fun emitLatestSettingForMessage() {
        _settings.tryEmit(State.Idle())
        _settings.tryEmit(State.Success(newVmSettings))
        checkAndEnableSaveBtn()
    }

    /**
     * A replaceAtPosition of -1 appends the message; any other value replaces that index, which
     * must be in range.
     */
    fun addAndReplaceFullMessage(result: MessageReqRes) {
        result.vmMessage?.let { vmMessage ->
            newVmSettings.messageSettings?.run {
                fullMessages?.run {
                    if (result.replaceAtPosition == -1) {
                        customMessages.add(vmMessage)
                    } else {
                        customMessages[result.replaceAtPosition] = vmMessage
                    }
                }
            }
            emitLatestSettingForMessage()
        }
    }

    fun deleteFullMessageAt(position: Int) {
        newVmSettings.messageSettings?.run {
            fullMessages?.run {
                customMessages.removeAt(position)
            }
        }
        emitLatestSettingForMessage()
    }

    /**
     * Swaps the message with its left neighbour and returns the new selected position. Without a
     * full message list it returns the position unchanged. The position must be above 0, because
     * index -1 throws.
     */
    fun moveFullMessageLeft(selectedPosition: Int): Int {
        fullMessage?.run {
            val previousMessageIndex = selectedPosition - 1
            val previousMessage = get(previousMessageIndex)
            set(previousMessageIndex, get(selectedPosition))
            set(selectedPosition, previousMessage)
            return previousMessageIndex
        }
        return selectedPosition
    }

    /**
     * Swaps the message with its right neighbour and returns the new position. The position must
     * be below the last index, or the get call throws.
     */
    fun moveFullMessageRight(selectedPosition: Int): Int {
        fullMessage?.run {
            val nextMessageIndex = selectedPosition + 1
            val nextMessage = get(nextMessageIndex)
            set(nextMessageIndex, get(selectedPosition))
            set(selectedPosition, nextMessage)
            return nextMessageIndex
        }
        return selectedPosition
    }

    /**
     * The colour is changed in place on the shared VmMessage and published only when the list
     * exists.
     */
    fun changeFullMessageColor(vmColor: VmColor, position: Int) {
        fullMessage?.run {
            get(position).color = vmColor
            emitLatestSettingForMessage()
        }
    }

    /**
     * Ignored while a chain runs. The save check runs only for user clicks, so sign modes set from
     * code do not toggle the save button.
     */
    fun setSignMode(signMode: SignMode, isUserClick: Boolean = false) {
        if (whatToDo == WhatToDo.NONE) {
            newVmSettings.signMode = signMode
            _signMode.tryEmit(signMode)
            if (isUserClick) {
                checkAndEnableSaveBtn()
            }
        }
    }

    /**
     * Live view of the list inside newVmSettings, so the move and colour methods edit
     * newVmSettings directly.
     */
    val fullMessage: ArrayList<VmMessage>?
        get() = newVmSettings.messageSettings?.fullMessages?.customMessages

    val animationSpeed: Int?
        get() = newVmSettings.messageSettings?.animationSpeed

    /**
     * Republishes the current edits after an error dialog, which brings back a Success state if no
     * chain is running.
     */
    fun onSettingsErrorOkClicked() {
        emitLatestDisplaySettings()
    }

    /**
     * The schedule count is always written as 1.
     */
    private fun writeNumberOfSchedules() {
        viewModelScope.launch {
            settingsRepo.request(REQ_WRITE_NUMBER_OF_SCHEDULES, 1)
        }
    }

    /**
     * Sends one line of the current pending message per call, and the observer calls it again
     * after each success. Once messageSlotIndex passes the last pending message the write is
     * finished: the state returns to idle, settings are rebuilt from the repo and published, and
     * an upload starts.
     */
    private fun writeCustomMessage() {
        if (messageSlotIndex < messagesToBeWrittenOnDevice.size) {
            viewModelScope.launch {
                val custMessage: VmMessage = messagesToBeWrittenOnDevice.get(messageSlotIndex)
                // each message line is 80 bytes, zero-padded
                var data = custMessage.data.sliceArray(IntRange(
                    (messageLineIndex * CUSTOM_MESSAGE_LINE_LENGTH),
                    minOf((messageLineIndex + 1) * CUSTOM_MESSAGE_LINE_LENGTH, custMessage.data.size) - 1))
                while (data.size < CUSTOM_MESSAGE_LINE_LENGTH) data += 0
                // UI slots are one-based and device slots zero-based, so UI slot 1 is sent as
                // device slot 0. A slot of 0 or less is sent unchanged.
                var slot = custMessage.slot
                settingsRepo.request(REQ_WRITE_CUSTOM_MESSAGE,
                    if (slot > 0) slot-1 else slot,
                    messageLineIndex,
                    data)
            }
        } else {
            whatToDo = WhatToDo.NONE
            newVmSettings = buildSettings()
            _settings.tryEmit(State.Success(newVmSettings))
            // The upload runs in its own coroutine after the final Success has been published.
            viewModelScope.launch {
                uploadSettingsToCloud()
            }
        }
    }

    companion object {
        /**
         * Delay in milliseconds between runs of the periodic action.
         */
        private const val INTERVAL = 5000
    }

}
