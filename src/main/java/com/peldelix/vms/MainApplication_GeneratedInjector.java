package com.peldelix.vms;

/**
 * Implemented by the singleton component to inject members into the MainApplication.
 */
public interface MainApplication_GeneratedInjector {
  void injectMainApplication(MainApplication mainApplication);
}
