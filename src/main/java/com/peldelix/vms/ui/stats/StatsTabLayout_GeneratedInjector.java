/*
 * Declares the hook through which a StatsTabLayout instance receives its injected dependencies.
 */
package com.peldelix.vms.ui.stats;

public interface StatsTabLayout_GeneratedInjector {
  void injectStatsTabLayout(StatsTabLayout statsTabLayout);
}
