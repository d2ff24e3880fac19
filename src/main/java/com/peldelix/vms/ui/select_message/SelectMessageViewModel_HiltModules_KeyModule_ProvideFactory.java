/*
 * Exposes KeyModule.provide as a Dagger Factory of String. get and the static provide both return
 * the class-name key after a non-null check, and create hands back one shared instance.
 */
package com.peldelix.vms.ui.select_message;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SelectMessageViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SelectMessageViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SelectMessageViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class is initialised only on the first create call, so the single instance is built
   * lazily, with the JVM's class initialisation guarding it.
   */
  private static final class InstanceHolder {
    private static final SelectMessageViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SelectMessageViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
