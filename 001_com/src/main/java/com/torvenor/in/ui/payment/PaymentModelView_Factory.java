/*
 * Creates PaymentModelView instances for injection. get builds a new view model on each call, with
 * a DataManager taken from the provider at that moment. newInstance builds one from a given
 * DataManager, and create only wraps the provider.
 */
package com.torvenor.in.ui.payment;

import com.torvenor.in.data.DataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PaymentModelView_Factory implements Factory<PaymentModelView> {
  private final Provider<DataManager> dataManagerProvider;

  public PaymentModelView_Factory(Provider<DataManager> dataManagerProvider) {
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public PaymentModelView get() {
    return newInstance(dataManagerProvider.get());
  }

  public static PaymentModelView_Factory create(Provider<DataManager> dataManagerProvider) {
    return new PaymentModelView_Factory(dataManagerProvider);
  }

  public static PaymentModelView newInstance(DataManager dataManager) {
    return new PaymentModelView(dataManager);
  }
}
