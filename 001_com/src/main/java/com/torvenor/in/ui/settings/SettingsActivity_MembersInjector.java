/*
 * Fills the injected preferencesHelper field of a SettingsActivity: injectMembers asks the
 * provider for an instance on each call and passes it to the static setter, which assigns the
 * package-visible field directly.
 */
package com.torvenor.in.ui.settings;

import com.torvenor.in.data.local.PreferencesHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsActivity_MembersInjector implements MembersInjector<SettingsActivity> {
  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public SettingsActivity_MembersInjector(
      Provider<PreferencesHelper> preferencesHelperProvider) {
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  public static MembersInjector<SettingsActivity> create(
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new SettingsActivity_MembersInjector(preferencesHelperProvider);
  }

  @Override
  public void injectMembers(SettingsActivity instance) {
    // Whether provider.get() returns a shared or new PreferencesHelper depends on how it is bound.
    injectPreferencesHelper(instance, preferencesHelperProvider.get());
  }

  public static void injectPreferencesHelper(SettingsActivity instance,
      PreferencesHelper preferencesHelper) {
    instance.preferencesHelper = preferencesHelper;
  }
}
