/*
 * Builds EsignOtpV2ViewModel instances for dependency injection, pulling a DataManager from the
 * provider on each request.
 */
package com.torvenor.in.ui.esign2;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.torvenor.in.data.DataManager;

public final class EsignOtpV2ViewModel_Factory implements Factory<EsignOtpV2ViewModel> {
  private final Provider<DataManager> dataManagerProvider;

  public EsignOtpV2ViewModel_Factory(Provider<DataManager> dataManagerProvider) {
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public EsignOtpV2ViewModel get() {
    // Each call builds a new view model with a DataManager resolved at that moment.
    return newInstance(dataManagerProvider.get());
  }

  public static EsignOtpV2ViewModel_Factory create(Provider<DataManager> dataManagerProvider) {
    return new EsignOtpV2ViewModel_Factory(dataManagerProvider);
  }

  public static EsignOtpV2ViewModel newInstance(DataManager dataManager) {
    return new EsignOtpV2ViewModel(dataManager);
  }
}
