/*
 * Builds AdvSettingsViewModel for Dagger from three repository providers held in fields. get asks
 * each provider for a value at call time, in the order connection, advanced settings, login, and
 * passes the values to newInstance. Whether repositories are shared between view models depends on
 * how those providers are scoped.
 */
package com.peldelix.vms.ui.adv_settings;

import com.peldelix.vms.data.repo.AdvSettingsRepo;
import com.peldelix.vms.data.repo.ConnectionRepo;
import com.peldelix.vms.data.repo.LoginRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdvSettingsViewModel_Factory implements Factory<AdvSettingsViewModel> {
  private final Provider<ConnectionRepo> connRepoProvider;

  private final Provider<AdvSettingsRepo> advSettingsRepoProvider;

  private final Provider<LoginRepo> loginRepoProvider;

  public AdvSettingsViewModel_Factory(Provider<ConnectionRepo> connRepoProvider,
      Provider<AdvSettingsRepo> advSettingsRepoProvider, Provider<LoginRepo> loginRepoProvider) {
    this.connRepoProvider = connRepoProvider;
    this.advSettingsRepoProvider = advSettingsRepoProvider;
    this.loginRepoProvider = loginRepoProvider;
  }

  @Override
  public AdvSettingsViewModel get() {
    return newInstance(connRepoProvider.get(), advSettingsRepoProvider.get(), loginRepoProvider.get());
  }

  /**
   * Unlike the factories with no dependencies, create returns a new factory on each call rather
   * than a shared one.
   */
  public static AdvSettingsViewModel_Factory create(Provider<ConnectionRepo> connRepoProvider,
      Provider<AdvSettingsRepo> advSettingsRepoProvider, Provider<LoginRepo> loginRepoProvider) {
    return new AdvSettingsViewModel_Factory(connRepoProvider, advSettingsRepoProvider, loginRepoProvider);
  }

  /**
   * This can be used without providers when the three repositories are already at hand.
   */
  public static AdvSettingsViewModel newInstance(ConnectionRepo connRepo,
      AdvSettingsRepo advSettingsRepo, LoginRepo loginRepo) {
    return new AdvSettingsViewModel(connRepo, advSettingsRepo, loginRepo);
  }
}
