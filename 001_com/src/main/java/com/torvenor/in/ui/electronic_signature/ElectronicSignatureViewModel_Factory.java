/*
 * Builds ElectronicSignatureViewModel instances for Dagger, passing each one the DataManager
 * obtained from the stored provider.
 */
package com.torvenor.in.ui.electronic_signature;

import com.torvenor.in.data.DataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ElectronicSignatureViewModel_Factory implements Factory<ElectronicSignatureViewModel> {
  private final Provider<DataManager> dataManagerProvider;

  public ElectronicSignatureViewModel_Factory(Provider<DataManager> dataManagerProvider) {
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public ElectronicSignatureViewModel get() {
    // Each call asks the provider again, so the provider's scope decides whether the view models
    // share a DataManager.
    return newInstance(dataManagerProvider.get());
  }

  public static ElectronicSignatureViewModel_Factory create(
      Provider<DataManager> dataManagerProvider) {
    return new ElectronicSignatureViewModel_Factory(dataManagerProvider);
  }

  /**
   * Lets callers that already hold a DataManager build the view model without going through a
   * provider.
   */
  public static ElectronicSignatureViewModel newInstance(DataManager dataManager) {
    return new ElectronicSignatureViewModel(dataManager);
  }
}
