/*
 * Builds UploadSettingsToCloudWorker by joining the caller's Context and WorkerParameters with a
 * RemoteManager and LoginRepo taken from Providers. get pulls from both providers and passes
 * everything to newInstance, which calls the worker constructor. The static create builds the
 * factory itself from the two providers.
 */
package com.peldelix.vms.workers;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.peldelix.vms.data.repo.LoginRepo;
import com.peldelix.vms.remote.RemoteManager;

import javax.inject.Provider;

public final class UploadSettingsToCloudWorker_Factory {
  private final Provider<RemoteManager> remoteManagerProvider;

  private final Provider<LoginRepo> loginRepoProvider;

  public UploadSettingsToCloudWorker_Factory(Provider<RemoteManager> remoteManagerProvider,
      Provider<LoginRepo> loginRepoProvider) {
    this.remoteManagerProvider = remoteManagerProvider;
    this.loginRepoProvider = loginRepoProvider;
  }

  public UploadSettingsToCloudWorker get(Context appContext, WorkerParameters params) {
    // Both providers are queried on each call. Whether separate workers share a RemoteManager or
    // LoginRepo therefore depends on how those providers are scoped.
    return newInstance(appContext, params, remoteManagerProvider.get(), loginRepoProvider.get());
  }

  public static UploadSettingsToCloudWorker_Factory create(
      Provider<RemoteManager> remoteManagerProvider, Provider<LoginRepo> loginRepoProvider) {
    return new UploadSettingsToCloudWorker_Factory(remoteManagerProvider, loginRepoProvider);
  }

  /**
   * Arguments reach the constructor in this order: context, params, remote manager, login repo.
   */
  public static UploadSettingsToCloudWorker newInstance(Context appContext,
      WorkerParameters params, RemoteManager remoteManager, LoginRepo loginRepo) {
    return new UploadSettingsToCloudWorker(appContext, params, remoteManager, loginRepo);
  }
}
