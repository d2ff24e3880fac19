package com.peldelix.vms.workers

/**
 * File-private tag naming the cleanup worker; invisible to other files.
 */
private const val TAG = "CleanupWorker"
