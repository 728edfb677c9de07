/*
 * Dagger factory for AuthCompleteViewModel: get draws a DataManager from the provider on every
 * call and passes it to newInstance, so each call yields a new view model. create wraps a
 * provider, and newInstance builds one directly from a DataManager already at hand.
 */
package com.torvenor.in.ui.authenticate;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.torvenor.in.data.DataManager;

public final class AuthCompleteViewModel_Factory implements Factory<AuthCompleteViewModel> {
  private final Provider<DataManager> dataManagerProvider;

  public AuthCompleteViewModel_Factory(Provider<DataManager> dataManagerProvider) {
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public AuthCompleteViewModel get() {
    return newInstance(dataManagerProvider.get());
  }

  public static AuthCompleteViewModel_Factory create(Provider<DataManager> dataManagerProvider) {
    return new AuthCompleteViewModel_Factory(dataManagerProvider);
  }

  public static AuthCompleteViewModel newInstance(DataManager dataManager) {
    return new AuthCompleteViewModel(dataManager);
  }
}
