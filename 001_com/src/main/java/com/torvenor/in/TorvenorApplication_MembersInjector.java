/*
 * Dagger member injection for TorvenorApplication: the providers handed to create() are stored,
 * and injectMembers pulls one value from each and writes it straight into the application's
 * fields.
 */
package com.torvenor.in;

import com.squareup.otto.Bus;
import com.torvenor.in.data.DataManager;
import com.torvenor.in.data.local.PreferencesHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the three injected fields of TorvenorApplication. Instances come from create(); the
 * constructor only stores the providers.
 */
public final class TorvenorApplication_MembersInjector implements MembersInjector<TorvenorApplication> {
  private final Provider<Bus> eventBusProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public TorvenorApplication_MembersInjector(Provider<Bus> eventBusProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    this.eventBusProvider = eventBusProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  public static MembersInjector<TorvenorApplication> create(Provider<Bus> eventBusProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new TorvenorApplication_MembersInjector(
        eventBusProvider, dataManagerProvider, preferencesHelperProvider);
  }

  /**
   * Calls get() on each provider at every injection, in the order event bus, data manager,
   * preferences; whether that yields a new or a shared object depends on each provider's scope.
   */
  @Override
  public void injectMembers(TorvenorApplication instance) {
    injectEventBus(instance, eventBusProvider.get());
    injectDataManager(instance, dataManagerProvider.get());
    injectPreferencesHelper(instance, preferencesHelperProvider.get());
  }

  /**
   * The static setters assign the field directly, so the component can also inject a value it
   * already holds without a provider; they need the fields to be visible from this package.
   */
  public static void injectEventBus(TorvenorApplication instance, Bus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectDataManager(TorvenorApplication instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectPreferencesHelper(TorvenorApplication instance,
      PreferencesHelper preferencesHelper) {
    instance.preferencesHelper = preferencesHelper;
  }
}
