/*
 * Dagger factory for MessageStubRepo. It stores a DataModule provider and a MsgManager provider;
 * get() reads one value from each and passes them to newInstance, which invokes the repo's
 * constructor.
 */
package com.peldelix.vms.data.stub_repo;

import com.peldelix.vms.MsgManager;
import com.peldelix.vms.data.DataModule;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MessageStubRepo_Factory implements Factory<MessageStubRepo> {
  private final Provider<DataModule> dataModuleProvider;

  private final Provider<MsgManager> msgManagerProvider;

  public MessageStubRepo_Factory(Provider<DataModule> dataModuleProvider,
      Provider<MsgManager> msgManagerProvider) {
    this.dataModuleProvider = dataModuleProvider;
    this.msgManagerProvider = msgManagerProvider;
  }

  /**
   * The providers are queried here, not in the constructor or create(), so building the factory
   * does not yet need the dependencies.
   */
  @Override
  public MessageStubRepo get() {
    return newInstance(dataModuleProvider.get(), msgManagerProvider.get());
  }

  public static MessageStubRepo_Factory create(Provider<DataModule> dataModuleProvider,
      Provider<MsgManager> msgManagerProvider) {
    return new MessageStubRepo_Factory(dataModuleProvider, msgManagerProvider);
  }

  public static MessageStubRepo newInstance(DataModule dataModule, MsgManager msgManager) {
    return new MessageStubRepo(dataModule, msgManager);
  }
}
