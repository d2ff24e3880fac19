/*
 * Declares the hook through which a StatsFragment instance receives its injected dependencies.
 */
package com.peldelix.vms.ui.stats;

public interface StatsFragment_GeneratedInjector {
  void injectStatsFragment(StatsFragment statsFragment);
}
