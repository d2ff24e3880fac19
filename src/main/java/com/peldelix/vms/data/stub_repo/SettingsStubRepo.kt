package com.peldelix.vms.data.stub_repo

import android.os.Environment

import com.google.gson.GsonBuilder
import com.peldelix.vms.MainApplication
import com.peldelix.vms.MsgManager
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

    override fun getSchedule(): Schedule = settings


    var settings: Schedule =
        Schedule(
            isCheckUVexit = 1.toByte(),
            ledBrightness = 32.toByte(), lampBrightness = 52.toByte(), maxBrightness = 127.toByte(),
            alarmLevel = 96.toByte(), alarmVolume = 100.toByte(), sensorThreshold = 59.toByte(),
            sensorDelay = 45.toByte(), lampDelay = 78.toByte(), ledDelay = 89.toByte(),
            arrAlarmTimes = byteArrayOf(0, 11, 12, 13), arrLedTimes = byteArrayOf(1),
            arrSenVisibilityTimes = byteArrayOf(66, 14), arrLampOnTimes = byteArrayOf(3, 15, 16),
            isCheckPerimAlarm = 0.toByte()
        )

    override val handler: RepoHandler = RepoHandler(
        byteArrayOf(2, 3, 24, 4, 25),
        requests,
        _resultResp
    )

    init {
        // The handler is added before msgManager.setup() runs.
        setup()
    }

    private fun setup() {
        msgManager.addHandler(handler)
        msgManager.setup()
    }

    override suspend fun request(req: Int, vararg args: Any): Boolean {
        return withContext(Dispatchers.IO) {
            when (req) {
                29 -> {
                    // Request 29 waits 10 s before storing the new schedule. A first argument that
                    // is not a Schedule leaves settings unchanged but is still reported with fail
                    // = 0.
                    delay(10000)
                    (args.getOrNull(0) as? Schedule)?.let { settings = it }

                    _resultResp.emit(RepoResult(cmd = 2, req = req, fail = 0))
                    delay(1000)
                }

                else -> {
                    _resultResp.emit(RepoResult(cmd = 2, req = req, fail = 0))
                    delay(1000)
                }
            }

            // Every request is followed by a default RepoResult, and the method always returns
            // true.
            _resultResp.emit(RepoResult())
            true
        }
    }


    override fun getAuthDevice(): AuthDevice? {
        return dataModule.getAuthDevices()?.firstOrNull {
            // Serials are parsed as hex and cut to the low 32 bits by toInt, so "FF" matches
            // device serial 255. A null or non-hex serial never matches, and the first match wins.
            it.serial?.toLongOrNull(16)?.toInt() == dataModule.getDevice().serial
        }
    }

    /**
     * Delete all files of uploadsettings matching pattern
     */
    fun cleanupUploadSettingsFiles(): RepoResult {
        return try {
            val dir = File(MainApplication.instance?.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "")
            if (dir.exists()) {
                dir.listFiles()?.forEach { file ->
                    if (file.name.length > 0) {
                        // Matching is case-sensitive: "settings-VMS01.dat" is deleted, but
                        // "settings-vms01.DAT" is kept.
                        if (file.name.startsWith("settings-VMS")
                            && file.name.endsWith(".dat", ignoreCase = false)
                        ) {
                            // A failed delete is only logged and still ends with fail = 0. Only an
                            // exception yields -9.
                            val deleted = file.delete()
                            Timber.i("Deleted ${file.name} - $deleted")
                        }
                    }
                }
            }
            RepoResult(
                cmd = 2,
                req = 34,
                fail = 0
            )

        } catch (t: Exception) {
            t.printStackTrace()
            RepoResult(
                cmd = 2,
                req = 34,
                fail = -9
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
        var stream: BufferedOutputStream? = null
        val file =
            File(MainApplication.instance?.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), filename)
        // This may throw IOException outside the try below. An existing file is kept here and then
        // truncated when the stream opens.
        file.createNewFile()
        if (!file.exists() || !file.isFile)
            return RepoResult(
                cmd = 2,
                req = 35,
                fail = -3
            )

        if (!file.canWrite())
            return RepoResult(
                cmd = 2,
                req = 35,
                fail = -5
            )

        // write current settings as JSON
        try {
            stream = BufferedOutputStream(FileOutputStream(file))
            stream.use { out ->
                out.write(
                    GsonBuilder().create().toJson(settings)
                        .toByteArray(Charsets.UTF_8)
                )
                out.flush()
            }
            // Fail codes for request 35 are -3 when the path is not a regular file, -5 when it is
            // not writable, and -7 when the write fails.
            return RepoResult(
                cmd = 2,
                req = 35,
                fail = 0
            )
        } catch (t: Exception) {
            t.printStackTrace()
            return RepoResult(
                cmd = 2,
                req = 35,
                fail = -7
            )
        } finally {
            stream?.close()
        }
    }
}
