/*
 * Builds EditMessageViewModel instances for Dagger. Each get() asks the single provider for an
 * EditMessageRepo and passes it to the constructor through newInstance. create() wraps a provider
 * in a new factory, and newInstance serves callers that already hold a repo.
 */
package com.peldelix.vms.ui.edit_message;

import com.peldelix.vms.data.repo.EditMessageRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditMessageViewModel_Factory implements Factory<EditMessageViewModel> {
  private final Provider<EditMessageRepo> editMessageRepoProvider;

  public EditMessageViewModel_Factory(Provider<EditMessageRepo> editMessageRepoProvider) {
    this.editMessageRepoProvider = editMessageRepoProvider;
  }

  @Override
  public EditMessageViewModel get() {
    // The provider is called on every get(), so the binding's scope decides whether the repo is
    // shared between view models.
    return newInstance(editMessageRepoProvider.get());
  }

  public static EditMessageViewModel_Factory create(
      Provider<EditMessageRepo> editMessageRepoProvider) {
    return new EditMessageViewModel_Factory(editMessageRepoProvider);
  }

  public static EditMessageViewModel newInstance(EditMessageRepo editMessageRepo) {
    return new EditMessageViewModel(editMessageRepo);
  }
}
