/*
 * Implements the assisted factory by forwarding each create call to
 * UploadSettingsToCloudWorker_Factory, which adds the injected dependencies. The static create
 * wraps a single Impl in a Provider.
 */
package com.peldelix.vms.workers;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class UploadSettingsToCloudWorker_AssistedFactory_Impl implements UploadSettingsToCloudWorker_AssistedFactory {
  /**
   * Supplies the remote manager and login repo, so callers pass only the Context and
   * WorkerParameters.
   */
  private final UploadSettingsToCloudWorker_Factory delegateFactory;

  UploadSettingsToCloudWorker_AssistedFactory_Impl(
      UploadSettingsToCloudWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public UploadSettingsToCloudWorker create(Context context, WorkerParameters params) {
    return delegateFactory.get(context, params);
  }

  public static Provider<UploadSettingsToCloudWorker_AssistedFactory> create(
      UploadSettingsToCloudWorker_Factory delegateFactory) {
    // InstanceFactory hands back this same Impl on every get, so all requests share one factory.
    return InstanceFactory.create(new UploadSettingsToCloudWorker_AssistedFactory_Impl(delegateFactory));
  }
}
