/*
 * Produces SelectMessageStubRepo instances for injection. create() or the constructor stores the
 * DataModule and MsgManager providers, and get() obtains one value from each and forwards them to
 * newInstance, which runs the constructor.
 */
package com.peldelix.vms.data.stub_repo;

import com.peldelix.vms.MsgManager;
import com.peldelix.vms.data.DataModule;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SelectMessageStubRepo_Factory implements Factory<SelectMessageStubRepo> {
  private final Provider<DataModule> dataModuleProvider;

  private final Provider<MsgManager> msgManagerProvider;

  public SelectMessageStubRepo_Factory(Provider<DataModule> dataModuleProvider,
      Provider<MsgManager> msgManagerProvider) {
    this.dataModuleProvider = dataModuleProvider;
    this.msgManagerProvider = msgManagerProvider;
  }

  @Override
  public SelectMessageStubRepo get() {
    return newInstance(dataModuleProvider.get(), msgManagerProvider.get());
  }

  public static SelectMessageStubRepo_Factory create(Provider<DataModule> dataModuleProvider,
      Provider<MsgManager> msgManagerProvider) {
    return new SelectMessageStubRepo_Factory(dataModuleProvider, msgManagerProvider);
  }

  /**
   * The arguments are passed straight through with no checks of their own, so any null handling
   * rests with the SelectMessageStubRepo constructor.
   */
  public static SelectMessageStubRepo newInstance(DataModule dataModule, MsgManager msgManager) {
    return new SelectMessageStubRepo(dataModule, msgManager);
  }
}
