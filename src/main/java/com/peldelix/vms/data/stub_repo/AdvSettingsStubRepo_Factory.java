/*
 * Builds AdvSettingsStubRepo objects for Dagger. get() pulls a DataModule and then a MsgManager
 * from the two stored providers and hands them to newInstance, which calls the constructor.
 * create() builds the factory itself from those providers.
 */
package com.peldelix.vms.data.stub_repo;

import com.peldelix.vms.MsgManager;
import com.peldelix.vms.data.DataModule;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdvSettingsStubRepo_Factory implements Factory<AdvSettingsStubRepo> {
  private final Provider<DataModule> dataModuleProvider;

  private final Provider<MsgManager> msgManagerProvider;

  public AdvSettingsStubRepo_Factory(Provider<DataModule> dataModuleProvider,
      Provider<MsgManager> msgManagerProvider) {
    this.dataModuleProvider = dataModuleProvider;
    this.msgManagerProvider = msgManagerProvider;
  }

  /**
   * Each call constructs a new repo. Whether the two arguments are shared between calls depends on
   * the providers, not on this class.
   */
  @Override
  public AdvSettingsStubRepo get() {
    return newInstance(dataModuleProvider.get(), msgManagerProvider.get());
  }

  public static AdvSettingsStubRepo_Factory create(Provider<DataModule> dataModuleProvider,
      Provider<MsgManager> msgManagerProvider) {
    return new AdvSettingsStubRepo_Factory(dataModuleProvider, msgManagerProvider);
  }

  public static AdvSettingsStubRepo newInstance(DataModule dataModule, MsgManager msgManager) {
    return new AdvSettingsStubRepo(dataModule, msgManager);
  }
}
