/*
 * Declares one method that injects dependencies into a given AdvSettingsFragment.
 */
package com.peldelix.vms.ui.adv_settings;

public interface AdvSettingsFragment_GeneratedInjector {
  void injectAdvSettingsFragment(AdvSettingsFragment fragment);
}
