/*
 * Creates SpeedAndMessageModeViewModel instances for Dagger. The view model needs no dependencies,
 * so create returns one stateless shared factory.
 */
package com.peldelix.vms.ui.settings;

import dagger.internal.Factory;

public final class SpeedAndMessageModeViewModel_Factory implements Factory<SpeedAndMessageModeViewModel> {
  @Override
  public SpeedAndMessageModeViewModel get() {
    return newInstance();
  }

  public static SpeedAndMessageModeViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SpeedAndMessageModeViewModel newInstance() {
    return new SpeedAndMessageModeViewModel();
  }

  /**
   * Nested holder class so the shared factory is built only when create first runs.
   */
  private static final class InstanceHolder {
    private static final SpeedAndMessageModeViewModel_Factory INSTANCE = new SpeedAndMessageModeViewModel_Factory();
  }
}
