/*
 * Exposes KeyModule.provide as a Factory of String. create returns one shared instance held in a
 * lazily loaded holder class, and every get call delegates to provide.
 */
package com.torvenor.in.ui.sign.request;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RequestSignModelView_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static RequestSignModelView_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Fails with an exception if KeyModule.provide ever returns null instead of passing null on.
    return Preconditions.checkNotNullFromProvides(RequestSignModelView_HiltModules.KeyModule.provide());
  }

  /**
   * Loaded on the first call to create, so the single instance is made only when first needed.
   */
  private static final class InstanceHolder {
    private static final RequestSignModelView_HiltModules_KeyModule_ProvideFactory INSTANCE = new RequestSignModelView_HiltModules_KeyModule_ProvideFactory();
  }
}
