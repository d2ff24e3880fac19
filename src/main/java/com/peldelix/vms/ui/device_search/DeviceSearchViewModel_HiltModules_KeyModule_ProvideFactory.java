/*
 * Supplies the DeviceSearchViewModel key string to Dagger. Both get() and the static provide()
 * delegate to KeyModule.provide(), and checkNotNullFromProvides rejects a null result. Because the
 * factory holds no state, create() hands back one shared instance.
 */
package com.peldelix.vms.ui.device_search;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DeviceSearchViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static DeviceSearchViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(DeviceSearchViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * In the holder idiom the JVM creates INSTANCE lazily and thread-safely, on the first create()
   * call.
   */
  private static final class InstanceHolder {
    private static final DeviceSearchViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DeviceSearchViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
