/*
 * Builds EnachModelView instances for dependency injection. Each one is created from a DataManager
 * taken from the given Provider at the moment get is called.
 */
package com.torvenor.in.ui.enach;

import dagger.internal.Factory;

import com.torvenor.in.data.DataManager;

import javax.inject.Provider;

public final class EnachModelView_Factory implements Factory<EnachModelView> {
  private final Provider<DataManager> dataManagerProvider;

  public EnachModelView_Factory(Provider<DataManager> dataManagerProvider) {
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public EnachModelView get() {
    // Every call builds a new EnachModelView and asks the provider again, so whether the
    // DataManager is shared depends on the provider's scope.
    return newInstance(dataManagerProvider.get());
  }

  public static EnachModelView_Factory create(Provider<DataManager> dataManagerProvider) {
    return new EnachModelView_Factory(dataManagerProvider);
  }

  /**
   * Lets a caller that already holds a DataManager build the view model directly.
   */
  public static EnachModelView newInstance(DataManager dataManager) {
    return new EnachModelView(dataManager);
  }
}
