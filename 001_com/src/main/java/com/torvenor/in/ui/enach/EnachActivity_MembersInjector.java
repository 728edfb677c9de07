/*
 * Puts the Otto Bus into an EnachActivity's eventBus field. injectMembers takes one instance from
 * the provider held since construction and passes it to the static injectEventBus, which can also
 * be called directly with a ready Bus.
 */
package com.torvenor.in.ui.enach;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EnachActivity_MembersInjector implements MembersInjector<EnachActivity> {
  private final Provider<Bus> eventBusProvider;

  public EnachActivity_MembersInjector(Provider<Bus> eventBusProvider) {
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<EnachActivity> create(Provider<Bus> eventBusProvider) {
    return new EnachActivity_MembersInjector(eventBusProvider);
  }

  @Override
  public void injectMembers(EnachActivity instance) {
    injectEventBus(instance, eventBusProvider.get());
  }

  public static void injectEventBus(EnachActivity instance, Bus eventBus) {
    instance.eventBus = eventBus;
  }
}
