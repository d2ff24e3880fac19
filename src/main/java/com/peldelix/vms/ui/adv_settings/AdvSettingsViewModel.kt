/*
 * Reads the device's LED and detection parameters over Bluetooth and decodes them into a
 * VmAdvSettings the screen shows. It also keeps an editable working copy, encodes user edits back
 * into raw bytes, and schedules a cloud upload after a successful write. Control runs from init,
 * which registers the repo-result observer and starts the reads, through that observer, which
 * turns replies into State emissions. The setters change the working copy and recompute whether
 * saving is allowed. The shared whatToDo flag records which read or write is pending, so a failed
 * reply can be reported against the right operation.
 */
package com.peldelix.vms.ui.adv_settings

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
import com.peldelix.vms.KEY_APP_NAME
import com.peldelix.vms.KEY_FILENAME
import com.peldelix.vms.KEY_LOCATION_ID
import com.peldelix.vms.KEY_USER_ACCOUNT
import com.peldelix.vms.MESSAGE_MSG
import com.peldelix.vms.MainApplication
import com.peldelix.vms.MsgManager
import com.peldelix.vms.R
import com.peldelix.vms.data.DataModule
import com.peldelix.vms.data.DetectionMode
import com.peldelix.vms.data.FlashingLength
import com.peldelix.vms.data.FlashingSpeed
import com.peldelix.vms.data.repo.AdvSettingsRepo
import com.peldelix.vms.data.repo.BaseRepo.Companion.REQ_READ_DETECTION_PARAMS
import com.peldelix.vms.data.repo.BaseRepo.Companion.REQ_READ_LEDS_PARAMS
import com.peldelix.vms.data.repo.BaseRepo.Companion.REQ_WRITE_DETECTION_PARAMS
import com.peldelix.vms.data.repo.BaseRepo.Companion.REQ_WRITE_LEDS_PARAMS
import com.peldelix.vms.data.repo.ConnectionRepo
import com.peldelix.vms.data.repo.LoginRepo
import com.peldelix.vms.data.repo.RepoResult
import com.peldelix.vms.data.ui.VmAdvSettings
import com.peldelix.vms.data.ui.VmDetectionMode
import com.peldelix.vms.data.ui.VmFlashingLength
import com.peldelix.vms.data.ui.VmFlashingSpeed
import com.peldelix.vms.remote.RemoteModel
import com.peldelix.vms.ui.base.BaseViewModel
import com.peldelix.vms.utils.State
import com.peldelix.vms.utils.extensions.nibbleToPercent
import com.peldelix.vms.utils.extensions.percentToNibble
import com.peldelix.vms.workers.UPLOAD_ADV_SETTINGS_WORK_NAME
import com.peldelix.vms.workers.UploadAdvSettingsToCloudWorker
import com.peldelix.vms.workers.makeStatusNotification
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.experimental.or
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@dagger.hilt.android.lifecycle.HiltViewModel
class AdvSettingsViewModel @Inject constructor(
    private val connRepo: ConnectionRepo,
    private val advSettingsRepo: AdvSettingsRepo,
    internal val loginRepo: LoginRepo,
) : BaseViewModel() {

    /**
     * Null when MainApplication.instance is null; the upload is then never enqueued, because the
     * enqueue call goes through ?.
     */
    private val workManager = if (MainApplication.instance != null) WorkManager.getInstance(MainApplication.instance!!.applicationContext) else null

    /**
     * Working copy that the setters edit in place. It is replaced with a fresh decode after each
     * successful detection read or write, and checkAndEnableSaveBtn compares it with the device
     * values.
     */
    private var newVmAdvSettings: VmAdvSettings = VmAdvSettings()

    private val _advSettings = MutableStateFlow<State<VmAdvSettings>>(State.Idle())
    val advSettings = _advSettings.asStateFlow()

    var navigationId: Int? = null

    /**
     * The observer was attached with observeForever, so it has to be removed by hand; otherwise
     * the LiveData keeps holding it and this view model after clearing.
     */
    override fun onCleared() {
        liveDataRepoResult?.removeObserver(observerRepoResult)
        advSettingsRepo.removePeriodicAction(periodicalAction)
        connRepo.onCleared()
        advSettingsRepo.onCleared()
        super.onCleared()
    }

    /**
     * Removes any earlier observer before wrapping the flow again, so calling setup twice never
     * leaves two observers receiving the same result.
     */
    private fun setup() {
        advSettingsRepo.setPeriodicAction(periodicalAction)
        liveDataRepoResult?.removeObserver(observerRepoResult)
        liveDataRepoResult = advSettingsRepo.resultResp.asLiveData()
        liveDataRepoResult?.observeForever(observerRepoResult)
    }

    /**
     * Starts from a copy of the current Success data, so fields not set below keep their values,
     * then overwrites the settings fields from the repository's raw parameter bytes.
     */
    private fun buildAdvSettings(): VmAdvSettings {
        val advSettings = when(val state = _advSettings.value) {
            is State.Success -> state.data.copy()
            else -> VmAdvSettings()
        }

        val ledsParams = advSettingsRepo.ledsParams
        val detectionParams = advSettingsRepo.detectionParams

        // high nibble holds the minimum brightness, low nibble the maximum
        advSettings.minLedBrightness = ((ledsParams.brightness.toInt() and 0xf0) shr 4).nibbleToPercent()
        advSettings.maxLedBrightness = (ledsParams.brightness.toInt() and 0x0f).nibbleToPercent()


        // Only the low nibble picks the speed: 0..6 is FAST, 7..10 MEDIUM, 11..15 SLOW. The bytes
        // saveAdvSettings writes (38 = 0x26, 74 = 0x4A, 110 = 0x6E) have low nibbles 6, 10 and 14,
        // so they decode back to the same speed.
        val ledBlink = (ledsParams.digitsBlink.toInt() and 0x0f)
        advSettings.ledFlashingSpeed = when {
            (ledBlink <= 6) -> FlashingSpeed.FAST
            (ledBlink <= 10) -> FlashingSpeed.MEDIUM
            else -> FlashingSpeed.SLOW
        }
        // The low nibble of the strobe byte holds the speed and the high nibble the series length.
        val strobeLow = (ledsParams.strobeBlink.toInt() and 0xf)
        val strobeHigh = (ledsParams.strobeBlink.toInt() and 0xf0) shr 4
        // Low nibble 0..2 is FAST, 3..8 MEDIUM and above 8 SLOW; the written values 2, 8 and 14
        // fall on those boundaries.
        advSettings.strobeFlashingSpeed = when {
            (strobeLow <= 2) -> FlashingSpeed.FAST
            (strobeLow <= 8) -> FlashingSpeed.MEDIUM
            else -> FlashingSpeed.SLOW
        }
        // High nibbles 4, 6 and 8 map to 2, 3 and 4 flashes, and any other value falls to
        // FLASHES5. The written value 160 (0xA0, nibble 10) therefore reads back as FLASHES5.
        advSettings.strobeSeriesLength = when (strobeHigh) {
            4 -> FlashingLength.FLASHES2
            6 -> FlashingLength.FLASHES3
            8 -> FlashingLength.FLASHES4
            else -> FlashingLength.FLASHES5
        }
        // Read as unsigned, so a stored byte of -56 shows as range 200.
        advSettings.detectionRange = detectionParams.range.toUByte().toInt()
        // Mode byte 0 is FASTEST; any other value is CLOSEST.
        advSettings.detectionMode = if (detectionParams.mode == 0.toByte()) DetectionMode.FASTEST else DetectionMode.CLOSEST
        return advSettings
    }

    /**
     * Builds the cloud payload from the raw repository bytes, not from the edited copy. The series
     * length keeps its high-nibble position (0xA0 stays 160), the speed is the low nibble, and
     * recoveryPolicy inverts the mode byte (0 becomes 1, anything else becomes 0).
     */
    private fun getUploadAdvSettings(): RemoteModel.UploadAdvSettings {
        val ledsParams = advSettingsRepo.ledsParams
        val detectionParams = advSettingsRepo.detectionParams
        return RemoteModel.UploadAdvSettings(
            vals = RemoteModel.Values(
                calcCurvaMaxBrightness = (ledsParams.brightness.toUByte().toInt() and 0x0f).nibbleToPercent(),
                calcCurvaMinBrightness = ((ledsParams.brightness.toUByte().toInt() and 0xf0) shr 4).nibbleToPercent()
            ),
            blinksSinglesVal = ledsParams.digitsBlink.toUByte().toInt(),
            blinksSeriesLengthVal = (ledsParams.strobeBlink.toUByte().toInt() and 0xf0),
            blinksSeriesSpeedVal = (ledsParams.strobeBlink.toUByte().toInt() and 0xf),
            proxRange = detectionParams.range.toUByte().toInt(),
            recoveryPolicy = if (detectionParams.mode.toUByte().toInt() == 0) 1 else 0
        )
    }

    /**
     * Writes the payload to a file and hands its name to a periodic WorkManager job. The filename
     * embeds the serial as eight uppercase hex digits (serial 4660 gives 00001234) plus a local
     * date and time.
     */
    private suspend fun uploadAdvSettingsToCloud() {
        val uploadAdvSettings = getUploadAdvSettings()

        val dateformatter = SimpleDateFormat("yyyyMMdd HHmmss", Locale.getDefault())
        val currentTime = Calendar.getInstance().time
        val dateTime: String = dateformatter.format(currentTime)
        val filename = String.format("adv-settings-VMS-%08X-%s.dat", advSettingsRepo.serial, dateTime)

        // coroutineScope waits for the IO job, so this suspend function returns only after the
        // file is written and the work enqueued.
        coroutineScope {
            launch(Dispatchers.IO) {
                val authDevice = advSettingsRepo.authDevice

                // Older upload files are removed first, so the worker finds just the file named in
                // its input data.
                advSettingsRepo.cleanupUploadAdvSettingsFiles()
                advSettingsRepo.saveUploadAdvSettingsToFile(filename, uploadAdvSettings)

                // The fallback credentials must land in the shared DataModule.userAccount before
                // it is serialised with Gson into the work input below.
                if (!advSettingsRepo.isUserAuthenticated()) {
                    val globalUserAccount = loginRepo.getGlobalUserAccount(advSettingsRepo.username)
                    if (globalUserAccount != null) {
                        DataModule.userAccount.username = globalUserAccount.username
                        DataModule.userAccount.password = globalUserAccount.password
                        DataModule.userAccount.token = globalUserAccount.token
                    }
                }

                val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
                // Runs every 15 minutes, the smallest interval WorkManager allows, and only with a
                // connected network. Retries back off linearly from 10 seconds.
                val uploadWorkRequest: PeriodicWorkRequest =
                    PeriodicWorkRequestBuilder<UploadAdvSettingsToCloudWorker>(
                        15, TimeUnit.MINUTES
                    )
                        .setConstraints(constraints)
                        .setBackoffCriteria(
                            BackoffPolicy.LINEAR,
                            10000L,
                            TimeUnit.MILLISECONDS
                        )
                        .setInputData(
                            Data.Builder()
                                .putString(KEY_APP_NAME, advSettingsRepo.appName)
                                .putString(
                                    KEY_LOCATION_ID,
                                    authDevice?.locationId?.toString() ?: ""
                                )
                                .putString(KEY_FILENAME, filename)
                                .putString(KEY_USER_ACCOUNT, Gson().toJson(DataModule.userAccount))
                                .build()
                        )
                        .build()

                // REPLACE swaps any earlier upload job with this name for one carrying the newest
                // filename.
                workManager?.enqueueUniquePeriodicWork(
                    UPLOAD_ADV_SETTINGS_WORK_NAME,
                    ExistingPeriodicWorkPolicy.REPLACE,
                    uploadWorkRequest
                )

                // The work still waits for the network constraint; the notification just tells the
                // user the upload is pending.
                appContext?.let {
                    if (!advSettingsRepo.isNetworkAvailable(it)) {
                        appResources?.let { res ->
                            val notifyTitle = advSettingsRepo.appName
                            val notifyText = res.getString(R.string.uploading_adv_settings_to_cloud) + "\r\n" +
                                    res.getString(R.string.network_not_available)
                            makeStatusNotification(it, notifyTitle ?: "", notifyText)
                        }
                    }
                }
            }
        }
    }

    /**
     * Tracks which multi-request operation is in flight. The observer uses it to route failures,
     * and only NONE lets the save button be enabled.
     */
    enum class WhatToDo {
        NONE, READ_SETTINGS, WRITE_SETTINGS
    }

    /**
     * Set when a read or write starts and reset to NONE on its final success or on a matching
     * failure.
     */
    private var whatToDo: WhatToDo = WhatToDo.NONE

    /**
     * Each run removes itself and re-posts itself with INTERVAL, so at most one copy stays queued.
     * While disconnected it raises the not-connected toast every cycle.
     */
    private val periodicalAction: Runnable = object : Runnable {
        override fun run() {
            advSettingsRepo.removePeriodicAction(this)

            // state 3: connected
            if (connRepo.connectionState == CONNECTION_STATE_CONNECTED) {
                if (connRepo.connectionMode == CONNECTION_MODE_BLUETOOTH) {
                    viewModelScope.launch {
                    }
                }
            } else {
                _toast.tryEmit(R.string.stat_not_connected)
            }

            advSettingsRepo.setPeriodicAction(this, INTERVAL.toLong())
        }
    }

    /**
     * Kept so setup and onCleared can detach the observer from the exact LiveData it was attached
     * to.
     */
    private var liveDataRepoResult: LiveData<RepoResult>? = null

    /**
     * Only MESSAGE_MSG results are handled. On success, state changes only for detection replies;
     * LED replies are absorbed, and the detection reply decodes whatever LED bytes the repository
     * then holds.
     */
    private val observerRepoResult: Observer<RepoResult> = Observer {result ->
        if (result.what == MESSAGE_MSG) {
            if (result.arg2 == MsgManager.STAT_OK) {
                when (result.arg1) {
                    REQ_READ_DETECTION_PARAMS -> {
                        whatToDo = WhatToDo.NONE

                        newVmAdvSettings = buildAdvSettings()

                        _advSettings.tryEmit(State.Success(newVmAdvSettings))
                    }
                    // Only a successful detection write, the second write saveAdvSettings sends,
                    // triggers the rebuild and the cloud upload.
                    REQ_WRITE_DETECTION_PARAMS -> {
                        whatToDo = WhatToDo.NONE

                        newVmAdvSettings = buildAdvSettings()

                        _advSettings.tryEmit(State.Success(newVmAdvSettings))

                        // send adv-settings to the cloud
                        viewModelScope.launch {
                            uploadAdvSettingsToCloud()
                        }
                    }
                }
            } else {
                if (whatToDo == WhatToDo.READ_SETTINGS) {
                    when (result.arg1) {
                        REQ_READ_LEDS_PARAMS, REQ_READ_DETECTION_PARAMS -> {
                            whatToDo = WhatToDo.NONE

                            _advSettings.tryEmit(State.Error(R.string.reading_settings_aborted_by_app_due_error))
                        }
                        else -> _toast.tryEmit(advSettingsRepo.getStateDesc(result.arg2))
                    }
                } else if (whatToDo == WhatToDo.WRITE_SETTINGS) {
                    when (result.arg1) {
                        REQ_WRITE_LEDS_PARAMS, REQ_WRITE_DETECTION_PARAMS -> {
                            whatToDo = WhatToDo.NONE
                            // Re-enables save so the user can retry after a failed write.
                            _shouldEnableSave.tryEmit(true)

                            _advSettings.tryEmit(State.Error(R.string.write_settings_aborted_by_app_due_error))
                        }
                        else -> _toast.tryEmit(advSettingsRepo.getStateDesc(result.arg2))
                    }
                }
            }
        }
    }

    /**
     * setup runs first, so the observer is attached before any request can produce a result.
     */
    init {
        setup()

        if (connRepo.connectionState == CONNECTION_STATE_CONNECTED
            && connRepo.connectionMode == CONNECTION_MODE_BLUETOOTH
        ) {
            // read the current settings from the device
            viewModelScope.launch {
                if (advSettingsRepo.isDeviceConnected()) {
                    whatToDo = WhatToDo.READ_SETTINGS
                    // Loading is emitted before both reads are sent; the LED read goes out before
                    // the detection read.
                    _advSettings.tryEmit(State.Loading())
                    advSettingsRepo.request(REQ_READ_LEDS_PARAMS)
                    advSettingsRepo.request(REQ_READ_DETECTION_PARAMS)
                }
            }
        }
    }

    /**
     * Encodes the edited copy into new LED and detection parameter copies and requests both
     * writes. The UI leaves Uploading only when a detection-write success or a matching failure
     * arrives.
     */
    fun saveAdvSettings() {
        if (connRepo.connectionState == CONNECTION_STATE_CONNECTED) {
            if (connRepo.connectionMode == CONNECTION_MODE_BLUETOOTH) {
                viewModelScope.launch {
                    if (advSettingsRepo.isDeviceConnected()) {
                        whatToDo = WhatToDo.WRITE_SETTINGS
                        _advSettings.tryEmit(State.Uploading())

                        val ledsParams = advSettingsRepo.ledsParams
                        val newLedsParams = ledsParams.copy()

                        // Mirrors buildAdvSettings: the maximum goes in the low nibble and the
                        // minimum is shifted into the high nibble. If the nibbles were 3 for the
                        // minimum and 10 for the maximum, the byte would be 0x3A.
                        newLedsParams.brightness = (
                                (newVmAdvSettings.maxLedBrightness.percentToNibble()) or
                                        (newVmAdvSettings.minLedBrightness.percentToNibble() shl 4))
                            .toByte()

                        val ledBlink = when(newVmAdvSettings.ledFlashingSpeed) {
                            FlashingSpeed.SLOW -> 110
                            FlashingSpeed.MEDIUM -> 74
                            else -> 38
                        }
                        newLedsParams.digitsBlink = ledBlink.toByte()
                        // The message blink rate is written with the same value as the digits
                        // blink.
                        newLedsParams.messageBlink = newLedsParams.digitsBlink

                        val strobeLow = when(newVmAdvSettings.strobeFlashingSpeed) {
                            FlashingSpeed.SLOW -> 14
                            FlashingSpeed.MEDIUM -> 8
                            else -> 2
                        }

                        val strobeHigh = when(newVmAdvSettings.strobeSeriesLength) {
                            FlashingLength.FLASHES2 -> 64
                            FlashingLength.FLASHES3 -> 96
                            FlashingLength.FLASHES4 -> 128
                            else -> 160
                        }

                        // For example, FLASHES5 with SLOW gives 160.toByte() (0xA0) or 14 = 0xAE.
                        newLedsParams.strobeBlink = strobeLow.toByte() or strobeHigh.toByte()
                        advSettingsRepo.request(REQ_WRITE_LEDS_PARAMS, newLedsParams)


                        val detectionParams = advSettingsRepo.detectionParams
                        val newDetectionParams = detectionParams.copy()

                        // toByte keeps the low 8 bits, so range 200 is stored as -56 and decoded
                        // back as 200.
                        newDetectionParams.range = newVmAdvSettings.detectionRange.toByte()
                        newDetectionParams.mode = newVmAdvSettings.detectionMode.ordinal.toByte()
                        advSettingsRepo.request(REQ_WRITE_DETECTION_PARAMS, newDetectionParams)
                    }
                }
            }
        } else {
            _toast.tryEmit(R.string.stat_not_connected)
        }
        // Called in every branch, including the not-connected one, right after launching the
        // coroutine rather than after the writes complete.
        onClearSettings()
    }

    /**
     * Save is allowed only when the edits differ from the freshly decoded device values and no
     * read or write is pending.
     */
    private fun checkAndEnableSaveBtn() {
        _shouldEnableSave.value = (newVmAdvSettings != buildAdvSettings()) && (whatToDo == WhatToDo.NONE)
    }

    /**
     * Each setter edits the shared working copy in place, re-emits it as Success so the screen
     * redraws, and then re-evaluates the save button.
     */
    fun setLedsBrightnessVariation(from: Int, to: Int) {
        newVmAdvSettings.minLedBrightness = from
        newVmAdvSettings.maxLedBrightness = to

        _advSettings.tryEmit(State.Success(newVmAdvSettings))
        checkAndEnableSaveBtn()
    }

    fun setDetectionRange(detectionRange: Int) {
        newVmAdvSettings.detectionRange = detectionRange

        _advSettings.tryEmit(State.Success(newVmAdvSettings))
        checkAndEnableSaveBtn()
    }
    fun showConfirmationDialog() {
        _shouldShowSaveDialog.tryEmit(true)
    }

    fun setLedFlashingSpeed(ledflashSpeed: VmFlashingSpeed) {
        newVmAdvSettings.ledFlashingSpeed = ledflashSpeed.predefinedFlashingSpeed

        _advSettings.tryEmit(State.Success(newVmAdvSettings))
        checkAndEnableSaveBtn()
    }

    fun setStrobeFlashingSpeed(strobeFlashingSpeed: VmFlashingSpeed) {
        newVmAdvSettings.strobeFlashingSpeed = strobeFlashingSpeed.predefinedFlashingSpeed

        _advSettings.tryEmit(State.Success(newVmAdvSettings))
        checkAndEnableSaveBtn()
    }

    fun setStrobeSeriesLength(strobeFlashingSeriesLength: VmFlashingLength) {
        newVmAdvSettings.strobeSeriesLength = strobeFlashingSeriesLength.predefinedFlashingLength

        _advSettings.tryEmit(State.Success(newVmAdvSettings))
        checkAndEnableSaveBtn()
    }
    fun setDetectionMode(detectionMode: VmDetectionMode) {

        newVmAdvSettings.detectionMode = detectionMode.predefinedDetectionMode

        _advSettings.tryEmit(State.Success(newVmAdvSettings))
        checkAndEnableSaveBtn()
    }

    companion object {
        /**
         * Delay passed to setPeriodicAction when the periodic action reschedules itself.
         */
        private const val INTERVAL = 5000
    }

    /**
     * After the user dismisses an error, the edited values are shown again and save eligibility is
     * recomputed, so unsaved edits are not lost.
     */
    fun onAdvSettingsErrorOkClicked() {
        _advSettings.tryEmit(State.Success(newVmAdvSettings))
        checkAndEnableSaveBtn()
    }


}
