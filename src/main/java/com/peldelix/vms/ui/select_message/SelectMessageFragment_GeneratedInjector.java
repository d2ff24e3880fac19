/*
 * Declares the hook through which a SelectMessageFragment instance receives its injected
 * dependencies.
 */
package com.peldelix.vms.ui.select_message;

public interface SelectMessageFragment_GeneratedInjector {
  void injectSelectMessageFragment(SelectMessageFragment selectMessageFragment);
}
