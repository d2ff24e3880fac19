/*
 * Uploads a group of custom messages, read as JSON from a file in the app's external documents
 * directory, to the remote service, and keeps the user informed with status notifications. The
 * file name and app name come from the worker's input data. After a successful upload it calls
 * cleanupFiles, asks the login repository to reload devices, locations and custom messages, and
 * cancels its own work request. A thrown exception leads to a retry until the attempt limit is
 * reached, while a missing file or a rejected upload fails at once.
 */
package com.peldelix.vms.workers

import android.content.Context
import android.os.Environment
import androidx.work.CoroutineWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.google.gson.GsonBuilder
import com.peldelix.vms.KEY_APP_NAME
import com.peldelix.vms.KEY_FILENAME
import com.peldelix.vms.R
import com.peldelix.vms.data.repo.LoginRepo
import com.peldelix.vms.remote.RemoteManager
import com.peldelix.vms.remote.RemoteModel.UploadMessageGroup
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.coroutineScope
import timber.log.Timber

private const val TAG = "UploadCustomMessagesToFileWorker"

@androidx.hilt.work.HiltWorker
class UploadCustomMessagesToCloudWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted workerParams: WorkerParameters,
    private val remoteManager: RemoteManager,
    private val loginRepo: LoginRepo
) : CoroutineWorker(context, workerParams) {

    companion object {
        /**
         * runAttemptCount starts at 0, so attempts 0, 1 and 2 return retry, and the fourth attempt
         * (count 3) falls through to failure.
         */
        private const val MAX_NUMBER_OF_RETRY = 3
    }

    override suspend fun doWork(): Result = coroutineScope {
        try {

            Timber.i( "Uploading custom messages to the cloud.")

            val appName = inputData.getString(KEY_APP_NAME) ?: ""
            makeStatusNotification(
                applicationContext, appName,
                applicationContext.getString(R.string.uploading_custom_messages_to_cloud)
            )
            // Make a request to upload the custom messages to the cloud.
            var model: UploadMessageGroup? = null
            val fileName = inputData.getString(KEY_FILENAME) ?: ""
            val file = File(
                applicationContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),
                fileName
            )
            // A missing or unreadable file leaves model null, which ends the work as failure
            // rather than retry.
            if (file.exists() && file.isFile && file.canRead()) {
                try {
                    // Read and parse errors are caught here instead of reaching the outer catch,
                    // so a malformed file fails permanently instead of being retried.
                    BufferedInputStream(FileInputStream(file)).use { stream ->
                        val gson = GsonBuilder().create()
                        model = gson.fromJson(
                            stream.reader().readText(),
                            UploadMessageGroup::class.java
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Verify we have data to upload to the cloud.
            model ?: return@coroutineScope Result.failure()

            // An id of 0 adds the group as new, and any other id saves it over an existing one.
            // model is a var captured by the lambda above, so Kotlin cannot smart-cast it after
            // the null check, hence the !!.
            val result = if (model?.id == 0) remoteManager.addCustomMessages(model!!) else remoteManager.saveCustomMessages(model!!)

            // A false result from the remote call fails without retrying; only thrown exceptions
            // reach the retry path.
            if (!result) {
                Timber.e( "Uploading custom messages failed.")
                makeStatusNotification(
                    applicationContext, inputData.getString(KEY_APP_NAME) ?: "",
                    applicationContext.getString(R.string.uploading_custom_messages_to_cloud_failed)
                )
                return@coroutineScope Result.failure()
            }

            cleanupFiles(applicationContext, "messages")

            Timber.d( "Uploading custom messages finished successfully.")
            makeStatusNotification(
                applicationContext, inputData.getString(KEY_APP_NAME) ?: "",
                applicationContext.getString(R.string.uploading_custom_messages_to_cloud_successfully)
            )

            // Reload errors are swallowed so that a completed upload still reports success.
            try {
                loginRepo.loadAuthDevices()
                loginRepo.loadLocations()
                loginRepo.loadCustomMessages()
            } catch (e: Exception) {
                // Reload failures don't fail the upload.
            }

            // clean up the queue
            WorkManager.getInstance(applicationContext).cancelWorkById(this@UploadCustomMessagesToCloudWorker.id)

            return@coroutineScope Result.success()

        } catch (throwable: Exception) {
            // For example, an exception on the third attempt (runAttemptCount 2) returns retry.
            if (runAttemptCount < MAX_NUMBER_OF_RETRY) {
                Timber.e( "Uploading custom messages failed. It will retry.")
                return@coroutineScope Result.retry()
            }
            // make sure we do not have it stuck in the queue
            WorkManager.getInstance(applicationContext).cancelWorkById(this@UploadCustomMessagesToCloudWorker.id)
            throwable.printStackTrace()
            Timber.e( "Uploading custom messages failed.")
            makeStatusNotification(
                applicationContext, inputData.getString(KEY_APP_NAME) ?: "",
                applicationContext.getString(R.string.uploading_custom_messages_to_cloud_failed)
            )
        }
        // Reached only when the outer catch has used up its retries.
        Result.failure()
    }
}
