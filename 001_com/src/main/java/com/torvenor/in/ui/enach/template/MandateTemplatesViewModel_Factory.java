/*
 * Dagger factory for MandateTemplatesViewModel. get() asks the provider for a DataManager on every
 * call and constructs a new view model with it. create() wraps a provider, and newInstance builds
 * a view model straight from a DataManager.
 */
package com.torvenor.in.ui.enach.template;

import com.torvenor.in.data.DataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MandateTemplatesViewModel_Factory implements Factory<MandateTemplatesViewModel> {
  private final Provider<DataManager> dataManagerProvider;

  public MandateTemplatesViewModel_Factory(Provider<DataManager> dataManagerProvider) {
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public MandateTemplatesViewModel get() {
    return newInstance(dataManagerProvider.get());
  }

  public static MandateTemplatesViewModel_Factory create(
      Provider<DataManager> dataManagerProvider) {
    return new MandateTemplatesViewModel_Factory(dataManagerProvider);
  }

  public static MandateTemplatesViewModel newInstance(DataManager dataManager) {
    return new MandateTemplatesViewModel(dataManager);
  }
}
