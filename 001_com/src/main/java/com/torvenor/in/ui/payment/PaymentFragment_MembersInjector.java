/*
 * Fills the injected PreferencesHelper field of a PaymentFragment. injectMembers takes a fresh
 * value from the provider on each call and hands it to the static setter. The setter assigns the
 * package-visible field directly, so that field cannot become private. create only wraps a
 * provider.
 */
package com.torvenor.in.ui.payment;

import com.torvenor.in.data.local.PreferencesHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PaymentFragment_MembersInjector implements MembersInjector<PaymentFragment> {
  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public PaymentFragment_MembersInjector(Provider<PreferencesHelper> preferencesHelperProvider) {
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  public static MembersInjector<PaymentFragment> create(
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new PaymentFragment_MembersInjector(preferencesHelperProvider);
  }

  @Override
  public void injectMembers(PaymentFragment instance) {
    injectPreferencesHelper(instance, preferencesHelperProvider.get());
  }

  public static void injectPreferencesHelper(PaymentFragment instance,
      PreferencesHelper preferencesHelper) {
    instance.preferencesHelper = preferencesHelper;
  }
}
