/*
 * Builds StatsStubRepo objects from three dependencies: a DataModule, a MsgManager and a
 * RemoteManager. Each has its own Provider field. get() resolves the three in that order and hands
 * them to newInstance, which calls the constructor.
 */
package com.peldelix.vms.data.stub_repo;

import com.peldelix.vms.MsgManager;
import com.peldelix.vms.data.DataModule;
import com.peldelix.vms.remote.RemoteManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StatsStubRepo_Factory implements Factory<StatsStubRepo> {
  private final Provider<DataModule> dataModuleProvider;

  private final Provider<MsgManager> msgManagerProvider;

  private final Provider<RemoteManager> remoteManagerProvider;

  public StatsStubRepo_Factory(Provider<DataModule> dataModuleProvider,
      Provider<MsgManager> msgManagerProvider, Provider<RemoteManager> remoteManagerProvider) {
    this.dataModuleProvider = dataModuleProvider;
    this.msgManagerProvider = msgManagerProvider;
    this.remoteManagerProvider = remoteManagerProvider;
  }

  /**
   * Each call queries all three providers and constructs a new StatsStubRepo. If any provider's
   * get() throws, no repo is built and the exception reaches the caller.
   */
  @Override
  public StatsStubRepo get() {
    return newInstance(dataModuleProvider.get(), msgManagerProvider.get(), remoteManagerProvider.get());
  }

  public static StatsStubRepo_Factory create(Provider<DataModule> dataModuleProvider,
      Provider<MsgManager> msgManagerProvider, Provider<RemoteManager> remoteManagerProvider) {
    return new StatsStubRepo_Factory(dataModuleProvider, msgManagerProvider, remoteManagerProvider);
  }

  /**
   * Argument order matches the StatsStubRepo constructor: data module, message manager, remote
   * manager.
   */
  public static StatsStubRepo newInstance(DataModule dataModule, MsgManager msgManager,
      RemoteManager remoteManager) {
    return new StatsStubRepo(dataModule, msgManager, remoteManager);
  }
}
