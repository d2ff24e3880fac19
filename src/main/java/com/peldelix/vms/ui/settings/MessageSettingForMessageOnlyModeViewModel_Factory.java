/*
 * Produces MessageSettingForMessageOnlyModeViewModel instances for Dagger. The view model takes no
 * dependencies, so the factory keeps no state and create always returns the same shared instance.
 */
package com.peldelix.vms.ui.settings;

import dagger.internal.Factory;

public final class MessageSettingForMessageOnlyModeViewModel_Factory implements Factory<MessageSettingForMessageOnlyModeViewModel> {
  @Override
  public MessageSettingForMessageOnlyModeViewModel get() {
    return newInstance();
  }

  public static MessageSettingForMessageOnlyModeViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MessageSettingForMessageOnlyModeViewModel newInstance() {
    return new MessageSettingForMessageOnlyModeViewModel();
  }

  /**
   * The holder class defers building that shared factory until create is first called.
   */
  private static final class InstanceHolder {
    private static final MessageSettingForMessageOnlyModeViewModel_Factory INSTANCE = new MessageSettingForMessageOnlyModeViewModel_Factory();
  }
}
