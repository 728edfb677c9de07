/*
 * Builds OtpModelView instances for Dagger from a DataManager provider. get asks the provider each
 * time and constructs a new view model, and newInstance lets callers build one directly from a
 * DataManager they already have.
 */
package com.torvenor.in.ui.sign.selfsign.otp;

import com.torvenor.in.data.DataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OtpModelView_Factory implements Factory<OtpModelView> {
  private final Provider<DataManager> dataManagerProvider;

  public OtpModelView_Factory(Provider<DataManager> dataManagerProvider) {
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public OtpModelView get() {
    return newInstance(dataManagerProvider.get());
  }

  public static OtpModelView_Factory create(Provider<DataManager> dataManagerProvider) {
    return new OtpModelView_Factory(dataManagerProvider);
  }

  public static OtpModelView newInstance(DataManager dataManager) {
    return new OtpModelView(dataManager);
  }
}
