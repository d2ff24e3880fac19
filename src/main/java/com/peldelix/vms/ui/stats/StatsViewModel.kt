/*
 * Drives a statistics screen with two jobs: reading paged speed records from a connected device,
 * saving them to a file and then erasing them on the device; and uploading a chosen saved file to
 * a chosen cloud location in blocks, then deleting the file. Device work goes through
 * statsRepo.request, and replies come back as RepoResult values to observerRepoResult. The
 * whatToDo field decides whether a reply continues a chain or ends it with an error. The download
 * chain runs reqReadStats and repReadStats for each page, then saveStatsToFile, reqEraseStats and
 * repEraseStats. Every outcome is published as a State value on StateFlows, some also exposed as
 * LiveData.
 */
package com.peldelix.vms.ui.stats

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.peldelix.vms.CONNECTION_MODE_BLUETOOTH
import com.peldelix.vms.CONNECTION_STATE_CONNECTED
import com.peldelix.vms.MESSAGE_MSG
import com.peldelix.vms.R
import com.peldelix.vms.data.Abortion
import com.peldelix.vms.data.DataModule
import com.peldelix.vms.data.Schedule
import com.peldelix.vms.data.Stats
import com.peldelix.vms.data.StatsRecord
import com.peldelix.vms.data.json.stats.StatsJson
import com.peldelix.vms.data.repo.BaseRepo.Companion.REQ_ERASE_STATS
import com.peldelix.vms.data.repo.BaseRepo.Companion.REQ_READ_SCHEDULE
import com.peldelix.vms.data.repo.BaseRepo.Companion.REQ_READ_STATS
import com.peldelix.vms.data.repo.BaseRepo.Companion.REQ_READ_STATS_STATUS
import com.peldelix.vms.data.repo.BaseRepo.Companion.REQ_SAVE_STATS_TO_FILE
import com.peldelix.vms.data.repo.ConnectionRepo
import com.peldelix.vms.data.repo.LoginRepo
import com.peldelix.vms.data.repo.RepoResult
import com.peldelix.vms.data.repo.StatsRepo
import com.peldelix.vms.data.ui.VmStatsDownloadSettings
import com.peldelix.vms.data.ui.VmStatsFileSettings
import com.peldelix.vms.data.ui.VmStatsLocationSettings
import com.peldelix.vms.data.ui.VmStatsProgress
import com.peldelix.vms.data.ui.VmStatsRecord
import com.peldelix.vms.data.ui.VmStatsUploadSettings
import com.peldelix.vms.ui.base.BaseViewModel
import com.peldelix.vms.utils.State
import com.peldelix.vms.utils.extensions.size
import com.peldelix.vms.utils.extensions.sizeInKb
import com.peldelix.vms.utils.extensions.sizeInMb
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import timber.log.Timber

@dagger.hilt.android.lifecycle.HiltViewModel
class StatsViewModel @Inject constructor(
    private val connRepo: ConnectionRepo,
    internal val statsRepo: StatsRepo,
    private val loginRepo: LoginRepo,
) : BaseViewModel() {

    /**
     * Kept so that setup and onCleared can detach observerRepoResult, which is attached with
     * observeForever and is never removed automatically.
     */
    private var liveDataRepoResult: LiveData<RepoResult>? = null
    /**
     * Index of the next page to request. startDownloadingStats resets it to 0 and repReadStats
     * increments it after each page is merged, so it also feeds the download percentage.
     */
    private var curPageNum = 0
    /**
     * File chosen for upload or delete. createUploadSettings picks one when this is null or is the
     * no_data placeholder, and a successful delete sets it back to null.
     */
    private var statsFile: VmStatsFileSettings? = null
    /**
     * Location chosen for upload. createUploadSettings fills it with the authorised device's
     * location, or a placeholder, when none is chosen yet.
     */
    private var statsLocation: VmStatsLocationSettings? = null
    /**
     * Records gathered across all pages, kept sorted by timestamp. The other fields (page count,
     * page size) are taken again from statsRepo.stats each time a reply arrives.
     */
    internal var mStats = Stats()
    /**
     * Name of the last file written by saveStatsToFile; statsFilename and statsFileSize look it up
     * through the repo.
     */
    internal var currentFileName: String? = null

    /**
     * Download settings: pageCount, pageSize and the records of the latest page. reqReadStats and
     * saveStatsToFile only proceed while this holds Success.
     */
    private val _downloadSettings = MutableStateFlow<State<VmStatsDownloadSettings>>(State.Idle())
    val downloadSettings = _downloadSettings.asStateFlow()

    private val _downloadProgress = MutableStateFlow<State<VmStatsProgress>>(State.Idle())
    val downloadProgress = _downloadProgress.asLiveData()

    private val _uploadSettings = MutableStateFlow<State<VmStatsUploadSettings>>(State.Idle())
    val uploadSettings = _uploadSettings.asStateFlow()

    private val _uploadProgress = MutableStateFlow<State<VmStatsProgress>>(State.Idle())
    val uploadProgress = _uploadProgress.asLiveData()

    private val _eraseProgress = MutableStateFlow<State<VmStatsProgress>>(State.Idle())
    val eraseProgress = _eraseProgress.asLiveData()

    private val _deleteProgress = MutableStateFlow<State<VmStatsProgress>>(State.Idle())
    val deleteProgress = _deleteProgress.asLiveData()

    /**
     * Set by onPageSelected. The periodic poll only sends requests while this is
     * STATS_MODE_DOWNLOAD.
     */
    private var statsMode = StatsMode.STATS_MODE_NONE
    /**
     * The operation in progress. observerRepoResult reads it to decide whether a success reply
     * starts the next step and which progress flow an error goes to.
     */
    internal var whatToDo = WhatToDo.NONE

    enum class StatsMode {
        STATS_MODE_NONE,
        STATS_MODE_DOWNLOAD,
        STATS_MODE_UPLOAD
    }

    enum class WhatToDo {
        NONE,
        READ_STATS,
        SAVE_STATS,
        ERASE_STATS,
        DOWNLOAD_LOCATIONS,
        UPLOAD_STATS,
        DELETE_FILE
    }

    /**
     * Status poll. It hands itself to removePeriodicAction first and to setPeriodicAction with
     * INTERVAL last, so it is scheduled again after every pass, whichever branch runs. It asks for
     * the schedule and the stats status only on the download page, only while no page read is
     * running, and only over a connected Bluetooth link. When not connected it shows a toast
     * instead.
     */
    private val periodicalAction = object : Runnable {
        override fun run() {
            statsRepo.removePeriodicAction(this)
            if (statsMode == StatsMode.STATS_MODE_DOWNLOAD) {
                if (whatToDo != WhatToDo.READ_STATS) {
                    if (connRepo.connectionState == CONNECTION_STATE_CONNECTED) {
                        if (connRepo.connectionMode == CONNECTION_MODE_BLUETOOTH) {
                            // The two replies arrive through observerRepoResult. Only the status
                            // reply is acted on, through repReadStatsStatus; the schedule is later
                            // read from statsRepo.schedule.
                            viewModelScope.launch {
                                statsRepo.request(REQ_READ_SCHEDULE)
                                statsRepo.request(REQ_READ_STATS_STATUS)
                            }
                        }
                    } else {
                        // Not connected!
                        _toast.tryEmit(R.string.stat_not_connected)
                    }
                }
            }
            statsRepo.setPeriodicAction(this, INTERVAL.toLong())
        }
    }

    /**
     * Handles only MESSAGE_MSG results. arg1 carries the request code and arg2 the status, where 0
     * means success.
     */
    private val observerRepoResult = Observer<RepoResult> {
        if (it.what == MESSAGE_MSG) {
            if (it.arg2 == 0) {
                when (it.arg1) {
                    REQ_READ_STATS_STATUS -> repReadStatsStatus()
                    REQ_READ_STATS -> {
                        repReadStats()
                        // The chain continues only while a download is marked as running.
                        // reqReadStats then either asks for the next page or, once curPageNum
                        // reaches pageCount, saves the file.
                        if (whatToDo == WhatToDo.READ_STATS) reqReadStats()
                    }
                    REQ_ERASE_STATS -> if (whatToDo == WhatToDo.ERASE_STATS) repEraseStats()
                    // A successful save is what starts the erase, so the device data is erased
                    // only after the file was written.
                    REQ_SAVE_STATS_TO_FILE -> if (whatToDo == WhatToDo.SAVE_STATS) reqEraseStats()
                }
            } else {
                if (whatToDo == WhatToDo.READ_STATS) {
                    _toast.tryEmit(statsRepo.getStateDesc(it.arg2))
                    // A failed page ends the download; a failed status poll does not.
                    if (it.arg1 == REQ_READ_STATS) {
                        whatToDo = WhatToDo.NONE
                        _downloadProgress.tryEmit(State.Error(R.string.downloading_statistics_failed))
                    }
                } else if (whatToDo == WhatToDo.SAVE_STATS) {
                    _toast.tryEmit(statsRepo.getStateDesc(it.arg2))
                    if (it.arg1 == REQ_SAVE_STATS_TO_FILE) {
                        whatToDo = WhatToDo.NONE
                        _downloadProgress.tryEmit(State.Error(R.string.downloading_statistics_failed))
                    }
                } else if (whatToDo == WhatToDo.ERASE_STATS) {
                    _toast.tryEmit(statsRepo.getStateDesc(it.arg2))
                    if (it.arg1 == REQ_ERASE_STATS) {
                        whatToDo = WhatToDo.NONE
                        // The erase ends a download-and-erase or runs alone; the one in progress fails.
                        if (_eraseProgress.value is State.Progress) _eraseProgress.tryEmit(State.Error(R.string.erasing_statistics_failed))
                        else _downloadProgress.tryEmit(State.Error(R.string.downloading_statistics_failed))
                    }
                } else {
                    // An error outside the three running operations clears whatToDo too.
                    whatToDo = WhatToDo.NONE
                    _toast.tryEmit(statsRepo.getStateDesc(it.arg2))
                }
            }
        }
    }

    /**
     * Starts polling and listening for replies before building the first upload lists from the
     * files on disk and the locations the repo already has.
     */
    init {
        setup()
        viewModelScope.launch {
            val uploadSets = createUploadSettings()
            _uploadSettings.tryEmit(State.Success(uploadSets))
        }
    }

    /**
     * Detaches the forever observer, stops the poll and lets both repos release their resources
     * before the base class cleans up.
     */
    override fun onCleared() {
        liveDataRepoResult?.removeObserver(observerRepoResult)
        statsRepo.removePeriodicAction(periodicalAction)
        connRepo.onCleared()
        statsRepo.onCleared()
        super.onCleared()
    }

    /**
     * The old observer is removed before subscribing again, so repeated calls cannot deliver each
     * reply twice.
     */
    private fun setup() {
        statsRepo.setPeriodicAction(periodicalAction)
        liveDataRepoResult?.removeObserver(observerRepoResult)
        liveDataRepoResult = statsRepo.resultResp.asLiveData().apply {
            observeForever(observerRepoResult)
        }
    }

    /**
     * Takes the repo's current stats header but keeps the records gathered so far. It returns a
     * copy of the current download settings with only pageCount and pageSize replaced, or defaults
     * when there is no Success yet.
     */
    private fun getStatsInfo(): VmStatsDownloadSettings {
        mStats = statsRepo.stats.copy(records = mStats.records)
        val data = (_downloadSettings.value as? State.Success)?.data?.copy() ?: VmStatsDownloadSettings()
        data.pageCount = mStats.pageCount
        data.pageSize = mStats.pageSize
        return data
    }

    /**
     * Merges the page just received into mStats.records. Incoming records are sorted by timestamp,
     * so each binary search can start at the previous position. A new timestamp is inserted at its
     * insertion point; a timestamp already present has its speeds merged into the existing record.
     * Example: stored [10, 30], incoming [20, 30]: 20 gives pos -2, so from is 1 and 20 is
     * inserted, giving [10, 20, 30]; 30 is then found at 2 and its speeds are merged there.
     */
    private fun getStatsList(): VmStatsDownloadSettings {
        val input = statsRepo.stats
        input.records.sortWith(compareBy { it.timestamp })
        var from = 0
        input.records.forEach { rec ->
            val pos = mStats.records.binarySearch(rec, compareBy<StatsRecord> { it.timestamp }, from)
            if (pos < 0) {
                // binarySearch returns -(insertionPoint) - 1 when the key is missing, so this
                // recovers the insertion point.
                from = - pos - 1
                mStats.records.add(from, rec)
            } else {
                mStats.records[pos].speeds += rec.speeds
                from = pos
            }
            // Keeps each record's speeds in ascending order after the insert or merge.
            mStats.records[from].speeds.sort()
        }
        // The header fields now come from this page's reply, while the records stay the merged
        // list.
        mStats = input.copy(records = mStats.records)

        val data = (_downloadSettings.value as? State.Success)?.data?.copy()
            ?: VmStatsDownloadSettings()
        data.pageCount = mStats.pageCount
        data.pageSize = mStats.pageSize

        if (input.records.size > 0) {
            input.records.forEach { i ->
                data.list.add(VmStatsRecord(i.timestamp, i.speeds.clone()))
            }
        }
        data.listSize = data.list.size

        Timber.e("JANE", "$curPageNum")

        // Percentage of pages done, counting the page just merged, because curPageNum is
        // incremented only after this. A pageCount of 0 counts as 1 and the result is capped at
        // 100. Example: pageCount 8 and curPageNum 2 give 100 * 3 / 8 = 37.
        var percentage = if (data.pageCount != 0) data.pageCount else 1
        percentage = (100 * (curPageNum + 1) / percentage)

        if (percentage > 100) percentage = 100

        _downloadProgress.tryEmit(
            State.Progress(
                VmStatsProgress(
                    0,
                    0,
                    percentage,
                    0L
                )
            )
        )

        return data
    }

    internal val schedule: Schedule
        get() = statsRepo.schedule

    /**
     * Handles the status poll's reply, so the page count shown stays current between downloads.
     */
    private fun repReadStatsStatus() {
        _downloadSettings.tryEmit(State.Success(getStatsInfo()))
    }

    /**
     * Display name for the last saved file: the base name up to and including its last '-',
     * followed by the file's modification time in DATE_TIME_PATTERN and the default time zone. A
     * name saved as "stats-VMS-<serial>-<datetime>" shows as "stats-VMS-<serial>-" plus that time.
     * With no '-' only the time is shown, and the value is null when the repo returns no file.
     */
    val statsFilename: String?
        get() {
            var fname = ""
            val file = statsRepo.getFile(currentFileName) ?: return null
            val timestamp = Calendar.getInstance()
            val sdf = SimpleDateFormat(DATE_TIME_PATTERN, Locale.getDefault())
            sdf.timeZone = TimeZone.getDefault()
            timestamp.timeInMillis = file.lastModified()

            val basename = file.nameWithoutExtension
            for (i in basename.lastIndex downTo 0) {
                if (basename[i] == '-') {
                    fname = basename.substring(0, i + 1)
                    break
                }
            }

            return fname + sdf.format(timestamp.time)
        }

    /**
     * Chooses the unit by comparing the raw size and then sizeInKb with 1024: bytes without
     * decimals, otherwise kB or MB with one decimal. Fixed unit labels are used when resources are
     * unavailable.
     */
    val statsFileSize: String?
        get() {
            val file = statsRepo.getFile(currentFileName) ?: return null
            return if (file.size > 1024.0) {
                if (file.sizeInKb > 1024.0) {
                    val unit = getAppResources()?.getString(R.string.size_in_mb)
                    String.format(Locale.getDefault(), "%.1f %s", file.sizeInMb, unit ?: "MB")
                } else {
                    val unit = getAppResources()?.getString(R.string.size_in_kb)
                    String.format(Locale.getDefault(), "%.1f %s", file.sizeInKb, unit ?: "kB")
                }
            } else {
                val unit = getAppResources()?.getString(R.string.size_in_bytes)
                String.format(Locale.getDefault(), "%.0f %s", file.size, unit ?: "Bytes")
            }
        }

    /**
     * The IO job is launched inside coroutineScope, so the caller resumes only after the save call
     * returns. Its success or failure still arrives later as a REQ_SAVE_STATS_TO_FILE reply.
     */
    private suspend fun saveStatsToFile() = coroutineScope {
        launch(Dispatchers.IO) {
            if (_downloadSettings.value is State.Success) {
                val timestamp = Calendar.getInstance()
                val sdf = SimpleDateFormat("yyyyMMdd HHmmss", Locale.getDefault())
                val datetime = sdf.format(timestamp.time)
                // The serial is written as 8 upper-case hex digits padded with zeros, so 255
                // becomes 000000FF. uploadStats later reads the third '-'-separated field of this
                // name as the device name.
                val fileName = String.format("stats-%s-%08X-%s.dat", "VMS", statsRepo.serial, datetime)
                currentFileName = fileName
                // Set before the save call, so the observer accepts the save reply and starts the
                // erase.
                whatToDo = WhatToDo.SAVE_STATS
                statsRepo.saveStatsToFile(fileName, mStats, schedule)
            } else {
                _downloadProgress.tryEmit(State.Error(R.string.downloading_statistics_failed))
                whatToDo = WhatToDo.NONE
            }
        }
    }

    /**
     * One step of the download loop. It runs once at the start and again after each merged page.
     * It gives up unless download settings hold Success, and it stops quietly, going back to Idle,
     * when the user has cancelled. Because cancellation is checked only here, it takes effect once
     * the page already requested has been answered.
     */
    private fun reqReadStats() {
        viewModelScope.launch {
            if (_downloadSettings.value !is State.Success) {
                _downloadProgress.tryEmit(State.Error(R.string.downloading_statistics_failed))
                whatToDo = WhatToDo.NONE
                return@launch
            }

            when (abortion) {
                Abortion.NONE -> {}
                else -> {
                    whatToDo = WhatToDo.NONE
                    _downloadProgress.tryEmit(State.Idle())
                    return@launch
                }
            }

            // The first step clears the records gathered before, shows 0 %, empties the shown list
            // and marks the download as running, so later page replies continue the chain.
            if (curPageNum == 0) {
                mStats.records.clear()
                _downloadProgress.tryEmit(
                    State.Progress(
                        VmStatsProgress(
                            0,
                            0,
                            0,
                            0L
                        )
                    )
                )

                val currentSettings = (_downloadSettings.value as State.Success).data
                _downloadSettings.tryEmit(
                    State.Success(
                        currentSettings.copy(listSize = 0, list = arrayListOf())
                    )
                )

                whatToDo = WhatToDo.READ_STATS
            }

            // When pageCount is 0 no page is requested and the empty record set goes straight to
            // the file save.
            if (curPageNum < mStats.pageCount) {
                statsRepo.request(REQ_READ_STATS, curPageNum)
            } else {
                _downloadSettings.tryEmit(State.Success(getStatsInfo()))
                saveStatsToFile()
            }
        }
    }

    /**
     * The merge runs before the increment, so the percentage in getStatsList counts the page just
     * received.
     */
    private fun repReadStats() {
        val newSettings = getStatsList()
        _downloadSettings.tryEmit(State.Success(newSettings))
        ++curPageNum
    }

    /**
     * whatToDo is set before the 2 s wait, so an erase reply or error arriving afterwards is
     * matched to this operation. The same function serves download-and-erase and onEraseClicked.
     */
    private fun reqEraseStats() {
        viewModelScope.launch {
            whatToDo = WhatToDo.ERASE_STATS
            delay(2000L)
            statsRepo.request(REQ_ERASE_STATS)
        }
    }

    /**
     * Completes whichever flow is in Progress. For download-and-erase, download progress goes to
     * 100 % and the upload lists are rebuilt so the new file appears. For a standalone erase, the
     * erase progress is completed. A flow not in Progress is left unchanged.
     */
    private fun repEraseStats() {
        whatToDo = WhatToDo.NONE
        when (_downloadProgress.value) {
            is State.Progress -> {
                _downloadProgress.tryEmit(
                    State.Success(
                        VmStatsProgress(
                            0,
                            0,
                            100,
                            0
                        ),
                        R.string.downloading_statistics_successfully
                    )
                )
                _uploadSettings.tryEmit(State.Success(createUploadSettings()))
            }
            else -> {}
        }
        when (_eraseProgress.value) {
            is State.Progress -> {
                _eraseProgress.tryEmit(
                    State.Success(
                        VmStatsProgress(
                            0,
                            0,
                            100,
                            0
                        ),
                        R.string.erasing_statistics_successfully
                    )
                )
            }
            else -> {}
        }
    }

    /**
     * After a 2 s wait, deletes the selected file; an empty name is passed when no file is
     * selected. A false result is turned into an exception, so both kinds of failure reach the
     * catch block. Whichever of the upload or delete flows is in Progress gets the outcome. In
     * every case the upload lists are rebuilt and whatToDo is cleared.
     */
    private fun reqDeleteFile() {
        viewModelScope.launch {
            whatToDo = WhatToDo.DELETE_FILE
            delay(2000L)
            try {
                val fileName = statsFile?.file?.name
                if (statsRepo.deleteFile(fileName ?: "")) {
                    // Clearing the selection lets the following createUploadSettings pick the
                    // first remaining file, or the no_data placeholder.
                    statsFile = null

                    when (_uploadProgress.value) {
                        is State.Progress -> {
                            _uploadProgress.tryEmit(
                                State.Success(
                                    VmStatsProgress(
                                        0,
                                        0,
                                        100,
                                        0
                                    ),
                                    R.string.uploading_statistics_to_cloud_successfully
                                )
                            )
                        }
                        else -> {}
                    }
                    when (_deleteProgress.value) {
                        is State.Progress -> {
                            _deleteProgress.tryEmit(
                                State.Success(
                                    VmStatsProgress(
                                        0,
                                        0,
                                        100,
                                        0
                                    ),
                                    R.string.deleting_statistics_file_successfully
                                )
                            )
                        }
                        else -> {}
                    }
                } else throw IOException("$fileName was not deleted") // the catch below reports it
            } catch (ex: Exception) {
                when (_uploadProgress.value) {
                    is State.Progress -> {
                        _uploadProgress.tryEmit(
                            State.Error(
                                R.string.uploading_statistics_to_cloud_failed
                            )
                        )
                    }
                    else -> {}
                }
                when (_deleteProgress.value) {
                    is State.Progress -> {
                        _deleteProgress.tryEmit(
                            State.Error(
                                R.string.deleting_statistics_file_failed
                            )
                        )
                    }
                    else -> {}
                }
            }
            _uploadSettings.tryEmit(State.Success(createUploadSettings()))
            whatToDo = WhatToDo.NONE
        }
    }

    /**
     * Clears any earlier cancel and starts again from page 0, which also makes reqReadStats reset
     * the records and progress.
     */
    private fun startDownloadingStats() {
        abortion = Abortion.NONE
        curPageNum = 0
        reqReadStats()
    }

    fun onDownloadAndEraseClicked() {
        startDownloadingStats()
    }

    /**
     * Only sets a flag; reqReadStats checks it before requesting the next page.
     */
    fun cancelDownloadingByUser() {
        abortion = Abortion.BY_USER
    }

    fun onEraseClicked() {
        // Marking erase progress first is how repEraseStats and the erase error branch tell a
        // standalone erase from one that ends a download.
        _eraseProgress.tryEmit(State.Progress(VmStatsProgress(0, 0, 0, 0)))
        reqEraseStats()
    }

    /**
     * Builds the upload choice lists. Each file gets the same display name as statsFilename and is
     * marked selected when that name equals statsFile's. When nothing is chosen, or the no_data
     * placeholder is chosen, the first file becomes the choice, and later files no longer match
     * because statsFile is then set. An empty directory gives one selected no_data entry with no
     * file. Locations work the same way, except that the automatic pick is the location whose id
     * equals authDevice's locationId.
     */
    private fun createUploadSettings(): VmStatsUploadSettings {

        val files = arrayListOf<VmStatsFileSettings>()
        val locations = arrayListOf<VmStatsLocationSettings>()

        val timestamp = Calendar.getInstance()

        val sdf = SimpleDateFormat(DATE_TIME_PATTERN, Locale.getDefault())
        sdf.timeZone = TimeZone.getDefault()
        for (file in statsRepo.files) {
            timestamp.timeInMillis = file.lastModified()

            var fileName = ""
            val basename = file.nameWithoutExtension
            for (i in basename.lastIndex downTo 0) {
                if (basename[i] == '-') {
                    fileName = basename.substring(0, i + 1)
                    break
                }
            }

            fileName += sdf.format(timestamp.time)

            val selected = fileName == statsFile?.name

            val vmFileSettings = VmStatsFileSettings(fileName, file, selected)

            val isNullS = statsFile == null
            val name = statsFile?.name
            val noData = getAppResources()?.getString(R.string.no_data) ?: ""
            // statsFile changes inside this loop, so only the first file can pass this test while
            // nothing is chosen.
            if (name == noData || isNullS) {
                statsFile = vmFileSettings
                vmFileSettings.isSelected = true
            }
            files.add(vmFileSettings)
        }

        if (files.isEmpty()) {
            val name = getAppResources()?.getString(R.string.no_data) ?: ""
            val vmFileSettings = VmStatsFileSettings(name, null, true)
            statsFile = vmFileSettings
            files.add(vmFileSettings)
        }

        val authDevice = statsRepo.authDevice
        statsRepo.locations?.forEach {
            val locationId = it.id
            // A location without a name is shown with the no_name string.
            val name = if (it.name != null) {
                it.name ?: ""
            } else {
                getAppResources()?.getString(R.string.no_name) ?: ""
            }

            val address = it.address ?: ""
            val selected = it.id == statsLocation?.locationId
            val vmLocationSettings =
                VmStatsLocationSettings(locationId, name, address, selected)

            val isNullL = statsLocation == null
            val location = statsLocation?.name
            val noData = getAppResources()?.getString(R.string.no_data) ?: ""
            if (location == noData || isNullL) {
                if (vmLocationSettings.locationId == authDevice?.locationId) {
                    statsLocation = vmLocationSettings
                    vmLocationSettings.isSelected = true
                }
            }
            locations.add(vmLocationSettings)
        }

        if (locations.isEmpty()) {
            val name = getAppResources()?.getString(R.string.no_data) ?: ""
            val vmLocationSettings =
                VmStatsLocationSettings(null, name, null, true)
            statsLocation = vmLocationSettings
            locations.add(vmLocationSettings)
        }
        return VmStatsUploadSettings(files, locations)
    }

    /**
     * When the user is not authenticated, the stored global account's credentials are copied into
     * DataModule.userAccount for the request, and afterwards the password and token are cleared
     * while the username stays. A false result publishes the repo's status code and message.
     * Success rebuilds the lists. An exception publishes code 0 with the exception text and
     * returns false.
     */
    private suspend fun loadLocations(): Boolean {
        return try {
            val isAuth = statsRepo.isUserAuthenticated()
            if (!isAuth) {
                val userAccount = loginRepo.getGlobalUserAccount(statsRepo.username)
                if (userAccount != null) {
                    DataModule.userAccount.username = userAccount.username
                    DataModule.userAccount.password = userAccount.password
                    DataModule.userAccount.token = userAccount.token
                }
            }

            val res = statsRepo.loadLocations()

            if (!isAuth) {
                DataModule.userAccount.password = null
                DataModule.userAccount.token = null
            }

            if (!res) {
                _uploadSettings.tryEmit(
                    State.Error(
                        statsRepo.statusCode,
                        statsRepo.statusMsg
                    )
                )
            } else {
                val newSettings = createUploadSettings()
                _uploadSettings.tryEmit(State.Success(newSettings))
            }

            res
        } catch (ex: Exception) {
            _uploadSettings.tryEmit(
                State.Error(
                    0,
                    ex.toString()
                )
            )

            false
        }
    }

    /**
     * Shows Loading at once. whatToDo is cleared after loading whatever the result, since
     * loadLocations publishes its own outcome.
     */
    private fun startDownloadingLocations() {
        whatToDo = WhatToDo.DOWNLOAD_LOCATIONS

        _uploadSettings.tryEmit(State.Loading())
        viewModelScope.launch {
            loadLocations()
            whatToDo = WhatToDo.NONE
        }
    }

    /**
     * Page position 1 is the upload page; every other position counts as the download page and
     * lets the status poll run.
     */
    fun onPageSelected(position: Int) {
        statsMode = if (position == 1) {
            StatsMode.STATS_MODE_UPLOAD
        } else {
            StatsMode.STATS_MODE_DOWNLOAD
        }
    }

    /**
     * Continues when the session is authenticated or a global account is stored for the repo's
     * username. Otherwise a warning joins the two messages as "msg1.\nmsg2", and a toast is shown
     * as well.
     */
    fun onUpdateLocationsClicked() {

        val isAuth = statsRepo.isUserAuthenticated()
        val hasGlobalAccount = loginRepo.getGlobalUserAccount(statsRepo.username) != null
        if (isAuth or hasGlobalAccount) {
            startDownloadingLocations()
        } else {
            (getAppResources())?.apply {
                val msg1 = getString(R.string.you_are_not_authenticated)
                val msg2 = getString(R.string.you_must_log_in_first)
                val text = String.format("%s.\n%s", msg1, msg2)
                _uploadSettings.tryEmit(State.Warning(0, text))
            }
            _toast.tryEmit(R.string.you_are_not_authenticated)
        }
    }

    /**
     * Uploads the chosen file to the chosen location. Rows are sent in blocks, and each row is
     * expanded into one record per distinct speed. A failed block does not stop the loop; result
     * only remembers the failure. Overall success hands over to reqDeleteFile, which reports the
     * upload as successful; a failure reports an error and keeps the file. A cancel is checked
     * before each block and returns the flow to Idle.
     */
    private suspend fun uploadStats(): Boolean {
        abortion = Abortion.NONE
        if (statsFile == null || statsLocation == null) {
            _uploadProgress.tryEmit(
                State.Error(
                    R.string.uploading_statistics_to_cloud_failed
                )
            )
            return false
        }

        var isAuth = true
        return try {
            val fileName = statsFile?.file?.name
            // For a file named by saveStatsToFile, field 2 is the hex serial; a shorter name gives
            // an empty device name.
            val deviceName = fileName?.split("-")?.let {
                if (it.size > 2) it[2] else ""
            } ?: ""
            val startMs = System.currentTimeMillis()
            val stats: StatsJson.DownloadStats? = statsRepo.readStatsFromFile(fileName ?: "")

            if (stats == null) {
                _uploadProgress.tryEmit(
                    State.Error(
                        R.string.uploading_statistics_to_cloud_failed
                    )
                )

                return false
            }
            var result = true

            isAuth = statsRepo.isUserAuthenticated()
            if (!isAuth) {
                val userAccount = loginRepo.getGlobalUserAccount(statsRepo.username)
                if (userAccount != null) {
                    DataModule.userAccount.username = userAccount.username
                    DataModule.userAccount.password = userAccount.password
                    DataModule.userAccount.token = userAccount.token
                }
            }
            stats.rows?.let { rows ->
                val total = rows.size
                var uploadedCount = 0

                while (uploadedCount < total) {
                    when (abortion) {
                        Abortion.NONE -> {}
                        else -> {
                            _uploadProgress.tryEmit(State.Idle())
                            return false
                        }
                    }
                    // With 250 rows the blocks hold 100, 100 and 50 rows.
                    val itemsToUplCount = min(NUMBER_OF_RECORDS_PER_BLOCK_FOR_UPLOADING, total - uploadedCount)

                    val list = arrayListOf<StatsJson.UploadStatsRec>()
                    for (i in uploadedCount until uploadedCount + itemsToUplCount) {
                        rows[i]?.let { rec ->
                            var ts = rec.ts?.times(1000) // milliseconds from seconds
                            rec.speeds?.let { speeds ->
                                val speedRows = arrayListOf<StatsJson.UploadStatsRec>()
                                // Counts repeats of each speed within a row. Each new distinct
                                // speed after the first gets a timestamp 1 ms later. Example: ts 5
                                // and speeds [30, 30, 40] give (30, cn 2, 5000) and (40, cn 1,
                                // 5001).
                                speeds.forEach { sr ->
                                    speedRows.find {
                                        it.sp == sr?.sp
                                    }?.let {
                                        it.cn = it.cn?.plus(1)
                                    } ?: run {
                                        // each further distinct speed gets a timestamp 1 ms later
                                        if (speedRows.isNotEmpty()) ts = ts?.plus(1)
                                        speedRows.add(
                                            StatsJson.UploadStatsRec(
                                                sr?.sp,
                                                1,
                                                ts
                                            )
                                        )
                                    }
                                }
                                list.addAll(speedRows)
                            }
                        }
                    }

                    // Location id 0 is sent when the chosen location has none. stats.sl and
                    // stats.st are passed through from the file unchanged.
                    val uploadBlock = StatsJson.UploadStats(
                        statsLocation?.locationId ?: 0,
                        deviceName,
                        stats.sl,
                        stats.st,
                        list
                    )
                    // progress reports the rows uploaded before this block
                    val blockStart = uploadedCount
                    uploadedCount += itemsToUplCount

                    val res = statsRepo.uploadStats(uploadBlock)

                    result = result && res
                    // With 250 rows the three blocks report 0, 40 and 80; the final 100 comes from
                    // reqDeleteFile on success.
                    _uploadProgress.tryEmit(
                        State.Progress(
                            VmStatsProgress(
                                0,
                                0,
                                (100 * blockStart / if (rows.isEmpty()) 1 else rows.size).let {
                                    if (it > 100) 100 else it
                                },
                                0
                            )
                        )
                    )
                    Timber.d(
                        "Uploaded: %d items, elapsed time: %d seconds",
                        uploadedCount,
                        (System.currentTimeMillis() - startMs) / 1000
                    )
                }
            }

            if (!isAuth) {
                DataModule.userAccount.password = null
                DataModule.userAccount.token = null
            }

            if (!result) {
                _uploadProgress.tryEmit(
                    State.Error(
                        R.string.uploading_statistics_to_cloud_failed
                    )
                )
                return false
            } else {
                reqDeleteFile()
            }

            result
        } catch (ex: Exception) {
            if (!isAuth) {
                DataModule.userAccount.password = null
                DataModule.userAccount.token = null
            }
            _uploadProgress.tryEmit(State.Error(R.string.uploading_statistics_to_cloud_failed))
            false
        }
    }

    /**
     * Progress is set before the job starts, so reqDeleteFile sees the upload flow as running and
     * reports to it.
     */
    private fun startUploadingStats() {
        whatToDo = WhatToDo.UPLOAD_STATS
        _uploadProgress.tryEmit(State.Progress(VmStatsProgress(0, 0, 0, 0)))
        viewModelScope.launch {
            uploadStats()
            whatToDo = WhatToDo.NONE
        }
    }

    /**
     * Same authentication check as onUpdateLocationsClicked, leading to the upload instead of a
     * location refresh.
     */
    fun onUploadAndDeleteClicked() {
        val isAuth = statsRepo.isUserAuthenticated()
        val hasGlobalAccount = loginRepo.getGlobalUserAccount(statsRepo.username) != null
        if (isAuth or hasGlobalAccount) {
            startUploadingStats()
        } else {
            (getAppResources())?.apply {
                val msg1 = getString(R.string.you_are_not_authenticated)
                val msg2 = getString(R.string.you_must_log_in_first)
                val text = String.format("%s.\n%s", msg1, msg2)
                _uploadSettings.tryEmit(State.Warning(0, text))
            }
            _toast.tryEmit(R.string.you_are_not_authenticated)
        }
    }

    fun onDeleteClicked() {
        // Marking delete progress first makes reqDeleteFile report to the delete flow rather than
        // the upload flow.
        _deleteProgress.tryEmit(State.Progress(VmStatsProgress(0, 0, 0, 0)))
        reqDeleteFile()
    }

    fun cancelUploadDataByUser() {
        abortion = Abortion.BY_USER
    }

    /**
     * A copy is stored, and the rebuilt lists then move the selected mark to the entry with the
     * same display name.
     */
    fun setSelectedFile(vmSelectedFileSetting: VmStatsFileSettings) {
        statsFile = vmSelectedFileSetting.copy()
        val newSettings = createUploadSettings()
        _uploadSettings.tryEmit(State.Success(newSettings))
    }

    /**
     * Unlike file selection, the lists are not rebuilt here; the next createUploadSettings marks
     * the entry with this id as selected.
     */
    fun setSelectedLocation(vmSelectedLocation: VmStatsLocationSettings) {
        statsLocation = vmSelectedLocation
    }

    /**
     * True when upload settings are not Success, when the only entry is the no_data placeholder,
     * or when the first name is empty. Indexing files[0] relies on every Success value coming from
     * createUploadSettings, which always adds at least one entry.
     */
    fun isUploadFileEmpty(): Boolean {
        var result = _uploadSettings.value is State.Success
        if (result) {
            val uploadSets = (_uploadSettings.value as State.Success).data
            val files = uploadSets.files
            result = result && files.isEmpty()
            val isSingleFile = files.size == 1
            val name = files[0].name
            val noData = getAppResources()?.getString(R.string.no_data) ?: ""
            if ((isSingleFile && name == noData) || name.isEmpty()) {
                result = true
            }
        } else {
            result = true
        }
        return result
    }

    /**
     * Same test as isUploadFileEmpty, applied to the locations list, which createUploadSettings
     * likewise never leaves empty.
     */
    fun isUploadLocationEmpty(): Boolean {
        var result = _uploadSettings.value is State.Success
        if (result) {
            val uploadSets = (_uploadSettings.value as State.Success).data
            val locations = uploadSets.locations
            result = result && locations.isEmpty()
            val isSingleLocation = locations.size == 1
            val name = locations[0].name
            val noData = getAppResources()?.getString(R.string.no_data) ?: ""
            if ((isSingleLocation && name == noData) || name.isEmpty()) {
                result = true
            }
        } else {
            result = true
        }
        return result
    }

    /**
     * Replaces an error with page info rebuilt from the repo's current stats.
     */
    fun onDownloadSettingsErrorOkClicked() {
        _downloadSettings.tryEmit(
            State.Success(
                getStatsInfo()
            )
        )
    }

    /**
     * These acknowledgement handlers put a finished progress flow back to Idle, so the next
     * operation's Progress can be told apart from the old result.
     */
    fun onDownloadProgressErrorOkClicked() {
        _downloadProgress.tryEmit(State.Idle())
    }

    fun onDownloadProgressSuccessOkClicked() {
        _downloadProgress.tryEmit(State.Idle())
    }

    fun onEraseProgressErrorOkClicked() {
        _eraseProgress.tryEmit(State.Idle())
    }

    fun onEraseProgressSuccessOkClicked() {
        _eraseProgress.tryEmit(State.Idle())
    }

    /**
     * Replaces an error or warning with freshly built lists.
     */
    fun onUploadSettingsErrorOkClicked() {
        _uploadSettings.tryEmit(State.Success(createUploadSettings()))
    }

    fun onUploadProgressErrorOkClicked() {
        _uploadProgress.tryEmit(State.Idle())
    }

    fun onUploadProgressSuccessOkClicked() {
        _uploadProgress.tryEmit(State.Idle())
    }

    fun onDeleteProgressErrorOkClicked() {
        _deleteProgress.tryEmit(State.Idle())
    }

    fun onDeleteProgressSuccessOkClicked() {
        _deleteProgress.tryEmit(State.Idle())
    }

    /**
     * INTERVAL is the poll period in milliseconds, rows are uploaded 100 per block, and
     * DATE_TIME_PATTERN formats the file display names.
     */
    companion object {
        private const val INTERVAL = 5 * 1000
        private const val NUMBER_OF_RECORDS_PER_BLOCK_FOR_UPLOADING = 100
        private const val DATE_TIME_PATTERN = "EEE, MMM d, yyyy HH:mm:ss"
    }
}
