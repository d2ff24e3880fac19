/*
 * Declares the hook through which a SettingsFragment instance receives its injected dependencies.
 */
package com.peldelix.vms.ui.settings;

public interface SettingsFragment_GeneratedInjector {
  void injectSettingsFragment(SettingsFragment settingsFragment);
}
