/*
 * Stub settings repository that returns fixed device values, keeps one Schedule in memory and
 * writes it to or deletes JSON files in the app's external Documents directory. Building it
 * registers its RepoHandler with MsgManager. That handler is wired to the inherited requests and
 * _resultResp streams. request answers every call by emitting a status RepoResult and then an
 * empty one on _resultResp. The file helpers do not emit; they return a RepoResult carrying an
 * error code.
 */
package com.peldelix.vms.data.stub_repo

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
import com.peldelix.vms.MsgManager.Companion.MSG_PROTOCOL_PARAMS
import com.peldelix.vms.MsgManager.Companion.MSG_SCHEDULE
import com.peldelix.vms.MsgManager.Companion.STAT_OK
import com.peldelix.vms.data.AuthDevice
import com.peldelix.vms.data.DataModule
import com.peldelix.vms.data.Schedule
import com.peldelix.vms.data.repo.RepoHandler
import com.peldelix.vms.data.repo.RepoResult
import com.peldelix.vms.remote.RemoteModel

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

import timber.log.Timber

/** Stub implementation for settings repo */
class SettingsStubRepo @Inject constructor(
    override val dataModule: DataModule,
    override val msgManager: MsgManager,
) : BaseStubRepo(dataModule, msgManager) {

    override val serial: Int
        get() = 1234

    override val appName: String
        get() = "ABCD"

    override val protocolParams: Byte
        get() = 4

    /**
     * Reads the mutable settings field on each access, so a Schedule swapped in by request 29 is
     * seen right away.
     */
    override val schedule: Schedule
        get() = settings


    /**
     * Starts as a default Schedule. Only request 29 replaces it, and saveUploadSettingsToFile
     * serializes it.
     */
    var settings: Schedule =
        Schedule()

    /**
     * Must stay above the init block, because Kotlin runs property initializers and init blocks in
     * declaration order and setup needs the handler built.
     */
    override val handler: RepoHandler = RepoHandler(
        byteArrayOf(MSG_PROTOCOL_PARAMS, MSG_NUMBER_OF_SCHEDULES, MSG_ANIMATION_PARAMS, MSG_SCHEDULE, MSG_CUSTOM_MESSAGE),
        requests,
        _resultResp
    )

    init {
        setup()
    }

    private fun setup() {
        msgManager.addHandler(handler)
        msgManager.setup()
    }

    /**
     * Runs on the IO dispatcher and always returns true. For req 5 it emits
     * RepoResult(MESSAGE_MSG, 5, STAT_OK), waits 1 s, emits an empty RepoResult and returns after
     * about 1 s; req 29 takes about 11 s.
     */
    override suspend fun request(req: Int, vararg args: Any?): Boolean {
        return withContext(Dispatchers.IO) {
            when (req) {
                29 -> {
                    // Settings change only if the first argument is a Schedule. A missing, null or
                    // other-typed argument keeps the old settings, and STAT_OK is still emitted.
                    delay(10000)
                    (args.getOrNull(0) as? Schedule)?.let { settings = it }

                    _resultResp.emit(RepoResult(MESSAGE_MSG, req, STAT_OK))
                    delay(1000)
                }

                else -> {
                    _resultResp.emit(RepoResult(MESSAGE_MSG, req, STAT_OK))
                    delay(1000)
                }
            }

            _resultResp.emit(RepoResult())
            true
        }
    }


    override val authDevice: AuthDevice?
        get() = dataModule.authDevices?.firstOrNull {
            // Parses each stored serial as hex, so "4D2" matches device serial 1234. An
            // unparseable serial is skipped, and a null list or no match gives null.
            it.serial?.toLongOrNull(16)?.toInt() == dataModule.device.serial
        }

    /**
     * Delete all files of uploadsettings matching pattern
     */
    fun cleanupUploadSettingsFiles(): RepoResult {
        return try {
            val dir = File(MainApplication.instance?.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "")
            // A missing directory deletes nothing and still yields ERROR_NONE.
            if (dir.exists()) {
                dir.listFiles()?.forEach { file ->
                    if (file.name.length > 0) {
                        // The match is case-sensitive, so "settings-VMS1.dat" is deleted but
                        // "settings-VMS1.DAT" is kept.
                        if (file.name.startsWith("settings-VMS")
                            && file.name.endsWith(".dat", ignoreCase = false)
                        ) {
                            // A failed delete is only logged and does not change the returned
                            // result.
                            val deleted = file.delete()
                            Timber.i("Deleted ${file.name} - $deleted")
                        }
                    }
                }
            }
            RepoResult(
                MESSAGE_MSG,
                34,
                ERROR_NONE
            )

        } catch (t: Exception) {
            // Any exception thrown while listing or deleting turns into ERROR_FILE_DELETE.
            t.printStackTrace()
            RepoResult(
                MESSAGE_MSG,
                34,
                ERROR_FILE_DELETE
            )
        }
    }

    /**
     * Writes the current settings as JSON to the file [filename] in app storage
     */
    @Throws(IOException::class)
    fun saveUploadSettingsToFile(
        filename: String,
        uploadSettings: RemoteModel.UploadSettings
    ): RepoResult {
        // Declared outside the try so the finally block can close it.
        var stream: BufferedOutputStream? = null
        val file =
            File(MainApplication.instance?.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), filename)
        // A failure here gives -3 below. An existing file is kept here and then truncated when the
        // stream opens.
        runCatching { file.createNewFile() }
        if (!file.exists() || !file.isFile)
            return RepoResult(
                MESSAGE_MSG,
                35,
                ERROR_FILE_CANNOT_BE_CREATED
            )

        if (!file.canWrite())
            return RepoResult(
                MESSAGE_MSG,
                35,
                ERROR_FILE_NOT_WRITABLE
            )

        // write current settings as JSON
        try {
            // FileOutputStream without append truncates an existing file before the JSON is
            // written.
            stream = BufferedOutputStream(FileOutputStream(file))
            stream.use { out ->
                out.write(
                    GsonBuilder().create().toJson(settings)
                        .toByteArray(Charsets.UTF_8)
                )
                out.flush()
            }
            return RepoResult(
                MESSAGE_MSG,
                35,
                ERROR_NONE
            )
        } catch (t: Exception) {
            // Open or write failures return ERROR_FILE_WRITE rather than propagating.
            t.printStackTrace()
            return RepoResult(
                MESSAGE_MSG,
                35,
                ERROR_FILE_WRITE
            )
        } finally {
            stream?.close()
        }
    }
}
