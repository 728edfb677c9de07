/*
 * Supplies the KeyModule key string through a single shared factory instance.
 */
package com.torvenor.in.ui.esign2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EsignOtpV2ViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static EsignOtpV2ViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder class creates the instance on first use, so every call returns the same factory.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if provide ever returned null, so no consumer receives a null key.
    return Preconditions.checkNotNullFromProvides(EsignOtpV2ViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final EsignOtpV2ViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EsignOtpV2ViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
