/*
 * Wraps KeyModule's string as a Dagger factory, handed out as one lazily created shared instance.
 */
package com.torvenor.in.ui.sign.selfsign.signdoc;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SignDocModelView_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SignDocModelView_HiltModules_KeyModule_ProvideFactory create() {
    // The holder class is initialized only on first use, so the single stateless instance is
    // created when create is first called.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws a NullPointerException if the module method ever returns null.
    return Preconditions.checkNotNullFromProvides(SignDocModelView_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final SignDocModelView_HiltModules_KeyModule_ProvideFactory INSTANCE = new SignDocModelView_HiltModules_KeyModule_ProvideFactory();
  }
}
