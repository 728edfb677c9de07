/*
 * Builds AuthenticateViewModel instances for dependency injection, passing in a DataManager taken
 * from its provider.
 */
package com.torvenor.in.ui.authenticate;

import com.torvenor.in.data.DataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthenticateViewModel_Factory implements Factory<AuthenticateViewModel> {
  private final Provider<DataManager> dataManagerProvider;

  public AuthenticateViewModel_Factory(Provider<DataManager> dataManagerProvider) {
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public AuthenticateViewModel get() {
    // Each get builds a new view model with whatever DataManager the provider returns at that
    // call.
    return newInstance(dataManagerProvider.get());
  }

  public static AuthenticateViewModel_Factory create(Provider<DataManager> dataManagerProvider) {
    return new AuthenticateViewModel_Factory(dataManagerProvider);
  }

  public static AuthenticateViewModel newInstance(DataManager dataManager) {
    return new AuthenticateViewModel(dataManager);
  }
}
