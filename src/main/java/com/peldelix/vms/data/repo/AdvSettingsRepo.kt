/*
 * Reads and writes LED and detection parameters through the message manager, and saves or deletes
 * the upload settings files in the app's external documents folder. A call to request encodes any
 * parameters as a hex payload and records the pending request under its code with the expected
 * message type. It then posts that type with the payload and drops the entry if posting fails. The
 * handler, registered at construction, watches the same two message types and shares the pending
 * requests with the base class. The file helpers return a RepoResult carrying an error code rather
 * than throwing.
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
import com.peldelix.vms.MsgManager.Companion.MSG_DETECTION_PARAMS
import com.peldelix.vms.MsgManager.Companion.MSG_LEDS_PARAMS
import com.peldelix.vms.data.DataModule
import com.peldelix.vms.data.DetectionParams
import com.peldelix.vms.data.LedsParams
import com.peldelix.vms.remote.RemoteModel
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class AdvSettingsRepo @Inject constructor(
    override val dataModule: DataModule,
    override val msgManager: MsgManager
) : BaseRepo(dataModule, msgManager) {

  override val handler =
      RepoHandler(byteArrayOf(MSG_LEDS_PARAMS, MSG_DETECTION_PARAMS), requests, _resultResp)

  /**
   * The handler property is declared above this block, so it is already set when setup registers
   * it; moving it below would register null.
   */
  init {
    setup()
  }

  override suspend fun request(req: Int, vararg args: Any?): Boolean =
      withContext(Dispatchers.IO) {
        var result = false
        // Locking the pending-request map keeps concurrent callers from interleaving their entries
        // or removing each other's.
        synchronized(requests) {
          var msg = ""
          when (req) {
            REQ_READ_LEDS_PARAMS -> {
              requests[req] = mutableListOf<Byte>(MSG_LEDS_PARAMS)
            }
            REQ_WRITE_LEDS_PARAMS -> {
              // A missing or wrong-typed argument stores no entry, so the lookup below finds
              // nothing, nothing is posted, and the call returns false.
              if (args.isNotEmpty() && args[0] is LedsParams) {
                val params = args[0] as LedsParams
                // Each field becomes two uppercase hex digits, so brightness 10 gives "0A".
                msg = "%02X".format(params.brightness)
                msg += "%02X".format(params.digitsBlink)
                msg += "%02X".format(params.messageBlink)
                msg += "%02X".format(params.beaconBlink)
                msg += "%02X".format(params.strobeBlink)
                requests[req] = mutableListOf<Byte>(MSG_LEDS_PARAMS)
              }
            }
            REQ_READ_DETECTION_PARAMS -> {
              requests[req] = mutableListOf<Byte>(MSG_DETECTION_PARAMS)
            }
            REQ_WRITE_DETECTION_PARAMS -> {
              if (args.isNotEmpty() && args[0] is DetectionParams) {
                val params = args[0] as DetectionParams
                msg = "%02X".format(params.range)
                msg += "%02X".format(params.mode)
                requests[req] = mutableListOf<Byte>(MSG_DETECTION_PARAMS)
              }
            }
            else -> return@synchronized
          }

          // the first byte of the pending request is the message type to post
          result = msgManager.postMsg(
              requests[req]?.getOrNull(0) ?: return@synchronized, msg)
          // Dropping the entry on a failed post leaves no pending request for a reply that was
          // never asked for.
          if (!result) {
            requests.remove(req)
          }
        }
        result
      }

  /** Deletes the adv-settings-VMS*.dat files from the documents directory. */
  fun cleanupUploadAdvSettingsFiles(): RepoResult {
    var err = ERROR_NONE
    try {
      val path =
          File(
              MainApplication.instance?.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),
              "")
      if (path.exists()) {
        val files = path.listFiles()
        // listFiles gives null when the path is not a directory or cannot be read; that case
        // deletes nothing and reports no error.
        if (files != null) {
          for (file in files) {
            val fname = file.name
            if (fname.isNotEmpty() &&
                fname.startsWith("adv-settings-VMS") &&
                fname.endsWith(".dat")) {
              // A false result from delete is only logged and does not change err; only an
              // exception sets ERROR_FILE_DELETE.
              val ret = file.delete()
              Timber.i("Deleted $fname - $ret")
            }
          }
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
      err = ERROR_FILE_DELETE
    }
    return RepoResult(MESSAGE_MSG, REQ_CLEANUP_ADV_SETTINGS_FILES, err)
  }

  fun saveUploadAdvSettingsToFile(filename: String, advSettings: RemoteModel.UploadAdvSettings): RepoResult {
    var err = ERROR_NONE
    val file =
        File(
            MainApplication.instance?.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),
            filename)
    // Creation errors are swallowed here; the exists and isFile check below decides the result. A
    // file that already exists is kept and then overwritten, because FileOutputStream truncates
    // it.
    runCatching { file.createNewFile() }
    if (file.exists() && file.isFile) {
      if (file.canWrite()) {
        try {
          // use closes the stream even when the write throws.
          BufferedOutputStream(FileOutputStream(file)).use {
            // build json string
            val json = GsonBuilder().create().toJson(advSettings)
            // Kotlin's toByteArray encodes the JSON as UTF-8.
            it.write(json.toByteArray())
            it.flush()
          }
        } catch (e: Exception) {
          err = ERROR_FILE_WRITE
          e.printStackTrace()
        }
      } else err = ERROR_FILE_NOT_WRITABLE
    } else err = ERROR_FILE_CANNOT_BE_CREATED
    return RepoResult(MESSAGE_MSG, REQ_SAVE_ADV_SETTINGS_TO_FILE, err)
  }

  private fun setup() {
    msgManager.addHandler(handler)
    msgManager.setup()
  }
}
