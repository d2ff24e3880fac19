/*
 * Hooks SelectMessageViewModel into Hilt's view-model lookup. BindsModule places the instance in a
 * map under its fully qualified class name, and KeyModule contributes that same name to the key
 * set.
 */
package com.peldelix.vms.ui.select_message;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class SelectMessageViewModel_HiltModules {
  private SelectMessageViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.peldelix.vms.ui.select_message.SelectMessageViewModel")
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel binds(SelectMessageViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static String provide() {
      return "com.peldelix.vms.ui.select_message.SelectMessageViewModel";
    }
  }
}
