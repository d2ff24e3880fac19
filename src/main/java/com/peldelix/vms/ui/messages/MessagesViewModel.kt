/*
 * Backs the custom messages screen of a sign connected over Bluetooth. When created, it reads the
 * animation parameters and then every custom message slot, one line at a time. On save, it writes
 * them back the same way and then schedules a cloud upload of the message group. Each exchange is
 * a chain: one request goes out, and the repo result observer sends the next line only after the
 * previous reply reports success, advancing messageLineIndex and messageSlotIndex. whatToDo
 * records whether a read or a write is running and decides how failures are reported. Edits go
 * into newMessagesSettings, and oldMessagesSettings holds a deep copy of the last read or written
 * state for the save button check.
 */
package com.peldelix.vms.ui.messages

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.google.gson.Gson
import com.peldelix.vms.CONNECTION_MODE_BLUETOOTH
import com.peldelix.vms.CONNECTION_STATE_CONNECTED
import com.peldelix.vms.CUSTOM_MESSAGE_LINE_LENGTH
import com.peldelix.vms.CUSTOM_MESSAGE_NUMBER_OF_LINES
import com.peldelix.vms.KEY_APP_NAME
import com.peldelix.vms.KEY_FILENAME
import com.peldelix.vms.KEY_USER_ACCOUNT
import com.peldelix.vms.MAX_ANIMATION_SPEED
import com.peldelix.vms.MAX_NUMBER_OF_CUSTOM_MESSAGES
import com.peldelix.vms.MESSAGE_MSG
import com.peldelix.vms.MIN_ANIMATION_SPEED
import com.peldelix.vms.MainApplication
import com.peldelix.vms.R
import com.peldelix.vms.data.CustomMessage
import com.peldelix.vms.data.DataModule
import com.peldelix.vms.data.MessageGroup
import com.peldelix.vms.data.MessageMatrix
import com.peldelix.vms.data.repo.BaseRepo.Companion.REQ_READ_ANIMATION_PARAMS
import com.peldelix.vms.data.repo.BaseRepo.Companion.REQ_READ_CUSTOM_MESSAGE
import com.peldelix.vms.data.repo.BaseRepo.Companion.REQ_WRITE_ANIMATION_PARAMS
import com.peldelix.vms.data.repo.BaseRepo.Companion.REQ_WRITE_CUSTOM_MESSAGE
import com.peldelix.vms.data.repo.ConnectionRepo
import com.peldelix.vms.data.repo.LoginRepo
import com.peldelix.vms.data.repo.MessagesRepo
import com.peldelix.vms.data.repo.RepoResult
import com.peldelix.vms.data.ui.VmColor
import com.peldelix.vms.data.ui.VmCustomMessagesSettings
import com.peldelix.vms.data.ui.VmMessage
import com.peldelix.vms.remote.RemoteModel
import com.peldelix.vms.ui.base.BaseViewModel
import com.peldelix.vms.utils.State
import com.peldelix.vms.utils.extensions.toHex
import com.peldelix.vms.workers.UploadCustomMessagesToCloudWorker
import com.peldelix.vms.workers.makeStatusNotification
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@dagger.hilt.android.lifecycle.HiltViewModel
class MessagesViewModel @Inject constructor(
    private val connRepo: ConnectionRepo,
    private val messagesRepo: MessagesRepo,
    private val loginRepo: LoginRepo
) : BaseViewModel() {

    companion object {
        /**
         * Delay between runs of periodicalAction, passed to setPeriodicAction as a Long.
         */
        private const val INTERVAL = 5000//milliseconds
    }

    /**
     * Marks which chained exchange is in progress. The result observer uses it to pick the failure
     * handling, and checkAndEnableSaveBtn keeps Save disabled unless it is NONE.
     */
    enum class WhatToDo {
        NONE,
        READ_SETTINGS,
        WRITE_SETTINGS
    }

    /**
     * Changes newMessagesSettings in place, re-emits it as Success and re-evaluates the save
     * button. This same pattern is shared by the other two setters below.
     */
    fun setAnimationSpeed(speed: Int) {
        newMessagesSettings.animationSpeed = speed
        _messagesSettings.tryEmit(State.Success(newMessagesSettings))
        checkAndEnableSaveBtn()
    }

    /**
     * position must be a valid index into messages, otherwise ArrayList throws. copy(name = ...)
     * keeps every other field of the message.
     */
    fun setCustomMessageName(name: String, position: Int) {
        val vmMessage = newMessagesSettings.messages[position].copy(name = name)
        newMessagesSettings.messages[position] = vmMessage
        _messagesSettings.tryEmit(State.Success(newMessagesSettings))
        checkAndEnableSaveBtn()
    }

    /**
     * Replaces the whole message at position with the result of the edit screen, without checking
     * that its slot matches position.
     */
    fun setResultFromEditMessage(vmMessage: VmMessage, position: Int) {
        newMessagesSettings.messages[position] = vmMessage
        _messagesSettings.tryEmit(State.Success(newMessagesSettings))
        checkAndEnableSaveBtn()
    }

    /**
     * Only acts when connected in Bluetooth mode. Otherwise it shows the not-connected toast, or
     * does nothing when connected in another mode. It first updates the repo's message group, then
     * starts the write chain that the result observer continues.
     */
    fun saveMessagesSettings() {
        when (connRepo.connectionState) {
            CONNECTION_STATE_CONNECTED -> {
                when (connRepo.connectionMode) {
                    CONNECTION_MODE_BLUETOOTH -> {
                        if (messagesRepo.isDeviceConnected()) {
                            val animParams = messagesRepo.animationParams.copy()
                            //Keep the animation speed within 1..4, so the sign never receives a speed of 0
                            var animationSpeed = newMessagesSettings.animationSpeed ?: 1
                            if (animationSpeed > MAX_ANIMATION_SPEED) {
                                animationSpeed = MAX_ANIMATION_SPEED
                            } else if (animationSpeed < MIN_ANIMATION_SPEED) {
                                animationSpeed = MIN_ANIMATION_SPEED
                            }
                            // Converts the screen speed to the byte the sign uses by reversing the
                            // scale: screen speed 3 gives 4 - 3 + 1 = 2, and screen speed 1 gives
                            // 4.
                            animParams.speed = (4 - animationSpeed + 1).toByte()
                            val device = messagesRepo.authDevice
                            // device may be null, so both lookups receive a null id in that case.
                            val location = messagesRepo.getLocation(device?.locationId)
                            var messageGroup =
                                messagesRepo.getMessageGroup(device?.messageId)?.copy()
                            if (messageGroup == null) {
                                // With no stored group, a default group is built whose only
                                // location is the device's location when one was found, or no
                                // location otherwise.
                                messageGroup = MessageGroup(
                                    0,
                                    "",
                                    arrayListOf(1, 2, 3, 4),
                                    1,
                                    "15",
                                    15,
                                    "",
                                    Pair(0, 0),
                                    arrayListOf(),
                                    if (location == null) arrayListOf() else arrayListOf(location)
                                )
                            }
                            //Update
                            messageGroup.name = newMessagesSettings.name
                            // Maps the byte back to the screen scale so the stored group matches
                            // what is sent: byte 2 gives (4 - 2) + 1 = 3. The clamp below then
                            // keeps it inside MIN_ANIMATION_SPEED..MAX_ANIMATION_SPEED.
                            messageGroup.animationSpeed = (4 - animParams.speed) + 1
                            if (messageGroup.animationSpeed!! > MAX_ANIMATION_SPEED) {
                                messageGroup.animationSpeed = MAX_ANIMATION_SPEED
                            } else if (messageGroup.animationSpeed!! < MIN_ANIMATION_SPEED) {
                                messageGroup.animationSpeed = MIN_ANIMATION_SPEED
                            }

                            // Walks every edited message and makes the group's matrix at the same
                            // index hold its data and name.
                            val totalMsgs = newMessagesSettings.messages.size
                            for (i in 0 until totalMsgs) {
                                // Reuses the matrix at index i, or appends a new one with id i +
                                // 1. Because i grows by one from 0, each appended matrix lands
                                // exactly at index i. If the group has no matrix list, matrix
                                // stays null and nothing is updated for that index.
                                val matrix = messageGroup.messageMatrices?.let { matrices ->
                                    if (i in matrices.indices) {
                                        matrices[i]
                                    } else {
                                        MessageMatrix(i + 1, byteArrayOf(), "", 1).apply {
                                            matrices.add(this)
                                        }
                                    }
                                }
                                // With more than one location, the group's existing matrix data is
                                // kept. With zero or one location, the edited message data is
                                // used.
                                val mtrxData = if ((messageGroup.locations?.size
                                        ?: 0) > 1
                                ) {//if shared multi locations get MessageMatrix.data
                                    matrix?.data
                                } else {
                                    newMessagesSettings.messages[i].data
                                }
                                // Empty or null data never overwrites a matrix, so such a message
                                // keeps the matrix's previous data and name.
                                if (mtrxData != null && mtrxData.isNotEmpty()) {
                                    matrix?.data = mtrxData
                                    matrix?.name = newMessagesSettings.messages[i].name
                                }
                            }

                            // The repo holds the updated group before the sign confirms anything.
                            // getUploadCustomMessages later reads this group for the cloud upload.
                            messagesRepo.setMessageGroup(messageGroup)

                            // Save settings to the signboard
                            viewModelScope.launch {
                                // From here on, failures are treated as write failures, and
                                // checkAndEnableSaveBtn keeps Save disabled until the chain ends.
                                whatToDo = WhatToDo.WRITE_SETTINGS
                                _messagesSettings.tryEmit(
                                    State.Uploading(data = newMessagesSettings)
                                )
                                // The animation parameters go out first. Their success reply is
                                // ignored by the observer, so the line chain below starts without
                                // waiting for it.
                                messagesRepo.request(
                                    REQ_WRITE_ANIMATION_PARAMS,
                                    animParams
                                )
                                //Send each message, line by line
                                messageSlotIndex = 0 //Starting slot index is 0
                                messageLineIndex = 0
                                // Slots past the end of the edited list are written from a default
                                // VmMessage, so the chain still covers every slot up to
                                // MAX_NUMBER_OF_CUSTOM_MESSAGES.
                                val msg = if (messageSlotIndex < newMessagesSettings.messages.size) {
                                    newMessagesSettings.messages[messageSlotIndex]
                                } else {
                                    VmMessage()
                                }
                                var data = msg.data.sliceArray(
                                    (messageLineIndex * CUSTOM_MESSAGE_LINE_LENGTH) until minOf((messageLineIndex + 1) * CUSTOM_MESSAGE_LINE_LENGTH, msg.data.size)
                                )
                                while (data.size < CUSTOM_MESSAGE_LINE_LENGTH) {//pad the line to 80 columns
                                    data += 0x00
                                }
                                messagesRepo.request(
                                    REQ_WRITE_CUSTOM_MESSAGE,
                                    messageSlotIndex, messageLineIndex, data
                                )
                            }
                        }
                        // Runs right after the coroutine is launched, without waiting for it, and
                        // also when the device was not connected.
                        onClearSettings()
                    }
                }
            }
            else -> _toast.tryEmit(R.string.stat_not_connected)
        }
    }

    /**
     * Null when MainApplication.instance is null, in which case the cloud upload is never
     * enqueued.
     */
    private val workManager = MainApplication.instance?.let {
        WorkManager.getInstance(it.applicationContext)
    }

    /**
     * Starts as Idle. It becomes Loading or Uploading while a chain runs, Success with the
     * settings, or Error with a message resource.
     */
    private val _messagesSettings =
        MutableStateFlow<State<VmCustomMessagesSettings>>(State.Idle())
    val messagesSettings = _messagesSettings.asStateFlow()
    /**
     * Edited by the setters in place and emitted as the screen state.
     */
    private var newMessagesSettings = VmCustomMessagesSettings()
    /**
     * A Gson deep copy of the last settings read from or written to the sign, so later in-place
     * edits of newMessagesSettings cannot change it.
     */
    private var oldMessagesSettings = VmCustomMessagesSettings()
    private var whatToDo = WhatToDo.NONE
    /**
     * Cursor of the line-by-line exchange, shared by the init block, saveMessagesSettings and the
     * result observer. Slot runs up to MAX_NUMBER_OF_CUSTOM_MESSAGES and line up to
     * CUSTOM_MESSAGE_NUMBER_OF_LINES.
     */
    private var messageSlotIndex = 0
    private var messageLineIndex = 0

    /**
     * The observer was added with observeForever, which is not tied to a lifecycle, so it must be
     * removed here. The periodic action must also be removed, or both would outlive the ViewModel.
     */
    override fun onCleared() {
        liveDataRepoResult?.removeObserver(observerRepoResult)
        messagesRepo.removePeriodicAction(periodicalAction)
        connRepo.onCleared()
        messagesRepo.onCleared()
        super.onCleared()
    }

    /**
     * Kept so that setup and onCleared can detach observerRepoResult from the same LiveData it was
     * attached to.
     */
    private var liveDataRepoResult: LiveData<RepoResult>? = null

    /**
     * Removes itself, shows the not-connected toast when disconnected, and then reschedules itself
     * INTERVAL milliseconds later. It therefore repeats until onCleared removes it.
     */
    private val periodicalAction = object : Runnable {//This task runs every 5 seconds
        override fun run() {
            messagesRepo.removePeriodicAction(this)
            when (connRepo.connectionState) {
                CONNECTION_STATE_CONNECTED -> {
                    when (connRepo.connectionMode) {
                        CONNECTION_MODE_BLUETOOTH -> {
                            viewModelScope.launch {
                            }
                        }
                    }
                }
                else -> _toast.tryEmit(R.string.stat_not_connected)
            }
            messagesRepo.setPeriodicAction(this, INTERVAL.toLong())
        }
    }

    /**
     * Must run before any request is sent, so that no reply arrives before the observer is
     * attached. Removing the old observer first keeps a second call from attaching it twice.
     */
    private fun setup() {
        messagesRepo.setPeriodicAction(periodicalAction)
        liveDataRepoResult?.removeObserver(observerRepoResult)
        liveDataRepoResult = messagesRepo.resultResp.asLiveData()?.apply {
            observeForever(observerRepoResult)
        }
    }

    /**
     * Handles only MESSAGE_MSG results. arg1 is the request code and arg2 is the status, where 0
     * means success. Successful replies to the animation parameter requests fall through without
     * effect.
     */
    private var observerRepoResult = Observer<RepoResult> { result ->
        when (result.what) {
            MESSAGE_MSG -> {
                when (result.arg2) {
                    0 -> {
                        when (result.arg1) {
                            REQ_READ_CUSTOM_MESSAGE -> {
                                // Advances the cursor line by line, wrapping into the next slot.
                                // The read therefore issues MAX_NUMBER_OF_CUSTOM_MESSAGES ×
                                // CUSTOM_MESSAGE_NUMBER_OF_LINES requests in total.
                                if (++messageLineIndex >= CUSTOM_MESSAGE_NUMBER_OF_LINES) {
                                    messageLineIndex = 0
                                    messageSlotIndex++ //Move to the next slot
                                }
                                if (messageSlotIndex < MAX_NUMBER_OF_CUSTOM_MESSAGES) {
                                    viewModelScope.launch {
                                        messagesRepo.request(
                                            REQ_READ_CUSTOM_MESSAGE,
                                            messageSlotIndex, messageLineIndex
                                        )
                                    }
                                } else {
                                    // The read is complete. The settings are rebuilt from the
                                    // repo's data and snapshotted into oldMessagesSettings, so
                                    // Save stays disabled until the user changes something.
                                    whatToDo = WhatToDo.NONE
                                    newMessagesSettings = getMessagesSettings()
                                    oldMessagesSettings =
                                        Gson().fromJson(
                                            Gson().toJson(newMessagesSettings),
                                            VmCustomMessagesSettings::class.java
                                        )
                                    _messagesSettings.tryEmit(State.Success(newMessagesSettings))
                                }
                            }
                            REQ_WRITE_CUSTOM_MESSAGE -> {
                                // Same cursor step as the read. The next line is built with the
                                // same slice-and-pad rule used in saveMessagesSettings.
                                if (++messageLineIndex >= CUSTOM_MESSAGE_NUMBER_OF_LINES) {
                                    messageLineIndex = 0
                                    messageSlotIndex++ //Move to the next slot
                                }
                                if (messageSlotIndex < MAX_NUMBER_OF_CUSTOM_MESSAGES) {
                                    viewModelScope.launch {
                                        val msg =
                                            if (messageSlotIndex < newMessagesSettings.messages.size) {
                                                newMessagesSettings.messages[messageSlotIndex]
                                            } else {
                                                VmMessage()
                                            }
                                        var data = msg.data.sliceArray(
                                            (messageLineIndex * CUSTOM_MESSAGE_LINE_LENGTH) until minOf((messageLineIndex + 1) * CUSTOM_MESSAGE_LINE_LENGTH, msg.data.size)
                                        )
                                        while (data.size < CUSTOM_MESSAGE_LINE_LENGTH) {//pad the line to 80 columns
                                            data += 0x00
                                        }
                                        messagesRepo.request(
                                            REQ_WRITE_CUSTOM_MESSAGE,
                                            messageSlotIndex, messageLineIndex, data
                                        )
                                    }
                                } else {
                                    //Success!
                                    whatToDo = WhatToDo.NONE
                                    // After the last line, the settings are rebuilt from the repo
                                    // so the screen and the snapshot match what was written.
                                    newMessagesSettings = getMessagesSettings()
                                    oldMessagesSettings =
                                        Gson().fromJson(
                                            Gson().toJson(newMessagesSettings),
                                            VmCustomMessagesSettings::class.java
                                        )
                                    _messagesSettings.tryEmit(State.Success(newMessagesSettings))

                                    viewModelScope.launch {
                                        // Launched separately, so a slow upload setup does not
                                        // delay the Success emission above.
                                        uploadCustomMessagesToCloud()//Upload Custom Messages to the cloud
                                    }
                                }
                            }
                        }
                    }
                    else -> {
                        // Failure statuses are acted on only during a chain. With whatToDo NONE
                        // they are ignored.
                        if (whatToDo == WhatToDo.READ_SETTINGS) {
                            when (result.arg1) { //Send Failed
                                // A failed read ends the chain with an Error state. Failures of
                                // other requests only show the status description as a toast.
                                REQ_READ_ANIMATION_PARAMS, REQ_READ_CUSTOM_MESSAGE -> {
                                    whatToDo = WhatToDo.NONE
                                    _messagesSettings.tryEmit(
                                        State.Error(R.string.reading_settings_aborted_by_app_due_error)
                                    )
                                }
                                else -> _toast.tryEmit(
                                    messagesRepo.getStateDesc(result.arg2)
                                )
                            }
                        } else if (whatToDo == WhatToDo.WRITE_SETTINGS) {
                            when (result.arg1) { //Send Failed
                                // Only a failed custom message write aborts the chain and
                                // re-enables Save. A failed animation parameter write only shows a
                                // toast.
                                REQ_WRITE_CUSTOM_MESSAGE -> {
                                    whatToDo = WhatToDo.NONE
                                    _shouldEnableSave.tryEmit(true)
                                    _messagesSettings.tryEmit(
                                        State.Error(R.string.write_settings_aborted_by_app_due_error)
                                    )
                                }
                                else -> _toast.tryEmit(
                                    messagesRepo.getStateDesc(result.arg2)
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Must stay below the property declarations it uses. Kotlin runs initializers in declaration
     * order, so setup would otherwise see observerRepoResult and periodicalAction still null.
     */
    init {
        setup()
        when (connRepo.connectionState) {
            CONNECTION_STATE_CONNECTED -> {
                when (connRepo.connectionMode) {
                    CONNECTION_MODE_BLUETOOTH -> {
                        viewModelScope.launch {
                            // Without a connected device, the state stays Idle and no read starts.
                            if (!messagesRepo.isDeviceConnected())
                                return@launch
                            whatToDo = WhatToDo.READ_SETTINGS
                            _messagesSettings.tryEmit(State.Loading())
                            // The animation parameters and the first custom message line are
                            // requested back to back. Only the custom message replies drive the
                            // rest of the chain.
                            messagesRepo.request(REQ_READ_ANIMATION_PARAMS)
                            //Then, get the custom messages. Starting slot index is 0
                            messageSlotIndex = 0
                            messageLineIndex = 0
                            messagesRepo.request(
                                REQ_READ_CUSTOM_MESSAGE,
                                messageSlotIndex, messageLineIndex
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Tries numbered names 1 through 100 and returns the first one that no group already uses,
     * comparing trimmed group names case-insensitively. It returns null when all 100 are taken. It
     * also returns null when messageGroups is null, because indexOfFirst then yields null rather
     * than -1.
     */
    private fun generateMessageGroupName(messageGroups: ArrayList<MessageGroup>?): String? {
        var counter = 1
        while (counter in 1..100) {
            // Uses the localized pattern when resources are available, falling back to the English
            // pattern.
            var proposedDefaultName: String = appResources?.let { res ->
                String.format(
                    res.getString(R.string.default_message_group_name),
                    counter
                )
            } ?: run {
                String.format(
                    "Message Group #%d",
                    counter
                )
            }
            val index = messageGroups?.indexOfFirst { group ->
                group.name?.trim()?.uppercase(Locale.ROOT) == proposedDefaultName.uppercase(Locale.ROOT)
            }
            if (index == -1) {//acceptable
                return proposedDefaultName
            }
            counter++
        }
        return null
    }

    /**
     * Turns the raw messages read from the sign into at most MAX_NUMBER_OF_CUSTOM_MESSAGES screen
     * messages. Each takes its id and name from the group's matrix at the same slot index, when
     * that matrix exists.
     */
    private fun createMessages(
        animationSpeed: Int = 1,
        messages: ArrayList<CustomMessage>,
        messageGroup: MessageGroup?
    ): ArrayList<VmMessage> {
        val result = ArrayList<VmMessage>()
        messages.forEach { msg ->
            if (result.size < MAX_NUMBER_OF_CUSTOM_MESSAGES) {
                // Reads the slot byte as unsigned, so a byte of -1 becomes slot 255 rather than
                // -1.
                val slot = msg.slot.toInt() and 0xFF
                val matrix = messageGroup?.messageMatrices?.let { matrices ->
                    if (slot in matrices.indices) matrices[slot] else null
                }
                var msgDt = byteArrayOf()
                // Concatenates the lines in order into one array, which saveMessagesSettings later
                // slices back into lines.
                msg.lines.forEach { lineData ->
                    msgDt += lineData
                }
                val matId = matrix?.id ?: 0
                val backgroundColor = VmColor.AMBER
                val matName = matrix?.name ?: ""
                val vmMessage = VmMessage(
                    matId,
                    slot + 1,//Slots are shown 1-based
                    backgroundColor,
                    matName,
                    animationSpeed,
                    data = msgDt
                )
                result.add(vmMessage)
            }
        }
        return result
    }

    /**
     * Keeps any other fields of the current Success state, and only replaces speed, name and
     * messages with values derived from the repo.
     */
    private fun getMessagesSettings(): VmCustomMessagesSettings {
        val settings: VmCustomMessagesSettings =
            if (_messagesSettings.value is State.Success) {
                (_messagesSettings.value as State.Success<VmCustomMessagesSettings>).data.copy()
            } else {
                VmCustomMessagesSettings()
            }
        val messages = messagesRepo.customMessages
        val device = messagesRepo.authDevice
        var messageGroup = messagesRepo.getMessageGroup(device?.messageId)
        if (messageGroup == null) {//Fall back to the group with id 0
            messageGroup = messagesRepo.getMessageGroup(0)
        }
        val speed = messagesRepo.animationParams.speed
        // Converts the stored byte to the screen scale and clamps it. A byte of 2 gives 4 - 2 + 1
        // = 3, and a byte of 0 gives 5, which is then limited to MAX_ANIMATION_SPEED.
        val animationSpeed = maxOf(
            minOf(
                MAX_ANIMATION_SPEED,
                4 - speed + 1
            ),
            MIN_ANIMATION_SPEED
        )
        settings.animationSpeed = animationSpeed
        // A group without a name gets a generated one, which can still be null when
        // generateMessageGroupName finds none free.
        settings.name = messageGroup?.name ?: generateMessageGroupName(messagesRepo.messageGroups)
        settings.messages = createMessages(animationSpeed, messages, messageGroup)
        return settings
    }

    /**
     * Leaves the Error state by showing the current edits again, so the user can retry the save.
     */
    fun onMessageSettingsErrorOkClicked() {
        _messagesSettings.tryEmit(State.Success(newMessagesSettings))
        checkAndEnableSaveBtn()
    }

    /**
     * Enabled only when the edits differ from the last read or written snapshot and no read or
     * write chain is running.
     */
    private fun checkAndEnableSaveBtn() {
        _shouldEnableSave.value =
            (newMessagesSettings != oldMessagesSettings) && (whatToDo == WhatToDo.NONE)
    }

    /**
     * Builds the message group that is uploaded to the cloud.
     */
    private fun getUploadCustomMessages(): RemoteModel.UploadMessageGroup {
        val device = messagesRepo.authDevice
        var messageGroup = messagesRepo.getMessageGroup(device?.messageId)
        if (messageGroup == null) {//Fall back to the group with id 0
            messageGroup = messagesRepo.getMessageGroup(0)
        }
        // Missing values default to id 0, an empty name, matrix type 15 and speed 1. Each matrix's
        // data is hex-encoded with toHex, and locations are sent by id only.
        return RemoteModel.UploadMessageGroup(
            messageGroup?.id ?: 0,
            messageGroup?.name ?: "",
            messageGroup?.matrixTypeId ?: 15,
            messageGroup?.animationSpeed ?: 1,
            messageGroup?.animationSpeed ?: 1,
            messageGroup?.messageMatrices?.map { mmtx ->
                RemoteModel.Matrix(
                    messageGroup.id ?: 0,
                    mmtx.id ?: 0,
                    mmtx.data?.toHex() ?: "",
                    mmtx.name ?: "",
                    messageGroup.animationSpeed ?: 1
                )
            }?.toTypedArray() ?: arrayOf(),
            messageGroup?.locations?.map { loc ->
                loc.id
            }?.toTypedArray() ?: arrayOf()
        )
    }

    /**
     * To avoid conflicts between works, the work is enqueued under a unique name
     * with [ExistingPeriodicWorkPolicy.REPLACE], which replaces any pending work with the new work.
     */
    private suspend fun uploadCustomMessagesToCloud() {
        // Built before any IO work starts, from the group that saveMessagesSettings stored in the
        // repo.
        val uploadMessageGroup: RemoteModel.UploadMessageGroup = getUploadCustomMessages()
        val datetime = SimpleDateFormat(
            "yyyyMMdd HHmmss",
            Locale.getDefault()
        ).format(Calendar.getInstance().time)
        // The serial becomes eight uppercase hex digits and the time keeps its space. For example,
        // serial 4660 gives messages-VMS-00001234-<date time>.dat.
        val fileName = "messages-VMS-%08X-%s.dat".format(messagesRepo.serial, datetime)

        // coroutineScope waits for the IO child, so this function returns only after the work has
        // been enqueued.
        coroutineScope {
            launch(Dispatchers.IO) {
                // Old upload files are cleaned up before the new one is written.
                messagesRepo.cleanupUploadMessagesFiles()

                messagesRepo.saveUploadMessagesToFile(fileName, uploadMessageGroup)

                if (!messagesRepo.isUserAuthenticated()) {
                    // Copies the stored account into DataModule.userAccount before it is
                    // serialized into the worker's input below.
                    loginRepo.getGlobalUserAccount(messagesRepo.username)?.let { userAccount ->
                        DataModule.userAccount.username = userAccount.username
                        DataModule.userAccount.password = userAccount.password
                        DataModule.userAccount.token = userAccount.token
                    }
                }

                val constraints =
                    Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

                // Runs every 15 minutes, which is WorkManager's minimum periodic interval, and
                // only with a network connection. A retry waits 10 seconds, growing linearly.
                val request: PeriodicWorkRequest =
                    PeriodicWorkRequestBuilder<UploadCustomMessagesToCloudWorker>(
                        15,
                        TimeUnit.MINUTES
                    ).setConstraints(constraints).setBackoffCriteria(
                        BackoffPolicy.LINEAR,
                        10000L,
                        TimeUnit.MILLISECONDS
                    ).setInputData(
                        //transfer values to the worker
                        Data.Builder().apply {
                            putString(KEY_APP_NAME, messagesRepo.appName)
                            putString(KEY_FILENAME, fileName)
                            putString(KEY_USER_ACCOUNT, Gson().toJson(DataModule.userAccount))
                        }.build()
                    ).build()

                // Skipped when workManager is null.
                workManager?.enqueueUniquePeriodicWork(
                    "upload_messages_settings_work",
                    ExistingPeriodicWorkPolicy.REPLACE,//Replace the previous work, if it wasn't started
                    request
                )

                //Notify about network conditions
                appContext?.let { ctx ->
                    if (!messagesRepo.isNetworkAvailable(ctx)) {
                        // The work stays enqueued and waits for its network constraint. The
                        // notification only tells the user that the upload is waiting for a
                        // network.
                        appResources?.let { res ->
                            makeStatusNotification(
                                ctx,
                                messagesRepo.appName ?: "",
                                res.getString(R.string.uploading_custom_messages_to_cloud) + "\r\n" +
                                        res.getString(R.string.network_not_available)
                            )
                        }
                    }
                }
            }
        }
    }
}//class MessagesViewModel
