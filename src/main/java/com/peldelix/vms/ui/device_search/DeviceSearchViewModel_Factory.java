/*
 * Builds DeviceSearchViewModel instances for Dagger. Each get() asks the two providers for a
 * ConnectionRepo and a DeviceSearchRepo, then passes them to the constructor through newInstance.
 * The static create() method wires the providers into a new factory.
 */
package com.peldelix.vms.ui.device_search;

import com.peldelix.vms.data.repo.ConnectionRepo;
import com.peldelix.vms.data.repo.DeviceSearchRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceSearchViewModel_Factory implements Factory<DeviceSearchViewModel> {
  private final Provider<ConnectionRepo> connRepoProvider;

  private final Provider<DeviceSearchRepo> deviceSearchRepoProvider;

  public DeviceSearchViewModel_Factory(Provider<ConnectionRepo> connRepoProvider,
      Provider<DeviceSearchRepo> deviceSearchRepoProvider) {
    this.connRepoProvider = connRepoProvider;
    this.deviceSearchRepoProvider = deviceSearchRepoProvider;
  }

  @Override
  public DeviceSearchViewModel get() {
    // The providers are called again on every get(), so each binding's scope decides whether view
    // models share repos. The order of the arguments must match the constructor, with the
    // connection repo first.
    return newInstance(connRepoProvider.get(), deviceSearchRepoProvider.get());
  }

  public static DeviceSearchViewModel_Factory create(Provider<ConnectionRepo> connRepoProvider,
      Provider<DeviceSearchRepo> deviceSearchRepoProvider) {
    return new DeviceSearchViewModel_Factory(connRepoProvider, deviceSearchRepoProvider);
  }

  /**
   * This static path lets a caller that already holds both repos build the view model without any
   * provider.
   */
  public static DeviceSearchViewModel newInstance(ConnectionRepo connRepo,
      DeviceSearchRepo deviceSearchRepo) {
    return new DeviceSearchViewModel(connRepo, deviceSearchRepo);
  }
}
