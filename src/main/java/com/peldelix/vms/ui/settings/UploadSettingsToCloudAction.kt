/*
 * Saves the upload settings to a file, makes sure a user account is set in DataModule, and
 * schedules a unique periodic WorkManager job that uploads them while the network is connected.
 * The job input carries the app name, location and setting ids, the filename and the account as
 * JSON, so the account must be filled in before the request is built. If no network is available
 * now, a status notification tells the user.
 */
package com.peldelix.vms.ui.settings

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest

import com.google.gson.Gson
import com.peldelix.vms.KEY_APP_NAME
import com.peldelix.vms.KEY_FILENAME
import com.peldelix.vms.KEY_LOCATION_ID
import com.peldelix.vms.KEY_SETTING_ID
import com.peldelix.vms.KEY_USER_ACCOUNT
import com.peldelix.vms.R
import com.peldelix.vms.data.DataModule
import com.peldelix.vms.remote.RemoteModel
import com.peldelix.vms.workers.UPLOAD_SETTINGS_WORK_NAME
import com.peldelix.vms.workers.UploadSettingsToCloudWorker
import com.peldelix.vms.workers.makeStatusNotification

import java.util.concurrent.TimeUnit

 suspend fun SettingsViewModel.uploadSettingsToCloudAction(autoSyncTsServerFilename: String, autoConfigUploadSettings: RemoteModel.UploadSettings) {

        val device = settingsRepo.authDevice

        // Cleanup runs before the save, so it cannot remove the file written next.
        settingsRepo.cleanupUploadSettingsFiles()
        settingsRepo.saveUploadSettingsToFile(autoSyncTsServerFilename, autoConfigUploadSettings)

        if (!settingsRepo.isUserAuthenticated()) {
            // has not logged in yet
            // login again temporarily
            val account = loginRepo.getGlobalUserAccount(settingsRepo.username)
            // If no stored account is found, DataModule.userAccount keeps its current values, and
            // those are serialized into the job input.
            account?.let {
                DataModule.userAccount.username = account.username
                DataModule.userAccount.password = account.password
                DataModule.userAccount.token = account.token
            }
        }
        // Require a connected network
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()


        // Fifteen minutes is WorkManager's minimum periodic interval. Linear backoff makes retries
        // wait 10, 20, 30 seconds and so on.
        val uploadSettingsWorker = PeriodicWorkRequest.Builder(
            UploadSettingsToCloudWorker::class.java,
            15, TimeUnit.MINUTES
        )
            .setConstraints(constraints)
            .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
            .setInputData(Data.Builder().apply {
                putString(KEY_APP_NAME, settingsRepo.appName)
                // A missing device or id becomes an empty string, so the worker always finds these
                // keys.
                putString(KEY_LOCATION_ID, device?.locationId?.toString() ?: "")
                putString(KEY_SETTING_ID, device?.settingId?.toString() ?: "")
                putString(KEY_FILENAME, autoSyncTsServerFilename)
                putString(KEY_USER_ACCOUNT, Gson().toJson(DataModule.userAccount))
            }.build())
            .build()

        // REPLACE drops any job already queued under this name, leaving one schedule with the
        // newest input. A null workManager schedules nothing.
        workManager?.enqueueUniquePeriodicWork(
            UPLOAD_SETTINGS_WORK_NAME,
            ExistingPeriodicWorkPolicy.REPLACE,
            uploadSettingsWorker
        )

        appContext?.let {
            // The job stays queued and waits for its network constraint; the notification only
            // informs the user.
            if (!settingsRepo.isNetworkAvailable(it)) {
                appResources?.let { resources ->
                    makeStatusNotification(
                        it,
                        settingsRepo.appName ?: "",
                        "${resources.getString(R.string.uploading_settings_to_cloud)}\r\n${
                            resources.getString(
                                R.string.network_not_available
                            )
                        }"
                    )
                }
            }
        }
    }
