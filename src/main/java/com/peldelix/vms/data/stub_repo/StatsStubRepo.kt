/*
 * Stands in for a device-backed statistics repository: it answers message requests with canned
 * results, serves one fixed Stats object, and reads and writes statistics as JSON files in the
 * app's external Documents directory. Every outcome is reported through the shared _resultResp
 * flow as a RepoResult with a request code (23 for save, 24 for read) and a status, and the read
 * path also returns its list. Construction registers the handler with msgManager, so the message
 * codes it lists are routed here from the start. Remote work such as uploads and location lists is
 * passed straight to RemoteManager on the IO dispatcher.
 */
package com.peldelix.vms.data.stub_repo

import android.os.Environment
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.peldelix.vms.ERROR_FILE_CANNOT_BE_CREATED
import com.peldelix.vms.ERROR_FILE_DOES_NOT_EXIST
import com.peldelix.vms.ERROR_FILE_NOT_READABLE
import com.peldelix.vms.ERROR_FILE_NOT_WRITABLE
import com.peldelix.vms.ERROR_FILE_READ
import com.peldelix.vms.ERROR_FILE_WRITE
import com.peldelix.vms.ERROR_NONE
import com.peldelix.vms.MESSAGE_MSG
import com.peldelix.vms.MainApplication
import com.peldelix.vms.MsgManager
import com.peldelix.vms.MsgManager.Companion.MSG_ERASE_STATS
import com.peldelix.vms.MsgManager.Companion.MSG_GET_STATS
import com.peldelix.vms.MsgManager.Companion.MSG_GET_STATS_STATUS
import com.peldelix.vms.MsgManager.Companion.STAT_OK
import com.peldelix.vms.data.DataModule
import com.peldelix.vms.data.Stats
import com.peldelix.vms.data.StatsRecord
import com.peldelix.vms.data.json.stats.StatsJson.DownloadStatsRec
import com.peldelix.vms.data.json.stats.StatsJson.DownloadStatsRecSerializer
import com.peldelix.vms.data.json.stats.StatsJson.DownloadStatsSpeed
import com.peldelix.vms.data.repo.RepoHandler
import com.peldelix.vms.data.repo.RepoResult
import com.peldelix.vms.data.ui.VmStatsFileSettings
import com.peldelix.vms.data.ui.VmStatsLocationSettings
import com.peldelix.vms.remote.RemoteManager
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Calendar
import java.util.TimeZone
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StatsStubRepo @Inject constructor(

    override val dataModule: DataModule,
    override val msgManager: MsgManager,
    private val remoteManager: RemoteManager

): BaseStubRepo(dataModule, msgManager) {

    var params = "demo"

    /**
     * getFile runs during construction, so file is null unless "dummy" already exists as a regular
     * file in the Documents directory.
     */
    val vmStatsFile = VmStatsFileSettings(
        name = "dummy",
        file = getFile("dummy"),
        isSelected = true
    )

    val vmStatsLocation = VmStatsLocationSettings(
        1,
        "dummy",
        "logix",
        true
    )

    /**
     * Holds one record with timestamp 86400 + 120 = 86520 and speeds 1, 2, 3; getStats hands out
     * this same instance, so request 22 changing pageSize is seen by every caller.
     */
    val stats1 = Stats(
        1 + 4,
        1 + 4,
        1 + 5,
        1 + 1,
        1 + 1,
        0,
        0,
        mutableListOf(
            StatsRecord(86400 + 120, intArrayOf(1, 2, 3))
        )
    )

    /**
     * Routes the three listed message codes to this repo, sharing the base class's requests and
     * _resultResp so replies reach the same collectors.
     */
    override val handler = RepoHandler(
        msgCodes = byteArrayOf(MSG_GET_STATS_STATUS, MSG_GET_STATS, MSG_ERASE_STATS),
        requests = requests,
        resultResp = _resultResp
    )

    /**
     * Runs after the property initializers above, so handler already exists when setup registers
     * it.
     */
    init {
        setup()
    }

    // Simulated device: echoes the request, waits, then emits an empty result.
    override suspend fun request(req: Int, vararg args: Any?) = withContext(Dispatchers.IO) {
        // Request 21 takes about two seconds in total; every other request takes about one.
        if (req == 21) {
            delay(1000)
        }

        if (req == 22) {
            stats1.pageSize = 5
        }

        // Collectors first see the status for the echoed request code, then the empty RepoResult
        // about a second later, and the function returns true.
        _resultResp.emit(RepoResult(MESSAGE_MSG, req, STAT_OK))

        delay(1000)

        _resultResp.emit(RepoResult())

        true
    }

    fun getStats(): Stats {
        return stats1
    }

    /**
     * Returns a file only if it exists and is a regular file; a null name, a missing path or a
     * directory all give null.
     */
    fun getFile(filename: String?): File? {
        var file: File? = null

        file = if (filename != null) {
            File(
                MainApplication.instance?.getExternalFilesDir(
                    Environment.DIRECTORY_DOCUMENTS
                ), filename
            )
        } else {
            null
        }
        return if (file != null && file.exists() && file.isFile) file else null
    }

    /**
     * coroutineScope waits for the launched child, so callers resume only after the status for
     * code 23 has been emitted.
     */
    suspend fun saveStatsToFile(filename: String, stats: Stats) = coroutineScope {
        launch(Dispatchers.IO) {
            // With no records nothing is written and no file is created, yet the status is still
            // ERROR_NONE.
            if (stats.records.isEmpty()) {
                _resultResp.tryEmit(RepoResult(MESSAGE_MSG, 23, ERROR_NONE))

                return@launch
            }

            val ff = File(
                MainApplication.instance?.getExternalFilesDir(
                    Environment.DIRECTORY_DOCUMENTS
                ), filename
            )

            // A failure here is ignored; the existence check below decides. An existing file is
            // kept and later truncated by FileOutputStream.
            runCatching { ff.createNewFile() }

            if (!ff.exists() || !ff.isFile) {
                _resultResp.tryEmit(RepoResult(MESSAGE_MSG, 23, ERROR_FILE_CANNOT_BE_CREATED))
                return@launch
            }
            else {
                if (!ff.canWrite()) {
                    _resultResp.tryEmit(RepoResult(MESSAGE_MSG, 23, ERROR_FILE_NOT_WRITABLE))
                    return@launch
                }

                try {
                    BufferedOutputStream(FileOutputStream(ff)).use { os ->
                        // Record timestamps are seconds since 2010-01-01 UTC
                        val time = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                        // Clearing the millis first matters because set() leaves the milliseconds
                        // field as it was.
                        time.timeInMillis = 0
                        time.set(2010, 0, 1, 0, 0, 0)

                        val toEncode = arrayListOf<DownloadStatsRec>()
                        val gson = GsonBuilder()
                            .registerTypeAdapter(DownloadStatsRec::class.java, DownloadStatsRecSerializer())
                            .serializeNulls()
                            .create()


                        // map is used only for its side effect. Each record becomes a
                        // DownloadStatsRec whose timestamp is moved to Unix seconds, e.g. 86520 +
                        // 1262304000 = 1262390520, with each speed wrapped in a
                        // DownloadStatsSpeed.
                        stats.records.map {
                            toEncode.add(DownloadStatsRec(it.timestamp + time.timeInMillis / 1000, ArrayList(it.speeds.map { s ->
                                DownloadStatsSpeed(
                                    s
                                )
                            })))
                        }

                        // The file holds one JSON array of records, encoded as UTF-8 bytes.
                        val json = gson.toJson(toEncode).toByteArray()
                        os.write(json)
                        os.flush()
                    }
                    _resultResp.tryEmit(RepoResult(MESSAGE_MSG, 23, ERROR_NONE))
                }
                catch (ex: Exception) {
                    _resultResp.tryEmit(RepoResult(MESSAGE_MSG, 23, ERROR_FILE_WRITE))
                }

                return@launch
            }
        }
    }

    /**
     * Returns the parsed records or null; every path also emits a code 24 status, so callers may
     * use either signal.
     */
    suspend fun readStatsFromFile(filename: String) = coroutineScope {
        async(Dispatchers.IO) {
            var list: List<DownloadStatsRec>? = null
            val file = getFile(filename)

            // getFile gave null, so the path is rebuilt and checked again to pick between "does
            // not exist" and the read attempt.
            if (file == null) {
                val ff = File(
                    MainApplication.instance?.getExternalFilesDir(
                        Environment.DIRECTORY_DOCUMENTS
                    ), filename
                )

                if (!ff.exists() || !ff.isFile) {
                    _resultResp.tryEmit(RepoResult(MESSAGE_MSG, 24, ERROR_FILE_DOES_NOT_EXIST))
                    return@async list
                }
                else {
                    if (!ff.canRead()) {
                        _resultResp.tryEmit(RepoResult(MESSAGE_MSG, 24, ERROR_FILE_NOT_READABLE))
                        return@async list
                    }

                    try {
                        BufferedInputStream(FileInputStream(ff)).use { `is` ->
                            val gson = GsonBuilder()
                                .registerTypeAdapter(DownloadStatsRec::class.java, DownloadStatsRecSerializer())
                                .serializeNulls()
                                .create()

                            // The whole file is read as UTF-8 text before parsing.
                            val stats = `is`.reader().readText()

                            // A parse failure, or empty text that Gson turns into null, is
                            // swallowed here: list stays null and the outer result reports -8.
                            try {
                                val recs = gson.fromJson<Array<DownloadStatsRec>>(
                                    stats,
                                    object : TypeToken<Array<DownloadStatsRec>>() {}.type
                                )

                                list = recs.toList()
                            }
                            catch (ex1: Exception) {}
                        }

                        // Success needs both the stream and the parse to have worked; list stays
                        // null otherwise.
                        _resultResp.tryEmit(RepoResult(MESSAGE_MSG, 24, if (list != null) ERROR_NONE else ERROR_FILE_READ))
                    }
                    catch (ex: Exception) {
                        _resultResp.tryEmit(RepoResult(MESSAGE_MSG, 24, ERROR_FILE_READ))
                    }
                }
            }
            else {
                // getFile already confirmed a regular file, so only readability remains to check.
                if (!file.canRead()) {
                    _resultResp.tryEmit(RepoResult(MESSAGE_MSG, 24, ERROR_FILE_NOT_READABLE))
                    return@async list
                }

                try {
                    BufferedInputStream(FileInputStream(file)).use { `is` ->
                        val gson = GsonBuilder()
                            .registerTypeAdapter(
                                DownloadStatsRec::class.java,
                                DownloadStatsRecSerializer()
                            )
                            .serializeNulls()
                            .create()

                        val stats = `is`.reader().readText()

                        // As in the other branch, a parse failure or a null result from Gson is
                        // swallowed and leaves list null.
                        try {
                            val recs = gson.fromJson<Array<DownloadStatsRec>>(
                                stats,
                                object : TypeToken<Array<DownloadStatsRec>>() {}.type
                            )

                            list = recs.toList()
                        }
                        catch (ex1: Exception) {}
                    }

                    _resultResp.tryEmit(RepoResult(MESSAGE_MSG, 24, if (list != null) ERROR_NONE else ERROR_FILE_READ))
                }
                catch (ex: Exception) {
                    _resultResp.tryEmit(RepoResult(MESSAGE_MSG, 24, ERROR_FILE_READ))
                }
            }

            list
        }.await()
    }

    /**
     * Runs the upload on the IO dispatcher and returns whatever RemoteManager returns.
     */
    suspend fun uploadStats(locationId: String, statsData: List<DownloadStatsRec>) = withContext(Dispatchers.IO) {
        remoteManager.uploadStatsData(locationId, statsData)
    }

    /**
     * A file that is missing or not a regular file counts as deleted and gives true; otherwise the
     * result of File.delete() is returned.
     */
    suspend fun deleteFile(filename: String) = withContext(Dispatchers.IO) {
        val file = getFile(filename)
        if (file == null) {
            File(
                MainApplication.instance?.getExternalFilesDir(
                    Environment.DIRECTORY_DOCUMENTS
                ), filename
            ).let {
                // `and` is not short-circuit, so isFile is evaluated even when exists() is false;
                // the result is the same.
                return@withContext if (it.exists() and it.isFile) {
                    it.delete()
                } else true
            }
        }

        if (file.exists() and file.isFile) file.delete() else true
    }

    /**
     * Returns an empty list when the Documents directory is unavailable or holds no matching
     * files.
     */
    fun getFiles(): ArrayList<File> {
        val res = arrayListOf<File>()
        val path =
            MainApplication.instance?.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)

        if (path != null && path.exists()) {
            val files = path.listFiles()
            if (files != null && !files.isEmpty()) {
                for (f in files) {
                    // The prefix check ignores case and the suffix check does not, so
                    // "STATS-vms-1.dat" is listed but "stats-VMS-1.DAT" is not.
                    if (f.name.endsWith(".dat") && f.name.startsWith("stats-VMS", ignoreCase = true)) {
                        res.add(f)
                    }
                }
            }
        }

        return res
    }

    fun getStatusMsg() = remoteManager.statusMsg
    fun getStatusCode() = remoteManager.statusCode

    /**
     * The inherited locations list is replaced only when loading succeeds, and it receives a copy,
     * so later changes to remoteManager.locations do not show up here.
     */
    suspend fun loadLocations() = withContext(Dispatchers.IO) {
        val res = remoteManager.loadLocationList()
        if (res) {
            locations = ArrayList(remoteManager.locations)
        }

        res
    }

    /**
     * The handler must be added before msgManager.setup() so its message codes are routed here
     * from the start.
     */
    private fun setup() {
        msgManager.addHandler(handler)
        msgManager.setup()
    }
}
