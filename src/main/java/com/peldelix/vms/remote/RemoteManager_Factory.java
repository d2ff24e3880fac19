/*
 * Supplies RemoteManager objects to Dagger. create hands out one shared factory held lazily in
 * InstanceHolder, while get and newInstance build a new RemoteManager on every call.
 */
package com.peldelix.vms.remote;

import dagger.internal.Factory;

public final class RemoteManager_Factory implements Factory<RemoteManager> {
  @Override
  public RemoteManager get() {
    return newInstance();
  }

  public static RemoteManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RemoteManager newInstance() {
    return new RemoteManager();
  }

  private static final class InstanceHolder {
    private static final RemoteManager_Factory INSTANCE = new RemoteManager_Factory();
  }
}
