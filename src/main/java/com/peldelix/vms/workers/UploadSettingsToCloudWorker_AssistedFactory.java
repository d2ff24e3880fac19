/*
 * Marks the assisted factory type through which UploadSettingsToCloudWorker instances are built
 * from a Context and WorkerParameters.
 */
package com.peldelix.vms.workers;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface UploadSettingsToCloudWorker_AssistedFactory extends WorkerAssistedFactory<UploadSettingsToCloudWorker> {
}
