/*
 * Factory for the KeyModule string: get and the static provide both return KeyModule.provide's
 * value after a non-null check. create hands out one shared instance held in a nested class, which
 * is built on the first call.
 */
package com.torvenor.in.ui.authenticate;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AuthCompleteViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static AuthCompleteViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(AuthCompleteViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final AuthCompleteViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AuthCompleteViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
