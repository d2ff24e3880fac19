/*
 * Declares the hook through which Hilt injects fields into a DeviceSearchFragment.
 */
package com.peldelix.vms.ui.device_search;

public interface DeviceSearchFragment_GeneratedInjector {
  void injectDeviceSearchFragment(DeviceSearchFragment deviceSearchFragment);
}
