/*
 * Declares the hook through which Hilt injects fields into a DeviceListFragment.
 */
package com.peldelix.vms.ui.devices;

public interface DeviceListFragment_GeneratedInjector {
  void injectDeviceListFragment(DeviceListFragment deviceListFragment);
}
