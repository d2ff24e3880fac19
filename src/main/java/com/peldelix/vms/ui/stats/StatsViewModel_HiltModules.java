/*
 * Wires StatsViewModel into Hilt's view-model lookup. BindsModule enters the instance into a map
 * under its fully qualified class name, and KeyModule contributes that same name to the key set.
 * The two strings must stay identical for the key to resolve.
 */
package com.peldelix.vms.ui.stats;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class StatsViewModel_HiltModules {
  private StatsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.peldelix.vms.ui.stats.StatsViewModel")
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel binds(StatsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static String provide() {
      return "com.peldelix.vms.ui.stats.StatsViewModel";
    }
  }
}
