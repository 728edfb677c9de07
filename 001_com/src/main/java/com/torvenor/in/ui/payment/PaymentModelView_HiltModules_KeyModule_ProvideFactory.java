/*
 * Supplies the view model key string from KeyModule, failing if it is null. The factory holds no
 * state, so create hands back one shared instance, built the first time the nested holder class is
 * loaded.
 */
package com.torvenor.in.ui.payment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PaymentModelView_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static PaymentModelView_HiltModules_KeyModule_ProvideFactory create() {
    return PaymentModelView_HiltModules_KeyModule_ProvideFactory.InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(PaymentModelView_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final PaymentModelView_HiltModules_KeyModule_ProvideFactory INSTANCE = new PaymentModelView_HiltModules_KeyModule_ProvideFactory();
  }
}
