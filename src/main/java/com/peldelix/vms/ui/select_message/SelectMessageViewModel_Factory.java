/*
 * Supplies SelectMessageViewModel instances to Dagger from a stored SelectMessageRepo provider.
 * create wraps a provider in a new factory, and newInstance holds the one constructor call that
 * get also uses.
 */
package com.peldelix.vms.ui.select_message;

import com.peldelix.vms.data.repo.SelectMessageRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SelectMessageViewModel_Factory implements Factory<SelectMessageViewModel> {
  private final Provider<SelectMessageRepo> selectMessageRepoProvider;

  public SelectMessageViewModel_Factory(
      Provider<SelectMessageRepo> selectMessageRepoProvider) {
    this.selectMessageRepoProvider = selectMessageRepoProvider;
  }

  @Override
  public SelectMessageViewModel get() {
    // The provider is consulted on every call rather than once at construction, so each view model
    // gets whatever repo the provider hands out at that moment.
    return newInstance(selectMessageRepoProvider.get());
  }

  public static SelectMessageViewModel_Factory create(
      Provider<SelectMessageRepo> selectMessageRepoProvider) {
    return new SelectMessageViewModel_Factory(selectMessageRepoProvider);
  }

  public static SelectMessageViewModel newInstance(SelectMessageRepo selectMessageRepo) {
    return new SelectMessageViewModel(selectMessageRepo);
  }
}
