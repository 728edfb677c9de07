/*
 * Fills the injected preferencesHelper field of a PinActivity: injectMembers asks the provider for
 * an instance on each call and hands it to the static setter, which writes the package-visible
 * field directly.
 */
package com.torvenor.in.ui.pin;

import com.torvenor.in.data.local.PreferencesHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PinActivity_MembersInjector implements MembersInjector<PinActivity> {
  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public PinActivity_MembersInjector(Provider<PreferencesHelper> preferencesHelperProvider) {
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  public static MembersInjector<PinActivity> create(
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new PinActivity_MembersInjector(preferencesHelperProvider);
  }

  @Override
  public void injectMembers(PinActivity instance) {
    // Whether provider.get() returns a shared or new PreferencesHelper depends on how it is bound.
    injectPreferencesHelper(instance, preferencesHelperProvider.get());
  }

  public static void injectPreferencesHelper(PinActivity instance,
      PreferencesHelper preferencesHelper) {
    instance.preferencesHelper = preferencesHelper;
  }
}
