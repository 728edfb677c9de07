/*
 * Fills EmailActivity's injected event bus field: create wraps a Bus provider, and injectMembers
 * pulls one Bus from it and passes it to injectEventBus for assignment.
 */
package com.torvenor.in.ui.sign.email;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EmailActivity_MembersInjector implements MembersInjector<EmailActivity> {
  private final Provider<Bus> eventBusProvider;

  public EmailActivity_MembersInjector(Provider<Bus> eventBusProvider) {
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<EmailActivity> create(Provider<Bus> eventBusProvider) {
    return new EmailActivity_MembersInjector(eventBusProvider);
  }

  @Override
  public void injectMembers(EmailActivity instance) {
    // The provider is asked once per injection. Whether instances are shared depends on the
    // binding's scope.
    injectEventBus(instance, eventBusProvider.get());
  }

  /**
   * Assigns the field directly, so eventBus must stay visible within this package rather than
   * private.
   */
  public static void injectEventBus(EmailActivity instance, Bus eventBus) {
    instance.eventBus = eventBus;
  }
}
