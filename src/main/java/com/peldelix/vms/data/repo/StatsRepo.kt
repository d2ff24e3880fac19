/*
 * StatsRepo asks the device for schedule and stats data through MsgManager, and keeps stats as
 * JSON files in the app's external Documents folder. request() stores the expected response
 * message id under the request key in the shared requests map, then posts the message; the handler
 * is built from the same four message ids, requests map and _resultResp. The file methods do their
 * work on Dispatchers.IO and report each outcome as a RepoResult on _resultResp. Uploads and
 * location lists are passed through to RemoteManager.
 */
package com.peldelix.vms.data.repo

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
import com.peldelix.vms.MsgManager.Companion.MSG_SCHEDULE
import com.peldelix.vms.data.DataModule
import com.peldelix.vms.data.Schedule
import com.peldelix.vms.data.Stats
import com.peldelix.vms.data.json.stats.StatsJson.DownloadStats
import com.peldelix.vms.data.json.stats.StatsJson.DownloadStatsRec
import com.peldelix.vms.data.json.stats.StatsJson.DownloadStatsRecSerializer
import com.peldelix.vms.data.json.stats.StatsJson.DownloadStatsSerializer
import com.peldelix.vms.data.json.stats.StatsJson.DownloadStatsSpeed
import com.peldelix.vms.data.json.stats.StatsJson.UploadStats
import com.peldelix.vms.remote.RemoteManager
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.util.Calendar
import java.util.TimeZone
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StatsRepo @Inject constructor(
    override val dataModule: DataModule,
    override val msgManager: MsgManager,
    private val remoteManager: RemoteManager
) : BaseRepo(dataModule, msgManager) {

    // Handlers handle (and route) responses
    override val handler = RepoHandler(byteArrayOf(MSG_SCHEDULE, MSG_GET_STATS_STATUS, MSG_GET_STATS, MSG_ERASE_STATS), requests, _resultResp)

    /**
     * Property initializers and init blocks run in declaration order, so handler is already built
     * when setup() registers it.
     */
    init {
        setup()
    }

    /**
     * Maps a request key to a message id and a hex argument string, and returns whether the post
     * succeeded. An unknown key returns false without touching requests.
     */
    override suspend fun request(req: Int, vararg args: Any?): Boolean = withContext(Dispatchers.IO) {
        var result = false
        var arg = ""
        // Storing the pending entry and posting happen under one lock, so other code that
        // synchronizes on requests never sees a half-made entry.
        synchronized(requests) {
            when (req) {
                REQ_READ_SCHEDULE -> {
                    // Always the two-digit argument "00".
                    arg = String.format("%02X", 0)
                    requests[req] = mutableListOf<Byte>(MSG_SCHEDULE)
                }

                REQ_READ_STATS_STATUS -> {
                    requests[req] = mutableListOf<Byte>(MSG_GET_STATS_STATUS)
                }

                REQ_READ_STATS -> {
                    if (args.isNotEmpty() && args[0] is Int)
                        // Four uppercase hex digits, so 10 becomes "000A"; a value above 0xFFFF
                        // yields more digits. Without an Int first argument, arg stays empty.
                        arg = String.format("%04X", args[0] as Int)
                    requests[req] = mutableListOf<Byte>(MSG_GET_STATS)
                }

                REQ_ERASE_STATS -> {
                    arg = "AE"
                    requests[req] = mutableListOf<Byte>(MSG_ERASE_STATS)
                }
                else -> { return@withContext result }
            }

            // Posts the id just stored. On failure the entry is removed, so no reply is awaited
            // for a message that was never sent.
            requests[req]?.getOrNull(0)?.let {
                result = msgManager.postMsg(it, arg)
                if (!result)
                    requests.remove(req)
            }
        }
        return@withContext result
    }

    /**
     * Setup and connect to MsgManager
     */
    private fun setup() {
        msgManager.addHandler(handler)
        msgManager.setup()
    }

    /**
     * Read from dataModule on each access, not cached.
     */
    val stats: Stats get() {
        return dataModule.device.stats
    }

    /**
     * Returns null when filename is null, the path does not exist, or it names a directory.
     */
    fun getFile(filename: String?): File? {
        val file = if (filename != null) File(MainApplication.instance?.getExternalFilesDir(
            Environment.DIRECTORY_DOCUMENTS
        ), filename) else null

        return if (file != null && file.exists() && file.isFile) file else null
    }

    suspend fun saveStatsToFile(filename: String, stats: Stats, schedule: Schedule) = coroutineScope {
        launch(Dispatchers.IO) {
            // An empty record list reports ERROR_NONE without creating or touching a file.
            if (stats.records.isEmpty()) {
                _resultResp.tryEmit(RepoResult(MESSAGE_MSG, REQ_SAVE_STATS_TO_FILE, ERROR_NONE))
                return@launch
            }

            val file = File(MainApplication.instance?.getExternalFilesDir(
                Environment.DIRECTORY_DOCUMENTS), filename)
            // A failure to create is ignored here because the check below decides. An existing
            // file passes that check and is overwritten, since FileOutputStream truncates it.
            runCatching { file.createNewFile() }
            if (!file.exists() || !file.isFile) {
                _resultResp.tryEmit(RepoResult(MESSAGE_MSG, REQ_SAVE_STATS_TO_FILE, ERROR_FILE_CANNOT_BE_CREATED))
                return@launch
            }

            if (!file.canWrite()) {
                _resultResp.tryEmit(RepoResult(MESSAGE_MSG, REQ_SAVE_STATS_TO_FILE, ERROR_FILE_NOT_WRITABLE))
                return@launch
            }

            try {
                BufferedOutputStream(FileOutputStream(file)).use { bo ->
                    // Record timestamps are seconds since 2010-01-01 UTC
                    val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                    // Zeroing the time first clears the milliseconds that set() leaves alone;
                    // month 0 is January. calendar.timeInMillis / 1000 is then 1262304000.
                    calendar.timeInMillis = 0
                    calendar.set(2010, 0, 1, 0, 0, 0)
                    val recordsData = ArrayList<DownloadStatsRec>()

                    val builder = GsonBuilder()
                        .registerTypeAdapter(
                            DownloadStatsRec::class.java,
                            DownloadStatsRecSerializer()
                        )
                        .registerTypeAdapter(
                            DownloadStats::class.java,
                            DownloadStatsSerializer()
                        )
                        .serializeNulls()
                    val gs = builder.create()

                    stats.records.forEach {
                        // Converts to Unix seconds, for example a record timestamp of 60 becomes
                        // 1262304060.
                        val ts = it.timestamp.toLong() + calendar.timeInMillis / 1000
                        val speeds = mutableListOf<DownloadStatsSpeed>()
                        // Each speed is widened to Int and wrapped so the serializer can write it.
                        it.speeds.forEach { speed -> speeds.add(DownloadStatsSpeed(speed.toInt())) }
                        recordsData.add(DownloadStatsRec(ts, ArrayList(speeds)))
                    }

                    // The schedule's speed limit and tolerated speed go first, followed by every
                    // converted record.
                    val obj = DownloadStats(
                        schedule.speedLimit.toInt(),
                        schedule.toleratedSpeed.toInt(),
                        recordsData
                    )

                    val gsonStr = gs.toJson(obj)
                    val buffer = gsonStr.toByteArray()
                    bo.write(buffer)
                    bo.flush()
                }
                // Emitted only after use has closed the stream, so success means the write and
                // close finished. Any exception above reports ERROR_FILE_WRITE instead.
                _resultResp.tryEmit(RepoResult(MESSAGE_MSG, REQ_SAVE_STATS_TO_FILE, ERROR_NONE))
            } catch (e: Exception) {
                _resultResp.tryEmit(RepoResult(MESSAGE_MSG, REQ_SAVE_STATS_TO_FILE, ERROR_FILE_WRITE))
            }
        }
    }

    suspend fun readStatsFromFile(filename: String) = coroutineScope {
        async(Dispatchers.IO) {
            val file = File(MainApplication.instance?.getExternalFilesDir(
                Environment.DIRECTORY_DOCUMENTS), filename)
            if (!file.exists() || !file.isFile) {
                _resultResp.tryEmit(RepoResult(MESSAGE_MSG, REQ_READ_STATS_FROM_FILE, ERROR_FILE_DOES_NOT_EXIST))
                return@async null
            }

            if (!file.canRead()) {
                _resultResp.tryEmit(RepoResult(MESSAGE_MSG, REQ_READ_STATS_FROM_FILE, ERROR_FILE_NOT_READABLE))
                return@async null
            }

            // Stays null unless parsing yields an object, and the result code at the end depends
            // on it.
            var stats: DownloadStats? = null
            try {
                BufferedInputStream(FileInputStream(file)).use { bi ->
                    val builder = GsonBuilder()
                        .registerTypeAdapter(
                            DownloadStatsRec::class.java,
                            DownloadStatsRecSerializer()
                        )
                        .serializeNulls()
                    val gs = builder.create()
                    val text = InputStreamReader(bi, Charsets.UTF_8).readText()
                    // Parse errors are caught here so they become a null result rather than
                    // reaching the outer handler. Gson also returns null for empty text, so an
                    // empty file reports ERROR_FILE_READ.
                    try {
                        val type = object : TypeToken<DownloadStats?>() {}.type
                        stats = gs.fromJson(text, type)
                    } catch (e: Exception) {
                        stats = null
                    }
                }
                // Exceptions from opening or reading the stream are caught by the outer handler
                // and also report ERROR_FILE_READ.
                _resultResp.tryEmit(RepoResult(MESSAGE_MSG, REQ_READ_STATS_FROM_FILE, if (stats != null) ERROR_NONE else ERROR_FILE_READ))
            } catch (e: Exception) {
                _resultResp.tryEmit(RepoResult(MESSAGE_MSG, REQ_READ_STATS_FROM_FILE, ERROR_FILE_READ))
            }
            // The caller waits on await() and gets the parsed object, or null on any failure.
            return@async stats
        }.await()
    }

    suspend fun uploadStats(
        statsData: UploadStats
    ): Boolean = withContext(Dispatchers.IO) {
        // Runs on the IO dispatcher and returns RemoteManager's result unchanged.
        return@withContext remoteManager.uploadStatsData(statsData)
    }

    suspend fun deleteFile(filename: String): Boolean = withContext(Dispatchers.IO) {
        val file = File(MainApplication.instance?.getExternalFilesDir(
            Environment.DIRECTORY_DOCUMENTS), filename)
        // A missing file, or a path that is a directory, counts as already deleted and returns
        // true. Otherwise the result of delete() is returned.
        return@withContext if (file.exists() && file.isFile)
            file.delete()
        else
            true
    }

    /**
     * Lists files whose names end in ".dat" (case-sensitive) and start with "stats-VMS" (ignoring
     * case). Returns an empty list when the folder is unavailable, missing or empty.
     */
    val files: ArrayList<File> get() {
        val result: MutableList<File> = mutableListOf()
        val dir = MainApplication.instance?.getExternalFilesDir(
            Environment.DIRECTORY_DOCUMENTS)
        if (dir != null && dir.exists()) {
            val files = dir.listFiles()
            if (files != null && files.isNotEmpty()) {
                for (f in files)
                    if (f.name.endsWith(".dat"))
                        if (f.name.startsWith("stats-VMS", true))
                            result.add(f)
            }
        }
        return ArrayList(result)
    }

    /**
     * Forwarded from remoteManager on each read.
     */
    val statusMsg get() = remoteManager.statusMsg

    val statusCode get() = remoteManager.statusCode

    /**
     * The locations property is replaced by a copy of the loaded list only when loading succeeds.
     * After a failure it keeps its earlier value.
     */
    suspend fun loadLocations(): Boolean = withContext(Dispatchers.IO) {
        return@withContext remoteManager.loadLocationList().also {
            if (it)
                locations = ArrayList(remoteManager.locations)
        }
    }
}
