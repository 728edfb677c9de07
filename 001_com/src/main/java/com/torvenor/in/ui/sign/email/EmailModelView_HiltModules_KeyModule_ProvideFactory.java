/*
 * Supplies the key string from KeyModule.provide, checked for non-null. The factory has no state,
 * so create() returns one shared instance held in a nested class. That nested class is initialised
 * only on first access.
 */
package com.torvenor.in.ui.sign.email;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EmailModelView_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static EmailModelView_HiltModules_KeyModule_ProvideFactory create() {
    return SingletonHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(EmailModelView_HiltModules.KeyModule.provide());
  }

  private static final class SingletonHolder {
    private static final EmailModelView_HiltModules_KeyModule_ProvideFactory INSTANCE = new EmailModelView_HiltModules_KeyModule_ProvideFactory();
  }
}
