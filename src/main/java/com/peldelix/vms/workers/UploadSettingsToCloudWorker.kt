/*
 * A WorkManager coroutine worker reads a JSON settings file from the app's external documents
 * directory, parses it with Gson into RemoteModel.UploadSettings and uploads it through
 * RemoteManager for the location id passed in the input data. Notifications report the start, the
 * failure and the success of the upload. After a successful upload it calls cleanupFiles,
 * refreshes devices, locations and custom messages through LoginRepo, and cancels its own work id.
 * A missing, unreadable or unparseable file and a false upload result fail at once, while an
 * exception thrown elsewhere is retried up to a limit.
 */
package com.peldelix.vms.workers

import android.content.Context
import android.os.Environment
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.google.gson.GsonBuilder
import com.peldelix.vms.KEY_APP_NAME
import com.peldelix.vms.KEY_FILENAME
import com.peldelix.vms.KEY_LOCATION_ID
import com.peldelix.vms.KEY_SETTING_ID
import com.peldelix.vms.R
import com.peldelix.vms.data.repo.LoginRepo
import com.peldelix.vms.remote.RemoteManager
import com.peldelix.vms.remote.RemoteModel
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.coroutineScope
import timber.log.Timber
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException

private const val TAG = "UploadSettingsToFileWorker"

@androidx.hilt.work.HiltWorker
class UploadSettingsToCloudWorker @AssistedInject constructor(
        @Assisted context: Context,
        @Assisted workerParams: WorkerParameters,
        private val remoteManager: RemoteManager,
        private val loginRepo: LoginRepo
): CoroutineWorker(context, workerParams){
    override suspend fun doWork(): Result = coroutineScope {
        try {
            Timber.i("Uploading settings to the cloud.")
            makeStatusNotification(applicationContext, inputData.getString(KEY_APP_NAME) ?: "", applicationContext.getString(R.string.uploading_settings_to_cloud))

            val locationId = inputData.getString(KEY_LOCATION_ID) ?: ""
            val settingsId = inputData.getString(KEY_SETTING_ID)
            val fileName = inputData.getString(KEY_FILENAME) ?: ""

            // An empty or missing file name resolves to the documents directory itself, so the
            // isFile check below fails and the work ends in failure.
            val file = File(applicationContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), fileName)
            var uploadSettings: RemoteModel.UploadSettings? = null
            // A settings object is parsed only from an existing, readable regular file. Otherwise
            // uploadSettings stays null.
            if (file.exists() && file.isFile && file.canRead()) {
                var inputStream: BufferedInputStream? = null
                try {
                    inputStream = BufferedInputStream(FileInputStream(file))
                    uploadSettings = inputStream.use { stream ->
                        val gson = GsonBuilder().create()
                        // Gson returns null for empty text, so an empty file also leads to failure
                        // below.
                        gson.fromJson(stream.reader().readText(), RemoteModel.UploadSettings::class.java)
                    }
                } catch (e: Exception) {
                    // An unreadable settings file leaves uploadSettings null and fails the work below
                    e.printStackTrace()
                } finally {
                    try {
                        inputStream?.close()
                    } catch (e: IOException) {
                    }
                }
            }
            if (uploadSettings == null)
                // This returns from the coroutine scope directly instead of throwing, so a bad
                // settings file is never retried.
                return@coroutineScope Result.failure()

            // A false result fails the work without a retry. Only exceptions thrown by this call
            // reach the retry branch.
            val result = remoteManager.uploadSettings(locationId, uploadSettings)
            if (!result) {
                Timber.e("Uploading settings failed.")
                makeStatusNotification(applicationContext, inputData.getString(KEY_APP_NAME) ?: "", applicationContext.getString(R.string.uploading_settings_to_cloud_failed))
                return@coroutineScope Result.failure()
            }

            // Runs only after the upload reported success.
            cleanupFiles(applicationContext, "settings")

            Timber.d("Uploading settings finished successfully.")
            makeStatusNotification(applicationContext, inputData.getString(KEY_APP_NAME) ?: "", applicationContext.getString(R.string.uploading_settings_to_cloud_successfully))
            try {
                loginRepo.loadAuthDevices()
                loginRepo.loadLocations()
                loginRepo.loadCustomMessages()
            } catch (e: Exception) {
                // Refreshing local data must not fail an upload that already succeeded
            }
            WorkManager.getInstance(applicationContext).cancelWorkById(id)
            Result.success()
        } catch (e: Exception) {
            // runAttemptCount is 0 on the first run. With a limit of 3, runs 0, 1 and 2 retry and
            // the run with count 3 fails, which allows at most four attempts.
            if (runAttemptCount < MAX_NUMBER_OF_RETRY) {
                Timber.e("Uploading settings failed. It will retry.")
                Result.retry()
            } else {
                WorkManager.getInstance(applicationContext).cancelWorkById(id)
                e.printStackTrace()
                Timber.e("Uploading settings failed.")
                makeStatusNotification(applicationContext, inputData.getString(KEY_APP_NAME) ?: "", applicationContext.getString(R.string.uploading_settings_to_cloud_failed))
                Result.failure()
            }
        }
    }

    companion object {
        private const val MAX_NUMBER_OF_RETRY = 3
    }
}
