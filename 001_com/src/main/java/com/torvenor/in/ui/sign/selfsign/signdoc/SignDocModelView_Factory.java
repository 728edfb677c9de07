/*
 * Builds SignDocModelView instances for Dagger from a DataManager provider. Each get call reads
 * the provider again and constructs a new view model, while newInstance builds one directly from a
 * DataManager the caller already holds.
 */
package com.torvenor.in.ui.sign.selfsign.signdoc;

import com.torvenor.in.data.DataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SignDocModelView_Factory implements Factory<SignDocModelView> {
  private final Provider<DataManager> dataManagerProvider;

  public SignDocModelView_Factory(Provider<DataManager> dataManagerProvider) {
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public SignDocModelView get() {
    return newInstance(dataManagerProvider.get());
  }

  public static SignDocModelView_Factory create(Provider<DataManager> dataManagerProvider) {
    return new SignDocModelView_Factory(dataManagerProvider);
  }

  public static SignDocModelView newInstance(DataManager dataManager) {
    return new SignDocModelView(dataManager);
  }
}
