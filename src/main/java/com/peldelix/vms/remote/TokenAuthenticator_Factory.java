/*
 * Supplies TokenAuthenticator objects to Dagger. The factory itself is a single lazily created
 * instance returned by create, but each get or newInstance call builds a fresh TokenAuthenticator
 * with no arguments.
 */
package com.peldelix.vms.remote;

import dagger.internal.Factory;

public final class TokenAuthenticator_Factory implements Factory<TokenAuthenticator> {
  @Override
  public TokenAuthenticator get() {
    return newInstance();
  }

  public static TokenAuthenticator_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TokenAuthenticator newInstance() {
    return new TokenAuthenticator();
  }

  private static final class InstanceHolder {
    private static final TokenAuthenticator_Factory INSTANCE = new TokenAuthenticator_Factory();
  }
}
