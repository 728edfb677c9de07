/*
 * Fills SettingsFragment's event bus and preferences helper fields from two providers. create or
 * the constructor keeps the providers, and injectMembers asks each one for a value and hands it to
 * the matching static setter. The setters write the package-visible fields directly and can be
 * called alone when the values are at hand.
 */
package com.torvenor.in.ui.settings;

import com.squareup.otto.Bus;
import com.torvenor.in.data.local.PreferencesHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  private final Provider<Bus> eventBusProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public SettingsFragment_MembersInjector(Provider<Bus> eventBusProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    this.eventBusProvider = eventBusProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  public static MembersInjector<SettingsFragment> create(Provider<Bus> eventBusProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new SettingsFragment_MembersInjector(eventBusProvider, preferencesHelperProvider);
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    // The bus is set first, then the preferences helper. The providers are asked again on every
    // call, so any sharing of instances between fragments is the providers' choice.
    injectEventBus(instance, eventBusProvider.get());
    injectPreferencesHelper(instance, preferencesHelperProvider.get());
  }

  public static void injectEventBus(SettingsFragment instance, Bus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectPreferencesHelper(SettingsFragment instance,
      PreferencesHelper preferencesHelper) {
    instance.preferencesHelper = preferencesHelper;
  }
}
