/*
 * Registers HomeViewModel with Hilt through two Dagger modules. BindsModule maps the view model
 * into the HiltViewModelMap under its fully qualified class name, and KeyModule adds that name to
 * the key set. Both literals must stay equal, so renaming the class means editing both.
 */
package com.peldelix.vms.ui.home;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class HomeViewModel_HiltModules {
  private HomeViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.peldelix.vms.ui.home.HomeViewModel")
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel binds(HomeViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static String provide() {
      return "com.peldelix.vms.ui.home.HomeViewModel";
    }
  }
}
