/*
 * Builds DeviceListViewModel instances for Dagger. Each get() asks the single provider for a
 * DeviceListRepo and passes it to the constructor through newInstance. create() wraps a provider
 * in a new factory, and newInstance lets callers that already hold a repo skip the provider.
 */
package com.peldelix.vms.ui.devices;

import com.peldelix.vms.data.repo.DeviceListRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceListViewModel_Factory implements Factory<DeviceListViewModel> {
  private final Provider<DeviceListRepo> deviceListRepoProvider;

  public DeviceListViewModel_Factory(Provider<DeviceListRepo> deviceListRepoProvider) {
    this.deviceListRepoProvider = deviceListRepoProvider;
  }

  @Override
  public DeviceListViewModel get() {
    // The provider is called on every get(), so the binding's scope decides whether the repo is
    // shared.
    return newInstance(deviceListRepoProvider.get());
  }

  public static DeviceListViewModel_Factory create(
      Provider<DeviceListRepo> deviceListRepoProvider) {
    return new DeviceListViewModel_Factory(deviceListRepoProvider);
  }

  public static DeviceListViewModel newInstance(DeviceListRepo deviceListRepo) {
    return new DeviceListViewModel(deviceListRepo);
  }
}
