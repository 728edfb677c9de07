/*
 * Builds RequestSignModelView instances from a DataManager provider. get asks the provider for a
 * DataManager and passes it to the constructor through newInstance, creating a new view model on
 * each call.
 */
package com.torvenor.in.ui.sign.request;

import com.torvenor.in.data.DataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RequestSignModelView_Factory implements Factory<RequestSignModelView> {
  private final Provider<DataManager> dataManagerProvider;

  public RequestSignModelView_Factory(Provider<DataManager> dataManagerProvider) {
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public RequestSignModelView get() {
    // A DataManager is requested from the provider on every call.
    return newInstance(dataManagerProvider.get());
  }

  public static RequestSignModelView_Factory create(Provider<DataManager> dataManagerProvider) {
    return new RequestSignModelView_Factory(dataManagerProvider);
  }

  public static RequestSignModelView newInstance(DataManager dataManager) {
    return new RequestSignModelView(dataManager);
  }
}
