/*
 * Builds SettingsViewModel instances for Dagger from three providers stored at construction: one
 * for ConnectionRepo, one for SettingsRepo and one for LoginRepo. get pulls one value from each
 * and passes it through newInstance, the single place that calls the constructor. Callers that
 * already hold the repos can call newInstance directly.
 */
package com.peldelix.vms.ui.settings;

import com.peldelix.vms.data.repo.ConnectionRepo;
import com.peldelix.vms.data.repo.LoginRepo;
import com.peldelix.vms.data.repo.SettingsRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  private final Provider<ConnectionRepo> connRepoProvider;

  private final Provider<SettingsRepo> settingsRepoProvider;

  private final Provider<LoginRepo> loginRepoProvider;

  public SettingsViewModel_Factory(Provider<ConnectionRepo> connRepoProvider,
      Provider<SettingsRepo> settingsRepoProvider, Provider<LoginRepo> loginRepoProvider) {
    this.connRepoProvider = connRepoProvider;
    this.settingsRepoProvider = settingsRepoProvider;
    this.loginRepoProvider = loginRepoProvider;
  }

  @Override
  public SettingsViewModel get() {
    // All three providers are queried on every call, so whether the repos are shared between view
    // models depends on how those providers are scoped. The order is connection, settings, login,
    // matching the constructor.
    return newInstance(connRepoProvider.get(), settingsRepoProvider.get(), loginRepoProvider.get());
  }

  public static SettingsViewModel_Factory create(Provider<ConnectionRepo> connRepoProvider,
      Provider<SettingsRepo> settingsRepoProvider, Provider<LoginRepo> loginRepoProvider) {
    return new SettingsViewModel_Factory(connRepoProvider, settingsRepoProvider, loginRepoProvider);
  }

  public static SettingsViewModel newInstance(ConnectionRepo connRepo, SettingsRepo settingsRepo,
      LoginRepo loginRepo) {
    return new SettingsViewModel(connRepo, settingsRepo, loginRepo);
  }
}
