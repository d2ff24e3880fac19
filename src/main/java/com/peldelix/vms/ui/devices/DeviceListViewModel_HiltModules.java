/*
 * Registers DeviceListViewModel with Hilt through two Dagger modules. BindsModule places the view
 * model in the HiltViewModelMap under its fully qualified class name. KeyModule contributes the
 * same name to the map's key set. Both string literals must stay equal, so renaming or moving the
 * class means editing both.
 */
package com.peldelix.vms.ui.devices;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class DeviceListViewModel_HiltModules {
  private DeviceListViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.peldelix.vms.ui.devices.DeviceListViewModel")
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel binds(DeviceListViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static String provide() {
      return "com.peldelix.vms.ui.devices.DeviceListViewModel";
    }
  }
}
