/*
 * Fills the fragment's injected field: injectMembers takes one PreferencesHelper from the provider
 * on each call and assigns it directly to the fragment's package-visible field. create and the
 * constructor only store the provider.
 */
package com.torvenor.in.ui.sign.selfsign.aadhaar;

import com.torvenor.in.data.local.PreferencesHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EnterAadhaarFragment_MembersInjector implements MembersInjector<EnterAadhaarFragment> {
  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public EnterAadhaarFragment_MembersInjector(Provider<PreferencesHelper> preferencesHelperProvider) {
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  public static MembersInjector<EnterAadhaarFragment> create(
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new EnterAadhaarFragment_MembersInjector(preferencesHelperProvider);
  }

  @Override
  public void injectMembers(EnterAadhaarFragment instance) {
    // The provider is asked anew on each injection, so its scoping decides whether instances are
    // shared.
    injectPreferencesHelper(instance, preferencesHelperProvider.get());
  }

  public static void injectPreferencesHelper(EnterAadhaarFragment instance,
      PreferencesHelper preferencesHelper) {
    instance.preferencesHelper = preferencesHelper;
  }
}
