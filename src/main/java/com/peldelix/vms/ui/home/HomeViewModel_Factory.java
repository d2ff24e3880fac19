/*
 * Builds HomeViewModel instances for Dagger. Each get() asks the two providers for a
 * ConnectionRepo and a HomeRepo and hands both to the constructor through newInstance. The static
 * create() method wires the providers into a new factory.
 */
package com.peldelix.vms.ui.home;

import com.peldelix.vms.data.repo.ConnectionRepo;
import com.peldelix.vms.data.repo.HomeRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<ConnectionRepo> connRepoProvider;

  private final Provider<HomeRepo> homeRepoProvider;

  public HomeViewModel_Factory(Provider<ConnectionRepo> connRepoProvider,
      Provider<HomeRepo> homeRepoProvider) {
    this.connRepoProvider = connRepoProvider;
    this.homeRepoProvider = homeRepoProvider;
  }

  @Override
  public HomeViewModel get() {
    // Both providers are called on every get(), so each binding's scope decides sharing. The
    // connection repo must come first, to match the constructor.
    return newInstance(connRepoProvider.get(), homeRepoProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<ConnectionRepo> connRepoProvider,
      Provider<HomeRepo> homeRepoProvider) {
    return new HomeViewModel_Factory(connRepoProvider, homeRepoProvider);
  }

  /**
   * This path builds the view model directly from repos the caller already holds, with no provider
   * involved.
   */
  public static HomeViewModel newInstance(ConnectionRepo connRepo, HomeRepo homeRepo) {
    return new HomeViewModel(connRepo, homeRepo);
  }
}
