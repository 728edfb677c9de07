/*
 * Fills PreviewActivity's event bus field from a provider. create or the constructor keeps the
 * provider, and injectMembers passes its value to the static setter, which writes the field
 * directly.
 */
package com.torvenor.in.ui.preview;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PreviewActivity_MembersInjector implements MembersInjector<PreviewActivity> {
  private final Provider<Bus> eventBusProvider;

  public PreviewActivity_MembersInjector(Provider<Bus> eventBusProvider) {
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<PreviewActivity> create(Provider<Bus> eventBusProvider) {
    return new PreviewActivity_MembersInjector(eventBusProvider);
  }

  @Override
  public void injectMembers(PreviewActivity instance) {
    // The provider is asked again on every call; the provider decides whether activities share one
    // bus.
    injectEventBus(instance, eventBusProvider.get());
  }

  public static void injectEventBus(PreviewActivity instance, Bus eventBus) {
    instance.eventBus = eventBus;
  }
}
