/*
 * Builds StatsViewModel instances for Dagger from providers for ConnectionRepo, StatsRepo and
 * LoginRepo that are stored at construction. get draws one value from each provider and routes
 * them through newInstance, which holds the only constructor call. create is a static shortcut
 * that wraps the three providers in a new factory.
 */
package com.peldelix.vms.ui.stats;

import com.peldelix.vms.data.repo.ConnectionRepo;
import com.peldelix.vms.data.repo.LoginRepo;
import com.peldelix.vms.data.repo.StatsRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StatsViewModel_Factory implements Factory<StatsViewModel> {
  private final Provider<ConnectionRepo> connRepoProvider;

  private final Provider<StatsRepo> statsRepoProvider;

  private final Provider<LoginRepo> loginRepoProvider;

  public StatsViewModel_Factory(Provider<ConnectionRepo> connRepoProvider,
      Provider<StatsRepo> statsRepoProvider, Provider<LoginRepo> loginRepoProvider) {
    this.connRepoProvider = connRepoProvider;
    this.statsRepoProvider = statsRepoProvider;
    this.loginRepoProvider = loginRepoProvider;
  }

  @Override
  public StatsViewModel get() {
    // Fresh provider calls on every get mean repo sharing is decided by each provider's scope.
    // Arguments follow the constructor's order: connection, stats, login.
    return newInstance(connRepoProvider.get(), statsRepoProvider.get(), loginRepoProvider.get());
  }

  public static StatsViewModel_Factory create(Provider<ConnectionRepo> connRepoProvider,
      Provider<StatsRepo> statsRepoProvider, Provider<LoginRepo> loginRepoProvider) {
    return new StatsViewModel_Factory(connRepoProvider, statsRepoProvider, loginRepoProvider);
  }

  public static StatsViewModel newInstance(ConnectionRepo connRepo, StatsRepo statsRepo,
      LoginRepo loginRepo) {
    return new StatsViewModel(connRepo, statsRepo, loginRepo);
  }
}
