package com.peldelix.vms.workers

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Environment
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.gson.GsonBuilder
import com.peldelix.vms.R
import timber.log.Timber
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import kotlin.io.readText
import kotlin.io.use
import kotlin.text.Charsets
import kotlin.text.endsWith
import kotlin.text.startsWith

// Unique work names
const val SETTINGS_MANIPULATION_WORK_NAME = "settings_manipulation_work"
const val UPLOAD_ADV_SETTINGS_WORK_NAME = "upload_adv_settings_work"
const val UPLOAD_SETTINGS_WORK_NAME = "upload_settings_work"
const val UPLOAD_CUSTOM_MESSAGES_WORK_NAME = "upload_messages_settings_work"
// Notification Title for standard notification
const val NOTIFICATION_TITLE = "WorkManager"
const val CHANNEL_ID = "notification"
const val CHANNEL_NAME = "WorkManager-notification"
const val CHANNEL_DESCRIPTION = "Shows notifications whenever work starts"
/**
 * Every status notification uses this one ID, so each replaces the one before.
 */
const val NOTIFICATION_ID = 1

/**
 * Create a Notification that is shown as a heads-up notification if possible.
 *
 * @param context Context needed to create the notification
 * @param title Title shown on the notification
 * @param message Message shown on the notification
 */
fun makeStatusNotification(context: Context, title: String, message: String) {
    // Make a channel if necessary
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

        // Create the NotificationChannel
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        // Re-creating an existing channel on each call is allowed; its importance stays as first
        // registered.
        val channel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance)
        channel.description = CHANNEL_DESCRIPTION

        // Register the channel with the system. You can't change the importance
        // or other notification behaviors after this.
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        notificationManager?.createNotificationChannel(channel)
    }

    // Create the notification
    val builder = NotificationCompat.Builder(context, CHANNEL_ID)
        .setSmallIcon(R.drawable.tl_logo)
        .setContentTitle(title)
        .setContentText(message)
        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
        .setVibrate(LongArray(0))
        .setAutoCancel(true)

    // Show the notification
    NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build())
}

/**
 * Deletes the "<prefix>-VMS*.dat" files from the app's documents directory
 */
fun cleanupFiles(applicationContext: Context, prefix: String) {
    // Cleanup is best effort; any exception is printed and never reaches the caller.
    try {
        val mediaDir = File(
            applicationContext.getExternalFilesDir(
                Environment.DIRECTORY_DOCUMENTS
            ), ""
        )
        if (mediaDir.exists()) {
            // listFiles() returns null on an I/O error, in which case nothing is deleted.
            mediaDir.listFiles()?.forEach { file ->
                val fileName = file.name
                // With prefix "abc", "abc-VMS1.dat" is deleted but "abc-VMS1.txt" and
                // "xabc-VMS1.dat" are kept.
                if (fileName.isNotEmpty() && fileName.startsWith("${prefix}-VMS") && fileName.endsWith(
                        ".dat"
                    )
                ) {
                    // A failed delete is only logged and not retried.
                    val isDel = file.delete()
                    Timber.i("Deleted ${fileName} - ${isDel}")
                }
            }
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
}

/**
 * Reads filename from the disk and transforms it into the object
 */
inline fun <reified T> readFromFile(applicationContext: Context, filename: String): T? {
    val file = File(
        applicationContext.getExternalFilesDir(
            Environment.DIRECTORY_DOCUMENTS
        ), filename
    )
    // A missing path or a directory of that name yields null without attempting a read.
    if (file.exists() && file.isFile()) {
        if (!file.canRead()) {
            return null
        }

        // Read or JSON errors are only printed, so a corrupt file returns null just like a missing
        // one.
        try {
            val inputStream: BufferedInputStream = BufferedInputStream(FileInputStream(file))
            inputStream.use {
                val gson = GsonBuilder().create()
                // T must be a concrete class because Gson receives T::class.java; type arguments
                // of a generic T are lost.
                return gson.fromJson<T>(InputStreamReader(it, Charsets.UTF_8).readText(), T::class.java)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    return null
}
