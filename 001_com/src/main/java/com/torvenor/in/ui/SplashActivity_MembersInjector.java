/*
 * Dagger members injector that fills SplashActivity's two @Inject fields. injectMembers takes one
 * PreferencesHelper and one PreferenceManager from their providers on each call, helper first. The
 * static methods write the package-private fields directly, so this class must share
 * SplashActivity's package and the fields must not become private.
 */
package com.torvenor.in.ui;

import com.torvenor.in.data.local.PreferencesHelper;
import com.torvenor.in.utility.PreferenceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<PreferenceManager> preferenceManagerProvider;

  public SplashActivity_MembersInjector(
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<PreferenceManager> preferenceManagerProvider) {
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  public static MembersInjector<SplashActivity> create(
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<PreferenceManager> preferenceManagerProvider) {
    return new SplashActivity_MembersInjector(preferencesHelperProvider, preferenceManagerProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    injectPreferencesHelper(instance, preferencesHelperProvider.get());
    injectPreferenceManager(instance, preferenceManagerProvider.get());
  }

  /**
   * Static setters let the component inject instances it has already resolved, without building
   * this injector.
   */
  public static void injectPreferencesHelper(SplashActivity instance,
      PreferencesHelper preferencesHelper) {
    instance.preferencesHelper = preferencesHelper;
  }

  public static void injectPreferenceManager(SplashActivity instance,
      PreferenceManager preferenceManager) {
    instance.preferenceManager = preferenceManager;
  }
}
