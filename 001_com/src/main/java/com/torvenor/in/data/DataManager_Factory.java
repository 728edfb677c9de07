/*
 * Dagger factory for DataManager that holds one provider per constructor argument. Each get call
 * pulls a fresh value from every provider and builds a new DataManager through newInstance. create
 * only wraps the three providers, and newInstance is a plain constructor call that can be used
 * without any providers.
 */
package com.torvenor.in.data;

import android.content.Context;

import com.torvenor.in.data.local.PreferencesHelper;
import com.torvenor.in.data.api.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DataManager_Factory implements Factory<DataManager> {
  private final Provider<Context> applicationContextProvider;

  private final Provider<ApiService> torvenorApiServiceProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  public DataManager_Factory(
      Provider<Context> applicationContextProvider,
      Provider<ApiService> torvenorApiServiceProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.torvenorApiServiceProvider = torvenorApiServiceProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
  }

  /**
   * No instance is kept here. Every call to get returns a new DataManager, so a single shared
   * instance depends on whoever holds this factory.
   */
  @Override
  public DataManager get() {
    return newInstance(
        applicationContextProvider.get(),
        torvenorApiServiceProvider.get(),
        preferencesHelperProvider.get());
  }

  public static DataManager_Factory create(
      Provider<Context> applicationContextProvider,
      Provider<ApiService> torvenorApiServiceProvider,
      Provider<PreferencesHelper> preferencesHelperProvider) {
    return new DataManager_Factory(
        applicationContextProvider, torvenorApiServiceProvider, preferencesHelperProvider);
  }

  /** Proxies {@link DataManager#DataManager(Context, ApiService, PreferencesHelper)}. */
  public static DataManager newInstance(
      Context context, ApiService torvenorApiService, PreferencesHelper preferencesHelper) {
    return new DataManager(context, torvenorApiService, preferencesHelper);
  }
}
