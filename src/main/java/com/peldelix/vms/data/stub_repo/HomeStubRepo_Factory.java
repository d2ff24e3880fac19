/*
 * Creates HomeStubRepo objects. The factory holds one Provider per constructor argument, and get()
 * resolves both, DataModule first and MsgManager second, then calls newInstance.
 */
package com.peldelix.vms.data.stub_repo;

import com.peldelix.vms.MsgManager;
import com.peldelix.vms.data.DataModule;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeStubRepo_Factory implements Factory<HomeStubRepo> {
  private final Provider<DataModule> dataModuleProvider;

  private final Provider<MsgManager> msgManagerProvider;

  public HomeStubRepo_Factory(Provider<DataModule> dataModuleProvider,
      Provider<MsgManager> msgManagerProvider) {
    this.dataModuleProvider = dataModuleProvider;
    this.msgManagerProvider = msgManagerProvider;
  }

  /**
   * Nothing is cached here: every call runs the constructor again, so two calls return two
   * distinct HomeStubRepo objects.
   */
  @Override
  public HomeStubRepo get() {
    return newInstance(dataModuleProvider.get(), msgManagerProvider.get());
  }

  public static HomeStubRepo_Factory create(Provider<DataModule> dataModuleProvider,
      Provider<MsgManager> msgManagerProvider) {
    return new HomeStubRepo_Factory(dataModuleProvider, msgManagerProvider);
  }

  public static HomeStubRepo newInstance(DataModule dataModule, MsgManager msgManager) {
    return new HomeStubRepo(dataModule, msgManager);
  }
}
