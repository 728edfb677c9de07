/*
 * Fills MainActivity's event bus and preferences helper fields from two providers. The constructor
 * or create keeps the providers, and injectMembers asks each one for a value and passes it to the
 * matching static setter. The setters write the fields directly, so those fields must be visible
 * within this package. They can also be called on their own when the values are already at hand.
 */
package com.torvenor.in.ui.main;

import com.squareup.otto.Bus;
import com.torvenor.in.data.local.PreferencesHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<Bus> eventBusProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public MainActivity_MembersInjector(Provider<Bus> eventBusProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    this.eventBusProvider = eventBusProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<Bus> eventBusProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new MainActivity_MembersInjector(eventBusProvider, preferencesHelperProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // The bus is set before the preferences helper. Both providers are asked again on every call,
    // so whether two activities get the same objects is up to the providers.
    injectEventBus(instance, eventBusProvider.get());
    injectPreferencesHelper(instance, preferencesHelperProvider.get());
  }

  public static void injectEventBus(MainActivity instance, Bus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectPreferencesHelper(MainActivity instance,
      PreferencesHelper preferencesHelper) {
    instance.preferencesHelper = preferencesHelper;
  }
}
