/*
 * Dagger factory that yields the templates view model's key string from KeyModule. get() delegates
 * to provide(), which throws through checkNotNullFromProvides if the module returns null.
 */
package com.torvenor.in.ui.enach.template;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MandateTemplatesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static MandateTemplatesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(MandateTemplatesViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class is initialized only on the first create() call, which gives one lazily built
   * shared factory without locking.
   */
  private static final class InstanceHolder {
    private static final MandateTemplatesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MandateTemplatesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
