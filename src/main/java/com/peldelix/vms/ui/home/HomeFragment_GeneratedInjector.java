/*
 * Declares the hook through which Hilt injects fields into a HomeFragment.
 */
package com.peldelix.vms.ui.home;

public interface HomeFragment_GeneratedInjector {
  void injectHomeFragment(HomeFragment homeFragment);
}
