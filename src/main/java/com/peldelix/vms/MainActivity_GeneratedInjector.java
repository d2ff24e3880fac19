package com.peldelix.vms;

/**
 * Implemented by the activity component to inject members into a MainActivity.
 */
public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
