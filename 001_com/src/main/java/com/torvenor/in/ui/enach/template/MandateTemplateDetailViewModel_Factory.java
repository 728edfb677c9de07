/*
 * Builds the detail view model from a DataManager provider. create wraps the provider, and each
 * get pulls a DataManager from it and passes it to newInstance.
 */
package com.torvenor.in.ui.enach.template;

import com.torvenor.in.data.DataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MandateTemplateDetailViewModel_Factory implements Factory<MandateTemplateDetailViewModel> {
  private final Provider<DataManager> dataManagerProvider;

  public MandateTemplateDetailViewModel_Factory(Provider<DataManager> dataManagerProvider) {
    this.dataManagerProvider = dataManagerProvider;
  }

  // The provider is called on each get, so whether view models share a DataManager depends on the
  // binding's scope.
  @Override
  public MandateTemplateDetailViewModel get() {
    return newInstance(dataManagerProvider.get());
  }

  public static MandateTemplateDetailViewModel_Factory create(
      Provider<DataManager> dataManagerProvider) {
    return new MandateTemplateDetailViewModel_Factory(dataManagerProvider);
  }

  // The single place the constructor is called, so a DataManager can be supplied without a
  // provider.
  public static MandateTemplateDetailViewModel newInstance(DataManager dataManager) {
    return new MandateTemplateDetailViewModel(dataManager);
  }
}
