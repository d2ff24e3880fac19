/*
 * Registers this worker's assisted factory in a map keyed by the worker's fully qualified class
 * name, so a lookup by that name finds it.
 */
package com.peldelix.vms.workers;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface UploadAdvSettingsToCloudWorker_HiltModule {
  /**
   * The key string must equal the worker class name exactly, or lookups by class name miss this
   * factory.
   */
  @Binds
  @IntoMap
  @StringKey("com.peldelix.vms.workers.UploadAdvSettingsToCloudWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(
      UploadAdvSettingsToCloudWorker_AssistedFactory factory);
}
