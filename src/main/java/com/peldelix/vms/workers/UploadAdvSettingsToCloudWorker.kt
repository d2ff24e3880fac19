/*
 * Uploads advanced settings, stored as a JSON file in the app's external Documents directory, to
 * the cloud as a WorkManager background job. The Hilt-built worker reads the location id, file
 * name and app name from its input data, parses the file with Gson and hands the result to
 * RemoteManager. A successful upload calls cleanupFiles, posts a notification, refreshes
 * LoginRepo's devices, locations and custom messages, and cancels its own work. A thrown exception
 * leads to a retry until the attempt limit is reached.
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
import com.peldelix.vms.KEY_LOCATION_ID
import com.peldelix.vms.R
import com.peldelix.vms.data.repo.LoginRepo
import com.peldelix.vms.remote.RemoteManager
import com.peldelix.vms.remote.RemoteModel
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import kotlin.io.readText
import kotlin.io.use
import kotlinx.coroutines.coroutineScope
import timber.log.Timber

private const val TAG = "UploadAdvSettingsToFileWorker"

@androidx.hilt.work.HiltWorker
class UploadAdvSettingsToCloudWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted workerParams: WorkerParameters,
    private val remoteManager: RemoteManager,
    private val loginRepo: LoginRepo
) : CoroutineWorker(context, workerParams) {
    /**
     * A status notification is posted at the start and on every outcome except an absent settings
     * object, which fails without one.
     */
    override suspend fun doWork(): Result = coroutineScope {
        Timber.i("Uploading advanced settings to the cloud.")
        makeStatusNotification(
            applicationContext, inputData.getString(KEY_APP_NAME) ?: "",
            applicationContext.getString(R.string.uploading_adv_settings_to_cloud)
        )

        try {
            // A missing location id or file name becomes an empty string rather than failing
            // early.
            val locId = inputData.getString(KEY_LOCATION_ID) ?: ""
            val filename = inputData.getString(KEY_FILENAME) ?: ""
            val file =
                File(applicationContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), filename)
            var uploadAdvSettings: RemoteModel.UploadAdvSettings? = null
            if (file.exists() && (file.isFile && file.canRead())) {
                // Read or parse errors are caught here, leaving uploadAdvSettings null so the work
                // fails below without a retry.
                try {
                    BufferedInputStream(FileInputStream(file)).use { ins ->
                        val gson = GsonBuilder().create()
                        uploadAdvSettings = gson.fromJson(ins.reader().readText(), RemoteModel.UploadAdvSettings::class.java)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            return@coroutineScope if (uploadAdvSettings != null) {
                // The non-null assertion is needed because the variable is reassigned inside the
                // use lambda, so Kotlin cannot smart-cast it.
                val success = remoteManager.uploadAdvSettings(locId, uploadAdvSettings!!)
                if (success) {
                    // Cleanup runs only after the server accepted the upload, so a failed run
                    // leaves the settings file in place for a later attempt.
                    cleanupFiles(applicationContext, "adv-settings")
                    Timber.d("Uploading advanced settings finished successfully.")
                    makeStatusNotification(
                        applicationContext, inputData.getString(KEY_APP_NAME) ?: "",
                        applicationContext.getString(R.string.uploading_adv_settings_to_cloud_successfully)
                    )
                    try {
                        loginRepo.loadAuthDevices()
                        loginRepo.loadLocations()
                        loginRepo.loadCustomMessages()
                    } catch (e: Exception) {
                        // Refreshing the cached data is best effort; the upload itself succeeded.
                    }
                    WorkManager.getInstance(applicationContext).cancelWorkById(id)
                    Result.success()
                } else {
                    Timber.e("Uploading advanced settings failed.")
                    makeStatusNotification(
                        applicationContext, inputData.getString(KEY_APP_NAME) ?: "",
                        applicationContext.getString(R.string.uploading_adv_settings_to_cloud_failed)
                    )
                    // A false result from the upload fails the work immediately; only thrown
                    // exceptions reach the retry logic below.
                    Result.failure()
                }
            } else {
                Result.failure()
            }
        } catch (e: Exception) {
            // runAttemptCount starts at 0, so runs with counts 0, 1 and 2 return retry, and the
            // fourth run, with count 3, fails for good.
            if (runAttemptCount < MAX_NUMBER_OF_RETRY) {
                Timber.e("Uploading advanced settings failed. It will retry.")
                return@coroutineScope Result.retry()
            } else {
                WorkManager.getInstance(applicationContext).cancelWorkById(id)
                e.printStackTrace()
                Timber.e("Uploading advanced settings failed.")
                makeStatusNotification(
                    applicationContext, inputData.getString(KEY_APP_NAME) ?: "",
                    applicationContext.getString(R.string.uploading_adv_settings_to_cloud_failed)
                )
                return@coroutineScope Result.failure()
            }
        }
    }

    companion object {
        private const val MAX_NUMBER_OF_RETRY = 3
    }
}
