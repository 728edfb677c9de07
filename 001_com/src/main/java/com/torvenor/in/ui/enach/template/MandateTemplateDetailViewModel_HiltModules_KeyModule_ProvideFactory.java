/*
 * Dagger factory that supplies the detail view model's key string from KeyModule. Both get() and
 * the static provide() route through checkNotNullFromProvides, which throws if the module method
 * returns null.
 */
package com.torvenor.in.ui.enach.template;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MandateTemplateDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static MandateTemplateDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(MandateTemplateDetailViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Holder idiom: the JVM initializes INSTANCE only when create() first touches this class, so
   * every caller then shares one factory without explicit locking.
   */
  private static final class InstanceHolder {
    private static final MandateTemplateDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MandateTemplateDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
