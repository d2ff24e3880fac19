/*
 * Builds hex-string payloads for device settings requests (schedule count, schedules, animation
 * parameters and custom messages) and posts each one through the message manager. Before posting,
 * it records in the shared requests map which reply code each request awaits. At construction, a
 * handler covering the four reply codes is registered with the message manager, which is then set
 * up, so replies can be routed into requests and _resultResp. Two separate methods delete and
 * write JSON settings files in the app's external documents directory.
 */
package com.peldelix.vms.data.repo

import android.os.Environment
import com.google.gson.GsonBuilder
import com.peldelix.vms.ERROR_FILE_CANNOT_BE_CREATED
import com.peldelix.vms.ERROR_FILE_DELETE
import com.peldelix.vms.ERROR_FILE_NOT_WRITABLE
import com.peldelix.vms.ERROR_FILE_WRITE
import com.peldelix.vms.ERROR_NONE
import com.peldelix.vms.MESSAGE_MSG
import com.peldelix.vms.MainApplication
import com.peldelix.vms.MsgManager
import com.peldelix.vms.MsgManager.Companion.MSG_ANIMATION_PARAMS
import com.peldelix.vms.MsgManager.Companion.MSG_CUSTOM_MESSAGE
import com.peldelix.vms.MsgManager.Companion.MSG_NUMBER_OF_SCHEDULES
import com.peldelix.vms.MsgManager.Companion.MSG_SCHEDULE
import com.peldelix.vms.data.DataModule
import com.peldelix.vms.data.Schedule
import com.peldelix.vms.remote.RemoteModel
import com.peldelix.vms.utils.extensions.toHex
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class SettingsRepo @Inject constructor(
    override val dataModule: DataModule,
    override val msgManager: MsgManager
) : BaseRepo(dataModule, msgManager) {

    /**
     * The handler receives the four message codes this repo posts, plus the shared requests map
     * and response holder, so it only covers replies to those codes.
     */
    override val handler: RepoHandler = RepoHandler(
        byteArrayOf(MSG_NUMBER_OF_SCHEDULES, MSG_ANIMATION_PARAMS, MSG_SCHEDULE, MSG_CUSTOM_MESSAGE),
        requests,
        _resultResp
    )

    /**
     * Property initializers and init blocks run in declaration order, so handler is already built
     * when setup registers it.
     */
    init {
        setup()
    }

    /**
     * Runs on the IO dispatcher and returns true only when postMsg accepts the payload. Unknown
     * request codes, and requests whose entry is removed after a failed post, return false.
     */
    override suspend fun request(req: Int, vararg args: Any?): Boolean = withContext(Dispatchers.IO) {
        var result = false

        // Holding the lock on requests keeps storing the entry and posting it together, so
        // concurrent callers cannot interleave between those two steps.
        synchronized(requests)
        {
            var msg = ""
            when (req) {
                REQ_READ_NUMBER_OF_SCHEDULES -> {
                    requests[req] = mutableListOf<Byte>(MSG_NUMBER_OF_SCHEDULES)
                }
                REQ_WRITE_NUMBER_OF_SCHEDULES -> {
                    // A missing or non-Int argument stores no new entry and builds no payload.
                    if (args.isNotEmpty() && (args[0] is Int)) {
                        // Encodes the count as uppercase hex with at least two digits. For
                        // example, 5 becomes "05" and 300 becomes "12C".
                        msg = String.format(
                            "%02X", args[0] as Int
                        )
                        requests[req] = mutableListOf<Byte>(MSG_NUMBER_OF_SCHEDULES)
                    }
                }
                REQ_READ_SCHEDULE -> {
                    // A schedule read always sends the fixed argument "00".
                    msg = String.format("%02X", 0)
                    requests[req] = mutableListOf<Byte>(MSG_SCHEDULE)
                }
                REQ_WRITE_SCHEDULE -> {
                    if (args.isNotEmpty() && (args[0] is Schedule)) {
                        val s = args[0] as Schedule
                        // The order of these appends defines the payload layout. Each field takes
                        // two hex digits except minutes, which takes four, so 90 minutes becomes
                        // "005A".
                        msg += String.format("%02X", s.index)
                        msg += String.format("%02X", s.weekDay)
                        msg += String.format("%04X", s.minutes)
                        msg += String.format("%02X", s.mode)
                        msg += String.format("%02X", s.minSpeed)
                        msg += String.format("%02X", s.maxSpeed)
                        msg += String.format("%02X", s.speedLimit)
                        msg += String.format("%02X", s.toleratedSpeed)
                        msg += String.format("%02X", s.digitsFlashLimit)
                        msg += String.format("%02X", s.messageFlashLimit)
                        msg += String.format("%02X", s.strobeLimit)
                        msg += String.format("%02X", s.aboveMinSpeedMessage)
                        msg += String.format("%02X", s.aboveSpeedLimitMessage)
                        msg += String.format("%02X", s.aboveToleratedSpeedMessage)
                        msg += String.format("%02X", s.aboveMaxSpeedMessage)
                        msg += String.format("%02X", s.showSpeedInRed)
                        msg += String.format("%02X", s.redColorBitmap)
                        msg += String.format("%02X", s.digitsColorBitmap)
                        // Every element of each message array is appended as two hex digits, so
                        // the payload length grows with the sizes of these arrays.
                        for (x in s.fromMinSpeedToSpeedLimitMessages) {
                            msg += String.format("%02X", x)
                        }
                        for (x in s.fromSpeedLimitToToleratedSpeedMessages) {
                            msg += String.format("%02X", x)
                        }
                        for (x in s.fromToleratedSpeedToMaxSpeedMessages) {
                            msg += String.format("%02X", x)
                        }
                        for (x in s.aboveMaxSpeedMessages) {
                            msg += String.format("%02X", x)
                        }
                        for (x in s.fullMessages) {
                            msg += String.format("%02X", x)
                        }
                        msg += String.format("%02X", s.mode_ext)
                        requests[req] = mutableListOf<Byte>(MSG_SCHEDULE)
                    }
                }
                REQ_READ_ANIMATION_PARAMS -> {
                    requests[req] = mutableListOf<Byte>(MSG_ANIMATION_PARAMS)
                }

                REQ_READ_CUSTOM_MESSAGE -> {
                    if (args.size > 1) {
                        if ((args[0] is Int) and (args[1] is Int)) {
                            val arg0 = args[0] as Int
                            // The second argument is shifted by 128 before encoding. For example,
                            // arguments 2 and 3 give "02" and "83", so the payload is "0283".
                            val arg1 = (args[1] as Int) + 128
                            msg = String.format("%02X%02X", arg0, arg1)
                            requests[req] = mutableListOf<Byte>(MSG_CUSTOM_MESSAGE)
                        }
                    }
                }
                REQ_WRITE_CUSTOM_MESSAGE -> {
                    if (args.size > 2) {
                        if ((args[0] is Int) and (args[1] is Int) and (args[2] is ByteArray)) {
                            val arg0 = args[0] as Int
                            val arg1 = (args[1] as Int) + 128
                            msg = String.format("%02X%02X", arg0, arg1)
                            // The raw message bytes are appended after the two header bytes as a
                            // hex string.
                            msg += (args[2] as ByteArray).toHex()
                            requests[req] = mutableListOf<Byte>(MSG_CUSTOM_MESSAGE)
                            Timber.d(msg)
                        }
                    }
                }

                else -> {
                    // An unknown request code leaves without posting anything or touching the map.
                    return@withContext result
                }
            }

            // The first byte of the stored list is the message code to post. If posting fails, the
            // entry is removed, so no reply is left pending for that request.
            requests[req]?.getOrNull(0)?.let {
                result = msgManager.postMsg(it, msg)
                if (!result) {
                    requests.remove(req)
                }
            }
        }
        result
    }

    /**
     * Deletes every file in the documents directory whose name starts with "settings-VMS" and ends
     * with ".dat". A failed deletion is only logged. An exception maps to ERROR_FILE_DELETE.
     */
    fun cleanupUploadSettingsFiles(): RepoResult {
        var result = ERROR_NONE

        try {
            // An empty child name makes this File the documents directory itself.
            val file = File(MainApplication.instance?.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "")
            if (file.exists()) {
                file.listFiles()?.forEach { file1 ->
                    val fileName = file1.name
                    if (fileName.isNotEmpty() && fileName.startsWith("settings-VMS") && fileName.endsWith(".dat")) {
                        val deleted = file1.delete()
                        Timber.i("Deleted $fileName - $deleted")
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            result = ERROR_FILE_DELETE
        }

        return RepoResult(MESSAGE_MSG, REQ_CLEANUP_SETTINGS_FILES, result)
    }

    /**
     * Serializes settings to JSON with Gson and writes it as UTF-8 to the named file. The returned
     * result carries the first failing check or ERROR_FILE_WRITE.
     */
    fun saveUploadSettingsToFile(filename: String, settings: RemoteModel.UploadSettings): RepoResult {
        var result = ERROR_NONE

        val file = File(MainApplication.instance?.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),
            filename)

        // Any exception from file creation is ignored, and the checks below decide the outcome. An
        // existing file is reused, and FileOutputStream truncates its old contents.
        runCatching { file.createNewFile() }

        // This uses the non-short-circuit or, so both conditions are evaluated. A directory with
        // the same name fails the isFile check.
        if (!file.exists() or (!file.isFile)) {
            result = ERROR_FILE_CANNOT_BE_CREATED
        } else if (!file.canWrite()) {
            result = ERROR_FILE_NOT_WRITABLE
        } else {
            var printer: BufferedOutputStream? = null
            try {
                printer = BufferedOutputStream(FileOutputStream(file))

                printer.use { stream ->
                    GsonBuilder().create().toJson(settings).let {
                        val d = it.toByteArray(Charsets.UTF_8)
                        stream.write(d)
                        stream.flush()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                result = ERROR_FILE_WRITE
            } finally {
                printer?.close()
            }
        }

        return RepoResult(MESSAGE_MSG, REQ_SAVE_SETTINGS_TO_FILE, result)
    }

    /**
     * Registers this repo's handler before calling msgManager.setup.
     */
    private fun setup()
    {
        msgManager.addHandler(handler)
        msgManager.setup()
    }
}
