/*
 * Supplies ConnectionStubRepo instances through Dagger's Factory interface. The providers given to
 * create() or the constructor are kept, and each get() asks them for a DataModule and then a
 * MsgManager before passing both to newInstance.
 */
package com.peldelix.vms.data.stub_repo;

import com.peldelix.vms.MsgManager;
import com.peldelix.vms.data.DataModule;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConnectionStubRepo_Factory implements Factory<ConnectionStubRepo> {
  private final Provider<DataModule> dataModuleProvider;

  private final Provider<MsgManager> msgManagerProvider;

  public ConnectionStubRepo_Factory(Provider<DataModule> dataModuleProvider,
      Provider<MsgManager> msgManagerProvider) {
    this.dataModuleProvider = dataModuleProvider;
    this.msgManagerProvider = msgManagerProvider;
  }

  @Override
  public ConnectionStubRepo get() {
    return newInstance(dataModuleProvider.get(), msgManagerProvider.get());
  }

  public static ConnectionStubRepo_Factory create(Provider<DataModule> dataModuleProvider,
      Provider<MsgManager> msgManagerProvider) {
    return new ConnectionStubRepo_Factory(dataModuleProvider, msgManagerProvider);
  }

  /**
   * Static, so a caller that already holds both values can build the repo without a factory; get()
   * goes through it as well.
   */
  public static ConnectionStubRepo newInstance(DataModule dataModule, MsgManager msgManager) {
    return new ConnectionStubRepo(dataModule, msgManager);
  }
}
