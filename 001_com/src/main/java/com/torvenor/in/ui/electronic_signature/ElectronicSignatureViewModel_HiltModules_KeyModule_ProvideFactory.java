/*
 * Supplies KeyModule's class-name key as a Dagger Factory, sharing one stateless instance through
 * a holder class.
 */
package com.torvenor.in.ui.electronic_signature;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ElectronicSignatureViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ElectronicSignatureViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws if the provides method returns null.
    return Preconditions.checkNotNullFromProvides(ElectronicSignatureViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class is loaded only on the first create call, which gives a lazily built single
   * instance without locking.
   */
  private static final class InstanceHolder {
    private static final ElectronicSignatureViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ElectronicSignatureViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
