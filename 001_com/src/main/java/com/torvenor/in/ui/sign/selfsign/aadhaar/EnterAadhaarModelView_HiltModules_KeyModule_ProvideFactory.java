/*
 * Supplies the view model key string from KeyModule.provide, with a null check on its result.
 * create always returns one shared instance, which the nested holder class creates on first use.
 */
package com.torvenor.in.ui.sign.selfsign.aadhaar;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EnterAadhaarModelView_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static EnterAadhaarModelView_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(EnterAadhaarModelView_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final EnterAadhaarModelView_HiltModules_KeyModule_ProvideFactory INSTANCE = new EnterAadhaarModelView_HiltModules_KeyModule_ProvideFactory();
  }
}
