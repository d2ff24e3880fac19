/*
 * Supplies the EditMessageViewModel key string to Dagger. Both get() and the static provide()
 * delegate to KeyModule.provide(), and checkNotNullFromProvides rejects a null result. Because the
 * factory holds no state, create() returns one shared instance.
 */
package com.peldelix.vms.ui.edit_message;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EditMessageViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static EditMessageViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(EditMessageViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * In the holder idiom INSTANCE is built lazily and thread-safely, when create() first runs.
   */
  private static final class InstanceHolder {
    private static final EditMessageViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EditMessageViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
