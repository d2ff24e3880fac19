/*
 * Declares the hook through which a TabLayoutForSpeedAndMessageMode instance receives injected
 * dependencies.
 */
package com.peldelix.vms.ui.settings;

public interface TabLayoutForSpeedAndMessageMode_GeneratedInjector {
  void injectTabLayoutForSpeedAndMessageMode(TabLayoutForSpeedAndMessageMode tabLayoutForSpeedAndMessageMode);
}
