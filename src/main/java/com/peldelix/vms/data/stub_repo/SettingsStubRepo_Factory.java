/*
 * Dagger Factory that builds SettingsStubRepo. Two providers are held in final fields, and get()
 * resolves them left to right and passes the results to newInstance.
 */
package com.peldelix.vms.data.stub_repo;

import com.peldelix.vms.MsgManager;
import com.peldelix.vms.data.DataModule;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsStubRepo_Factory implements Factory<SettingsStubRepo> {
  private final Provider<DataModule> dataModuleProvider;

  private final Provider<MsgManager> msgManagerProvider;

  public SettingsStubRepo_Factory(Provider<DataModule> dataModuleProvider,
      Provider<MsgManager> msgManagerProvider) {
    this.dataModuleProvider = dataModuleProvider;
    this.msgManagerProvider = msgManagerProvider;
  }

  /**
   * A new SettingsStubRepo is built on every call; the factory keeps only the providers, never an
   * instance of the repo.
   */
  @Override
  public SettingsStubRepo get() {
    return newInstance(dataModuleProvider.get(), msgManagerProvider.get());
  }

  /**
   * Same effect as the constructor, offered as a static entry point.
   */
  public static SettingsStubRepo_Factory create(Provider<DataModule> dataModuleProvider,
      Provider<MsgManager> msgManagerProvider) {
    return new SettingsStubRepo_Factory(dataModuleProvider, msgManagerProvider);
  }

  public static SettingsStubRepo newInstance(DataModule dataModule, MsgManager msgManager) {
    return new SettingsStubRepo(dataModule, msgManager);
  }
}
