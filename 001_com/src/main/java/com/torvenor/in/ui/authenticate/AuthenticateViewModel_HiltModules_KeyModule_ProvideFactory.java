/*
 * Supplies the AuthenticateViewModel key string to dependency injection through one shared factory
 * instance.
 */
package com.torvenor.in.ui.authenticate;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AuthenticateViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static AuthenticateViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder class creates the single instance the first time create is called, and every
    // later call returns that instance.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws if the module returns null, which this constant string never
    // does.
    return Preconditions.checkNotNullFromProvides(AuthenticateViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final AuthenticateViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AuthenticateViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
