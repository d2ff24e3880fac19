/*
 * Implements the assisted factory by forwarding each create call to
 * UploadCustomMessagesToCloudWorker_Factory, which adds the injected dependencies. The static
 * create wraps a single Impl in a Provider.
 */
package com.peldelix.vms.workers;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class UploadCustomMessagesToCloudWorker_AssistedFactory_Impl implements UploadCustomMessagesToCloudWorker_AssistedFactory {
  /**
   * Supplies the remote manager and login repo, so callers pass only the Context and
   * WorkerParameters.
   */
  private final UploadCustomMessagesToCloudWorker_Factory delegateFactory;

  UploadCustomMessagesToCloudWorker_AssistedFactory_Impl(
      UploadCustomMessagesToCloudWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public UploadCustomMessagesToCloudWorker create(Context context, WorkerParameters params) {
    return delegateFactory.get(context, params);
  }

  public static Provider<UploadCustomMessagesToCloudWorker_AssistedFactory> create(
      UploadCustomMessagesToCloudWorker_Factory delegateFactory) {
    // InstanceFactory hands back this same Impl on every get, so all requests share one factory.
    return InstanceFactory.create(new UploadCustomMessagesToCloudWorker_AssistedFactory_Impl(delegateFactory));
  }
}
