/*
 * Declares the hook through which Hilt injects fields into a LoginFragment.
 */
package com.peldelix.vms.ui.login;

public interface LoginFragment_GeneratedInjector {
  void injectLoginFragment(LoginFragment loginFragment);
}
