/*
 * Builds MessagesViewModel instances for Dagger from three stored providers: one for
 * ConnectionRepo, one for MessagesRepo and one for LoginRepo. The providers are fixed at
 * construction and only read afterwards. Both get and outside callers that already hold the repos
 * end in newInstance, the single place that calls the constructor.
 */
package com.peldelix.vms.ui.messages;

import com.peldelix.vms.data.repo.ConnectionRepo;
import com.peldelix.vms.data.repo.LoginRepo;
import com.peldelix.vms.data.repo.MessagesRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MessagesViewModel_Factory implements Factory<MessagesViewModel> {
  private final Provider<ConnectionRepo> connRepoProvider;

  private final Provider<MessagesRepo> messagesRepoProvider;

  private final Provider<LoginRepo> loginRepoProvider;

  public MessagesViewModel_Factory(Provider<ConnectionRepo> connRepoProvider,
      Provider<MessagesRepo> messagesRepoProvider, Provider<LoginRepo> loginRepoProvider) {
    this.connRepoProvider = connRepoProvider;
    this.messagesRepoProvider = messagesRepoProvider;
    this.loginRepoProvider = loginRepoProvider;
  }

  @Override
  public MessagesViewModel get() {
    // Each call asks all three providers again, so whether two view models share a repo depends on
    // how those providers are scoped. Arguments are passed in the constructor's order: connection,
    // messages, login.
    return newInstance(connRepoProvider.get(), messagesRepoProvider.get(), loginRepoProvider.get());
  }

  public static MessagesViewModel_Factory create(Provider<ConnectionRepo> connRepoProvider,
      Provider<MessagesRepo> messagesRepoProvider, Provider<LoginRepo> loginRepoProvider) {
    return new MessagesViewModel_Factory(connRepoProvider, messagesRepoProvider, loginRepoProvider);
  }

  public static MessagesViewModel newInstance(ConnectionRepo connRepo, MessagesRepo messagesRepo,
      LoginRepo loginRepo) {
    return new MessagesViewModel(connRepo, messagesRepo, loginRepo);
  }
}
