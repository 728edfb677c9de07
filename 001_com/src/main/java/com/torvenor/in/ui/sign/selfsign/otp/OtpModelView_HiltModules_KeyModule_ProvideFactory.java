/*
 * Supplies KeyModule's class name string to Dagger. create always returns one shared instance,
 * built when InstanceHolder is first loaded. provide checks the module's result for null before
 * returning it.
 */
package com.torvenor.in.ui.sign.selfsign.otp;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OtpModelView_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static OtpModelView_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(OtpModelView_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final OtpModelView_HiltModules_KeyModule_ProvideFactory INSTANCE = new OtpModelView_HiltModules_KeyModule_ProvideFactory();
  }
}
