/*
 * Builds SettingsActivityModelView instances for injection: get fetches a DataManager from the
 * provider on each call and passes it to the constructor through newInstance, so each get yields a
 * new view model.
 */
package com.torvenor.in.ui.settings;

import com.torvenor.in.data.DataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsActivityModelView_Factory implements Factory<SettingsActivityModelView> {
  private final Provider<DataManager> dataManagerProvider;

  public SettingsActivityModelView_Factory(Provider<DataManager> dataManagerProvider) {
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public SettingsActivityModelView get() {
    return newInstance(dataManagerProvider.get());
  }

  public static SettingsActivityModelView_Factory create(
      Provider<DataManager> dataManagerProvider) {
    return new SettingsActivityModelView_Factory(dataManagerProvider);
  }

  /**
   * Lets a caller that already holds a DataManager build the view model without a provider.
   */
  public static SettingsActivityModelView newInstance(DataManager dataManager) {
    return new SettingsActivityModelView(dataManager);
  }
}
