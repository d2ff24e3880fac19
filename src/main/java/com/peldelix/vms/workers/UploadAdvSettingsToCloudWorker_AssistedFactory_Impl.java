/*
 * Implements the assisted factory by forwarding each create call to
 * UploadAdvSettingsToCloudWorker_Factory, which adds the injected dependencies. The static create
 * wraps a single Impl in a Provider.
 */
package com.peldelix.vms.workers;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class UploadAdvSettingsToCloudWorker_AssistedFactory_Impl implements UploadAdvSettingsToCloudWorker_AssistedFactory {
  /**
   * Supplies the remote manager and login repo, so callers pass only the Context and
   * WorkerParameters.
   */
  private final UploadAdvSettingsToCloudWorker_Factory delegateFactory;

  UploadAdvSettingsToCloudWorker_AssistedFactory_Impl(
      UploadAdvSettingsToCloudWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public UploadAdvSettingsToCloudWorker create(Context context, WorkerParameters params) {
    return delegateFactory.get(context, params);
  }

  public static Provider<UploadAdvSettingsToCloudWorker_AssistedFactory> create(
      UploadAdvSettingsToCloudWorker_Factory delegateFactory) {
    // InstanceFactory hands back this same Impl on every get, so all requests share one factory.
    return InstanceFactory.create(new UploadAdvSettingsToCloudWorker_AssistedFactory_Impl(delegateFactory));
  }
}
