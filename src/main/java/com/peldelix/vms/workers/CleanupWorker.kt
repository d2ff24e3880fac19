/*
 * Background job that deletes settings-*.dat files from the app's external documents directory.
 * doWork posts a status notification titled with the app name from the input data. It then scans
 * the top level of that directory, deletes each matching file and logs whether each delete
 * succeeded. An exception turns the job into a failure result. Otherwise it reports success, even
 * when a delete returned false.
 */
package com.peldelix.vms.workers

import android.content.Context
import android.os.Environment
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.peldelix.vms.KEY_APP_NAME
import com.peldelix.vms.R
import java.io.File
import kotlinx.coroutines.coroutineScope
import timber.log.Timber

private const val TAG = "CleanupWorker"

class CleanupWorker(context: Context, parameters: WorkerParameters) :
    CoroutineWorker(context, parameters) {

    override suspend fun doWork(): Result = coroutineScope {
        Timber.i("Cleaning up old settings files")
        val appContext = applicationContext
        // A missing app name falls back to an empty string rather than failing the job.
        val appName = inputData.getString(KEY_APP_NAME) ?: ""
        val contentText = appContext.getString(R.string.cleaning_up_old_settings_files)
        makeStatusNotification(appContext, appName, contentText)
        return@coroutineScope try {
            // An empty child name leaves the documents directory path itself.
            val path = File(
                appContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),
                ""
            )
            if (path.exists()) {
                // listFiles returns null when the path is not a readable directory, and then
                // nothing is deleted.
                path.listFiles()?.let { files ->
                    for (file in files) {
                        val fileName = file.name
                        // Only top-level files named settings-<anything>.dat match, and
                        // subdirectories are not searched.
                        if (fileName.isNotEmpty() && fileName.startsWith("settings-") && fileName.endsWith(".dat")) {
                            val isDeleted = file.delete()
                            Timber.i("Deleted %s - %s".format(fileName, isDeleted))
                        }
                    }
                }
            }
            Timber.d("Cleaning up finished successfully.")
            Result.success()
        } catch (exception: Exception) {
            exception.printStackTrace()
            Timber.e("Cleaning up failed.")
            Result.failure()
        }
    }
}
