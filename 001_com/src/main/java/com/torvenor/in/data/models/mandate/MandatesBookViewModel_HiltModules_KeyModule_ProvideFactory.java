/*
 * Supplies the view model's key string as a Dagger Factory by delegating to KeyModule.provide, and
 * create hands out one shared stateless instance.
 */
package com.torvenor.in.data.models.mandate;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MandatesBookViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static MandatesBookViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws if provide returns null, so a null key never reaches the
    // set.
    return Preconditions.checkNotNullFromProvides(MandatesBookViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final MandatesBookViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MandatesBookViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
