/*
 * Fills the activity's adapter and eventBus fields from their providers. injectMembers asks each
 * provider once per call, adapter first and bus second, and assigns the results directly to the
 * fields, so those fields must be visible within the package.
 */
package com.torvenor.in.ui.sign.request;

import com.torvenor.in.ui.sign.request.adapter.SignersAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RequestSignActivity_MembersInjector implements MembersInjector<RequestSignActivity> {
  private final Provider<SignersAdapter> adapterProvider;

  private final Provider<com.squareup.otto.Bus> eventBusProvider;

  public RequestSignActivity_MembersInjector(Provider<SignersAdapter> adapterProvider,
      Provider<com.squareup.otto.Bus> eventBusProvider) {
    this.adapterProvider = adapterProvider;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<RequestSignActivity> create(
      Provider<SignersAdapter> adapterProvider, Provider<com.squareup.otto.Bus> eventBusProvider) {
    return new RequestSignActivity_MembersInjector(adapterProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(RequestSignActivity instance) {
    // A new value is fetched from each provider on every call; whether it is a shared instance
    // depends on how the provider is bound.
    injectAdapter(instance, adapterProvider.get());
    injectEventBus(instance, eventBusProvider.get());
  }

  public static void injectAdapter(RequestSignActivity instance, SignersAdapter adapter) {
    instance.adapter = adapter;
  }

  public static void injectEventBus(RequestSignActivity instance, com.squareup.otto.Bus eventBus) {
    instance.eventBus = eventBus;
  }
}
