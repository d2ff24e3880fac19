/*
 * Registers AdvSettingsViewModel for Hilt's view model lookup. BindsModule puts the instance into
 * a map of ViewModel keyed by the class's full name, and KeyModule adds that same name to a key
 * set. Both strings must match exactly for the map entry and its key to correspond.
 */
package com.peldelix.vms.ui.adv_settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class AdvSettingsViewModel_HiltModules {
  private AdvSettingsViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.peldelix.vms.ui.adv_settings.AdvSettingsViewModel")
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel binds(AdvSettingsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static String provide() {
      return "com.peldelix.vms.ui.adv_settings.AdvSettingsViewModel";
    }
  }
}
