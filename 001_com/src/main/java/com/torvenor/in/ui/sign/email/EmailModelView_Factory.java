/*
 * A Dagger factory that builds EmailModelView from a DataManager provider. get() resolves the
 * provider and calls the constructor each time, so every call returns a new view model. The static
 * create and newInstance methods let callers build the factory or the instance directly.
 */
package com.torvenor.in.ui.sign.email;

import com.torvenor.in.data.DataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EmailModelView_Factory implements Factory<EmailModelView> {
  private final Provider<DataManager> dataManagerProvider;

  public EmailModelView_Factory(Provider<DataManager> dataManagerProvider) {
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public EmailModelView get() {
    return newInstance(dataManagerProvider.get());
  }

  public static EmailModelView_Factory create(Provider<DataManager> dataManagerProvider) {
    return new EmailModelView_Factory(dataManagerProvider);
  }

  public static EmailModelView newInstance(DataManager dataManager) {
    return new EmailModelView(dataManager);
  }
}
