/*
 * Turns animation and custom-message requests into hex payloads, posts each through MsgManager and
 * records in the shared requests map the code whose reply completes it; the RepoHandler built here
 * drains that map and emits a RepoResult on _resultResp. It also saves an upload message group as
 * Gson JSON in the app's external documents folder and deletes "messages-VMS*.dat" files there.
 * init registers the handler before any request can be made.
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
import com.peldelix.vms.data.AnimationParams
import com.peldelix.vms.data.DataModule
import com.peldelix.vms.remote.RemoteModel
import com.peldelix.vms.utils.extensions.toHex
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class MessagesRepo @Inject constructor(
    override val dataModule: DataModule,
    override val msgManager: MsgManager
): BaseRepo(dataModule, msgManager) {

    /**
     * Reacts only to MSG_ANIMATION_PARAMS and MSG_CUSTOM_MESSAGE replies, and shares requests and
     * _resultResp so it can finish what request() starts.
     */
    override val handler = RepoHandler(
        byteArrayOf(
            MSG_ANIMATION_PARAMS,
            MSG_CUSTOM_MESSAGE
        ),
        requests,
        _resultResp,
    )

    init {
        setup()
    }

    /**
     * Returns true only when a known request with fitting arguments was posted; the device's
     * answer arrives later through the handler as a RepoResult keyed by req.
     */
    override suspend fun request(req: Int, vararg args: Any?): Boolean = withContext(Dispatchers.IO) {
        var res = false
        // RepoHandler takes this same lock, so a reply can't complete an entry while it is being
        // replaced and posted.
        synchronized(requests) {
            // Stays empty for REQ_READ_ANIMATION_PARAMS, so that request posts its code with no
            // payload.
            var params = ""

            // Process the request
            when (req) {
                REQ_READ_ANIMATION_PARAMS -> {
                    requests[req] = mutableListOf<Byte>(MSG_ANIMATION_PARAMS)
                }
                REQ_WRITE_ANIMATION_PARAMS -> {
                    if (args.isNotEmpty() && args[0] is AnimationParams) {
                        val ani = args[0] as AnimationParams

                        // Each value becomes two upper-case hex digits: mode 3 and speed 10 give
                        // "030A".
                        params += String.format("%02X", ani.mode)
                        params += String.format("%02X", ani.speed)

                        requests[req] = mutableListOf<Byte>(MSG_ANIMATION_PARAMS)
                    }
                }
                REQ_READ_CUSTOM_MESSAGE -> {
                    // Needs the mode and message ID as the first two arguments, both Ints;
                    // otherwise no entry is stored for req.
                    if (args.size > 1 && (args[0] is Int && args[1] is Int)) {
                        val mode = args[0] as Int

                        // Message IDs are sent with the high bit set
                        val id = (args[1] as Int) + 128

                        // Header is the mode followed by the message ID
                        params = String.format("%02X%02X", mode, id)

                        // For mode 1 and ID 5 the header is "0185"; a MSG_CUSTOM_MESSAGE reply
                        // ends the request.
                        requests[req] = mutableListOf<Byte>(MSG_CUSTOM_MESSAGE)
                    }
                }
                REQ_WRITE_CUSTOM_MESSAGE -> {
                    if (args.size > 2 && (args[0] is Int && args[1] is Int && args[2] is ByteArray)) {
                        val mode = args[0] as Int

                        // Message IDs are sent with the high bit set
                        val id = (args[1] as Int) + 128

                        // Header is the mode followed by the message ID
                        params = String.format("%02X%02X", mode, id)

                        val data = args[2] as ByteArray

                        params += data.toHex()

                        requests[req] = mutableListOf<Byte>(MSG_CUSTOM_MESSAGE)

                        Timber.d(params)
                    }
                }
                else -> {
                    // Unknown request codes post nothing; returning here also leaves the
                    // synchronized block.
                    return@withContext false
                }
            }

            // Only the first expected code goes to postMsg; the entry stays in requests until the
            // handler sees that code answered, and is dropped at once if posting fails so nothing
            // waits for a reply that won't come.
            requests[req]?.getOrNull(0)?.let {
                res = msgManager.postMsg(it, params)
                if (!res) {
                    requests.remove(req)
                }
            }
        }
        return@withContext res
    }

    /**
     * Deletes names starting with "messages-VMS" (case-sensitive) and ending in ".dat". A failed
     * delete is only logged, so ERROR_NONE is still returned, as it is when the folder is missing;
     * ERROR_FILE_DELETE means an exception was thrown.
     */
    fun cleanupUploadMessagesFiles(): RepoResult {
        try {
            val filesDir = File(MainApplication.instance?.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "")

            if (filesDir.exists()) {
                filesDir.listFiles()?.forEach { file ->
                    if (file.name.isNotEmpty() &&
                        file.name.startsWith("messages-VMS", false) &&
                        file.name.endsWith(".dat")
                    ) {
                        val deleted = file.delete()
                        Timber.i("Deleted ${file.name} - $deleted")
                    }
                }
            }

            return RepoResult(
                MESSAGE_MSG,
                REQ_CLEANUP_MESSAGES_FILES,
                ERROR_NONE,
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return RepoResult(
            MESSAGE_MSG,
            REQ_CLEANUP_MESSAGES_FILES,
            ERROR_FILE_DELETE,
        )
    }

    /**
     * Replaces any earlier content of the file. A file still missing after createNewFile, whose
     * failure is ignored, gives ERROR_FILE_CANNOT_BE_CREATED, an unwritable one
     * ERROR_FILE_NOT_WRITABLE, and an exception while writing ERROR_FILE_WRITE.
     */
    fun saveUploadMessagesToFile(
        filename: String,
        messageGroup: RemoteModel.UploadMessageGroup,
    ): RepoResult {
        val file = File(MainApplication.instance?.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), filename)

        runCatching { file.createNewFile() }

        if (file.exists() && file.isFile) {
            if (file.canWrite()) {
                var out: BufferedOutputStream? = null
                try {
                    out = BufferedOutputStream(FileOutputStream(file))

                    out.use {
                        val data =  GsonBuilder().create().toJson(messageGroup).toByteArray()
                         it.write(data)
                         it.flush()
                    }
                    return RepoResult(
                        MESSAGE_MSG,
                        REQ_SAVE_MESSAGES_TO_FILE,
                        ERROR_NONE,
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    return RepoResult(
                        MESSAGE_MSG,
                        REQ_SAVE_MESSAGES_TO_FILE,
                        ERROR_FILE_WRITE,
                    )
                } finally {
                    out?.close()
                }
            } else {
                return RepoResult(
                    MESSAGE_MSG,
                    REQ_SAVE_MESSAGES_TO_FILE,
                    ERROR_FILE_NOT_WRITABLE,
                )
            }
        } else {
            return RepoResult(
                MESSAGE_MSG,
                REQ_SAVE_MESSAGES_TO_FILE,
                ERROR_FILE_CANNOT_BE_CREATED,
            )
        }
    }

    /**
     * Adds the handler to MsgManager, then runs its setup; called once from init.
     */
    private fun setup() {
        msgManager.addHandler(handler)
        msgManager.setup()
    }
}
