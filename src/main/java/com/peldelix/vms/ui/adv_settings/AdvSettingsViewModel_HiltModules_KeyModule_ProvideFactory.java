/*
 * Supplies the view model key string from KeyModule to Dagger. create returns one shared factory.
 * provide wraps KeyModule.provide in checkNotNullFromProvides, which throws if that method returns
 * null instead of passing null on.
 */
package com.peldelix.vms.ui.adv_settings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AdvSettingsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static AdvSettingsViewModel_HiltModules_KeyModule_ProvideFactory create(
      ) {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(AdvSettingsViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final AdvSettingsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AdvSettingsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
