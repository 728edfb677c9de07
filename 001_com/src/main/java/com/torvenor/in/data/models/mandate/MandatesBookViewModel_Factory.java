/*
 * Builds MandatesBookViewModel instances for Dagger by taking a DataManager from the injected
 * Provider and passing it to the constructor.
 */
package com.torvenor.in.data.models.mandate;

import com.torvenor.in.data.DataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MandatesBookViewModel_Factory implements Factory<MandatesBookViewModel> {
  private final Provider<DataManager> dataManagerProvider;

  public MandatesBookViewModel_Factory(Provider<DataManager> dataManagerProvider) {
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public MandatesBookViewModel get() {
    // The provider is called on every get, so each call returns a new view model; whether the
    // DataManager is shared depends on how its provider is scoped.
    return newInstance(dataManagerProvider.get());
  }

  public static MandatesBookViewModel_Factory create(Provider<DataManager> dataManagerProvider) {
    return new MandatesBookViewModel_Factory(dataManagerProvider);
  }

  public static MandatesBookViewModel newInstance(DataManager dataManager) {
    return new MandatesBookViewModel(dataManager);
  }
}
