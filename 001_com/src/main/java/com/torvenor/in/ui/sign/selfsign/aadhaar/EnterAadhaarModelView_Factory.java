/*
 * Builds EnterAadhaarModelView instances for Dagger. get asks the DataManager provider for a value
 * on each call and passes it to the constructor, newInstance takes a DataManager directly, and
 * create only wraps the provider.
 */
package com.torvenor.in.ui.sign.selfsign.aadhaar;

import com.torvenor.in.data.DataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EnterAadhaarModelView_Factory implements Factory<EnterAadhaarModelView> {
  private final Provider<DataManager> dataManagerProvider;

  public EnterAadhaarModelView_Factory(Provider<DataManager> dataManagerProvider) {
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public EnterAadhaarModelView get() {
    return newInstance(dataManagerProvider.get());
  }

  public static EnterAadhaarModelView_Factory create(Provider<DataManager> dataManagerProvider) {
    return new EnterAadhaarModelView_Factory(dataManagerProvider);
  }

  public static EnterAadhaarModelView newInstance(DataManager dataManager) {
    return new EnterAadhaarModelView(dataManager);
  }
}
