/*
 * Stub message repository: request answers any request code with a STAT_OK result and, a second
 * later, a default RepoResult on the inherited result flow. Two helpers manage upload-message
 * files in the app's external Documents directory. One deletes files named messages-VMS*.dat, and
 * the other writes an UploadMessageGroup to a named file as Gson JSON. The helpers report outcomes
 * as RepoResult codes, 41 for cleanup and 42 for saving, and share no state.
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
import com.peldelix.vms.MsgManager.Companion.STAT_OK
import com.peldelix.vms.data.DataModule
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

class MessageStubRepo @Inject constructor(
    override val dataModule: DataModule,
    override val msgManager: MsgManager
): BaseStubRepo(dataModule, msgManager)
{
    /**
     * Work runs on the IO dispatcher, and the method returns true once both emissions and the
     * one-second pause have finished.
     */
    override suspend fun request(req: Int, vararg args: Any?): Boolean
    {
        return withContext(Dispatchers.IO) {
            when (req)
            {
                // Code 33 and every other code take the same path; the branch only keeps them
                // apart.
                33 ->
                {
                    _resultResp.tryEmit(RepoResult(MESSAGE_MSG, req, STAT_OK))
                    delay(1000)
                }
                else ->
                {
                    _resultResp.tryEmit(RepoResult(MESSAGE_MSG, req, STAT_OK))
                    delay(1000)
                }
            }
            // A default RepoResult follows the request's result after every request.
            _resultResp.tryEmit(RepoResult())
            true
        }
    }

    /**
     * Only the directory's top level is scanned, matching by prefix and suffix:
     * "messages-VMS-1.dat" is deleted, but "messages-VMS.json" is kept.
     */
    fun cleanupUploadMessagesFiles() : RepoResult
    {
        try
        {
            val context = MainApplication.instance
            val rootFile = File(context?.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "")

            if (rootFile.exists())
            {
                val allFiles = rootFile.listFiles()
                // listFiles gives null for a missing directory or an I/O error; nothing is
                // deleted, and ERROR_NONE is still returned.
                if (allFiles != null)
                {
                    for (file in allFiles)
                    {
                        val name = file.name
                        if (name.isNotEmpty())
                        {
                            if (name.startsWith("messages-VMS") && name.endsWith(".dat"))
                            {
                                // A failed delete is only logged and does not change the returned
                                // code.
                                val res = file.delete()
                                Timber.i("Deleted $name - $res")
                            }
                        }
                    }
                }
            }
            return RepoResult(MESSAGE_MSG, 41, ERROR_NONE)
        }
        catch (e: Exception)
        {
            e.printStackTrace()
            // ERROR_FILE_DELETE comes only from a thrown exception, not from a delete that
            // returned false.
            return RepoResult(MESSAGE_MSG, 41, ERROR_FILE_DELETE)
        }
    }

    /**
     * An existing file is truncated and overwritten, because FileOutputStream is opened without
     * append.
     */
    @Throws(IOException::class)
    fun saveUploadMessagesToFile(filename: String, messageGroup: RemoteModel.UploadMessageGroup): RepoResult
    {
        val context = MainApplication.instance
        val saveFile = File(context?.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), filename)

        // An IOException from createNewFile is dropped; the checks below turn it into a result code.
        runCatching { saveFile.createNewFile() }
        // A directory already using that name fails this check and gives
        // ERROR_FILE_CANNOT_BE_CREATED.
        if (saveFile.exists() && saveFile.isFile)
        {
            if (saveFile.canWrite())
            {
                try
                {
                    BufferedOutputStream(FileOutputStream(saveFile)).use { out ->
                        val gson = GsonBuilder().create()
                        val json = gson.toJson(messageGroup)
                        // Kotlin's toByteArray encodes in UTF-8 by default.
                        val bytes = json.toByteArray()

                        out.write(bytes)
                        out.flush()

                        // Returning inside use closes the stream before the result is handed back.
                        return RepoResult(MESSAGE_MSG, 42, ERROR_NONE)
                    }
                }
                catch (e: Exception)
                {
                    e.printStackTrace()
                    return RepoResult(MESSAGE_MSG, 42, ERROR_FILE_WRITE)
                }
            }
            else return RepoResult(MESSAGE_MSG, 42, ERROR_FILE_NOT_WRITABLE)
        }
        else return RepoResult(MESSAGE_MSG, 42, ERROR_FILE_CANNOT_BE_CREATED)
    }
}
