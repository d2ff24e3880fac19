/*
 * Declares the hook through which Hilt injects fields into an EditMessageFragment.
 */
package com.peldelix.vms.ui.edit_message;

public interface EditMessageFragment_GeneratedInjector {
  void injectEditMessageFragment(EditMessageFragment editMessageFragment);
}
