package com.peldelix.vms.workers

/**
 * File-private tag naming the save-settings worker; invisible to other files.
 */
private const val TAG = "SaveSettingsToFileWorker"
