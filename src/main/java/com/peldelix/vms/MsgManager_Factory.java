/*
 * Builds MsgManager from a data module and a Bluetooth service, pulling each one from its provider
 * when an instance is requested.
 */
package com.peldelix.vms;

import com.peldelix.vms.data.DataModule;
import com.peldelix.vms.services.BluetoothService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MsgManager_Factory implements Factory<MsgManager> {
  private final Provider<DataModule> dataModuleProvider;

  private final Provider<BluetoothService> bluetoothServiceProvider;

  public MsgManager_Factory(Provider<DataModule> dataModuleProvider,
      Provider<BluetoothService> bluetoothServiceProvider) {
    this.dataModuleProvider = dataModuleProvider;
    this.bluetoothServiceProvider = bluetoothServiceProvider;
  }

  /**
   * Calls both providers on every call and constructs a new MsgManager each time. Any sharing of a
   * single instance has to come from the caller or from how the providers are set up.
   */
  @Override
  public MsgManager get() {
    return newInstance(dataModuleProvider.get(), bluetoothServiceProvider.get());
  }

  public static MsgManager_Factory create(Provider<DataModule> dataModuleProvider,
      Provider<BluetoothService> bluetoothServiceProvider) {
    return new MsgManager_Factory(dataModuleProvider, bluetoothServiceProvider);
  }

  /**
   * Skips the providers, so callers that already hold both dependencies can construct a MsgManager
   * directly.
   */
  public static MsgManager newInstance(DataModule dataModule, BluetoothService bluetoothService) {
    return new MsgManager(dataModule, bluetoothService);
  }
}
