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
import com.peldelix.vms.MsgManager.Companion.MSG_DETECTION_PARAMS
import com.peldelix.vms.MsgManager.Companion.MSG_LEDS_PARAMS
import com.peldelix.vms.MsgManager.Companion.STAT_OK
import com.peldelix.vms.data.DataModule
import com.peldelix.vms.data.DetectionParams
import com.peldelix.vms.data.LedsParams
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

class AdvSettingsStubRepo @Inject constructor(
    override val dataModule: DataModule,
    override val msgManager: MsgManager
) : BaseStubRepo(dataModule, msgManager) {

    /**
     * Defaults returned by `ledsParams` until a request with code 12 carries a `LedsParams` that
     * replaces them.
     */
    var _ledsParams: LedsParams = LedsParams(
        0x1F.toByte(), // (31)
        0x6E.toByte(), // (110)
        0x6E.toByte(),
        0x00,
        0x4E.toByte() // (78)
    )
    /**
     * Defaults returned by `detectionParams` until a request with code 14 carries a
     * `DetectionParams`.
     */
    var _detectionParams: DetectionParams = DetectionParams(
        0x01, // (1)
        0x64.toByte(), // (100)
    )

    /**
     * Declared before the init block, so `handler` is already built when `setup` registers it;
     * moving the init above this property would register null.
     */
    override val handler: RepoHandler = RepoHandler(
        byteArrayOf(MSG_LEDS_PARAMS, MSG_DETECTION_PARAMS),
        requests,
        _resultResp
    )

    init {
        setup()
    }

    override val ledsParams: LedsParams
        get() = _ledsParams

    override val detectionParams: DetectionParams
        get() = _detectionParams

    /**
     * Codes 12 and 14 change state only when the first argument has the matching type. Any other
     * code, a missing argument or a wrong type leaves the parameters untouched but still reports
     * success.
     */
    override suspend fun request(req: Int, vararg args: Any?): Boolean {
        return withContext(Dispatchers.IO) {
            when (req) {
                // LEDs settings
                12 -> {
                    if (args.isNotEmpty()) {
                        args[0].let {
                            if (it is LedsParams) {
                                _ledsParams = it
                            }
                        }
                    }
                }
                // detection settings
                14 -> {
                    if (args.isNotEmpty()) {
                        args[0].let {
                            if (it is DetectionParams) {
                                _detectionParams = it
                            }
                        }
                    }
                }
                else -> {}
            }
            // The OK result is followed after one second by a default `RepoResult`, which clears
            // the status for collectors; the call always returns true.
            _resultResp.emit(RepoResult(MESSAGE_MSG, req, STAT_OK))
            delay(1000)
            _resultResp.emit(RepoResult())
            return@withContext true
        }
    }

    fun cleanupUploadAdvSettingsFiles(): RepoResult {
        var retVal: RepoResult
        try {
            val dir = File(
                MainApplication.instance?.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), ""
            )
            if (dir.exists()) {
                dir.listFiles()?.let { files ->
                    for (f in files) {
                        if (f.name.isNotEmpty()) {
                            // Only names starting with `adv-settings-VMS` and ending in `.dat` are
                            // removed. A failed delete is just logged, so the result can still be
                            // `ERROR_NONE`.
                            if (f.name.startsWith("adv-settings-VMS") && f.name.endsWith(".dat")) {
                                val result = f.delete()
                                Timber.i("Deleted ${f.name} - $result")
                            }
                        }
                    }
                }
            }
            retVal = RepoResult(MESSAGE_MSG, 38, ERROR_NONE)
        } catch (ex: Exception) {
            // Any exception while listing or deleting collapses into `ERROR_FILE_DELETE` with code
            // 38.
            retVal = RepoResult(MESSAGE_MSG, 38, ERROR_FILE_DELETE)
            ex.printStackTrace()
        }
        return retVal
    }

    @Throws(IOException::class)
    fun saveUploadAdvSettingsToFile(
        filename: String,
        advSettings: RemoteModel.UploadAdvSettings
    ): RepoResult {
        var retVal: RepoResult
        val file = File(
            MainApplication.instance?.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), filename
        )
        // Creation errors are swallowed here; the existence check below decides. An already
        // existing file is kept and then overwritten from the start.
        runCatching { file.createNewFile() }
        if (file.exists() && file.isFile) {
            if (!file.canWrite()) {
                // Every outcome of this method uses code 39; only the error value differs.
                retVal = RepoResult(MESSAGE_MSG, 39, ERROR_FILE_NOT_WRITABLE)
                return retVal
            }
            var stream: BufferedOutputStream? = null
            try {
                stream = BufferedOutputStream(FileOutputStream(file))
                stream.use { bos ->
                    val jsonString = GsonBuilder().create().toJson(advSettings)
                    val byteArray = jsonString.toByteArray(Charsets.UTF_8)
                    bos.write(byteArray)
                    bos.flush()
                }
                retVal = RepoResult(MESSAGE_MSG, 39, ERROR_NONE)
            } catch (ex: Exception) {
                ex.printStackTrace()
                retVal = RepoResult(MESSAGE_MSG, 39, ERROR_FILE_WRITE)
            } finally {
                stream?.close()
            }
        } else {
            retVal = RepoResult(MESSAGE_MSG, 39, ERROR_FILE_CANNOT_BE_CREATED)
        }
        return retVal
    }

    private fun setup() {
        // The handler is added before `msgManager.setup()` is called.
        msgManager.addHandler(handler)
        msgManager.setup()
    }
}
