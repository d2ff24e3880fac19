/*
 * Background job that reads the app name from its input data, posts a status notification saying
 * settings are being saved, logs and returns a success result. Its work runs inside
 * coroutineScope, and any exception caught there is logged and turned into a failure result.
 */
package com.peldelix.vms.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.peldelix.vms.KEY_APP_NAME
import com.peldelix.vms.R
import kotlinx.coroutines.coroutineScope
import timber.log.Timber

private const val TAG = "SaveSettingsToFileWorker"

class SaveSettingsToFileWorker(
    context: Context,
    parameters: WorkerParameters
) : CoroutineWorker(context, parameters) {

    override suspend fun doWork(): Result = coroutineScope {
        Timber.i("Saving settings to the file")
        val appContext = applicationContext
        // An empty string is used as the notification title when no app name was supplied.
        val appName = inputData.getString(KEY_APP_NAME) ?: ""
        val contentText = appContext.getString(R.string.saving_settings_to_file)
        makeStatusNotification(appContext, appName, contentText)
        return@coroutineScope try {
            Timber.d("Saving settings finished successfully.")
            Result.success()
        } catch (exception: Exception) {
            exception.printStackTrace()
            Timber.e("Saving settings failed.")
            Result.failure()
        }
    }
}
