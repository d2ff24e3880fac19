/*
 * Provides BluetoothService to Dagger with no dependencies. create always returns the same
 * holder-held factory, and get delegates to newInstance, which builds a new service each time.
 */
package com.peldelix.vms.services;

import dagger.internal.Factory;

public final class BluetoothService_Factory implements Factory<BluetoothService> {
  @Override
  public BluetoothService get() {
    return newInstance();
  }

  public static BluetoothService_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BluetoothService newInstance() {
    return new BluetoothService();
  }

  private static final class InstanceHolder {
    private static final BluetoothService_Factory INSTANCE = new BluetoothService_Factory();
  }
}
