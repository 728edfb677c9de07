/*
 * Supplies the EnachModelView key string through Dagger's Factory interface by delegating to
 * KeyModule.provide.
 */
package com.torvenor.in.ui.enach;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EnachModelView_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static EnachModelView_HiltModules_KeyModule_ProvideFactory create() {
    // Returns one shared instance, created lazily the first time InstanceHolder is loaded.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws if the module method returns null.
    return Preconditions.checkNotNullFromProvides(EnachModelView_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final EnachModelView_HiltModules_KeyModule_ProvideFactory INSTANCE = new EnachModelView_HiltModules_KeyModule_ProvideFactory();
  }
}
