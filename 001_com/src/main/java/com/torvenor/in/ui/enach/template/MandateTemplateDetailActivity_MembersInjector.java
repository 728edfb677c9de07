/*
 * Sets the activity's eventBus field from a Bus provider. The constructor and create only store
 * the provider. injectMembers takes a Bus from it and hands that Bus to injectEventBus, which
 * writes the package-visible field directly.
 */
package com.torvenor.in.ui.enach.template;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MandateTemplateDetailActivity_MembersInjector implements MembersInjector<MandateTemplateDetailActivity> {
  private final Provider<Bus> eventBusProvider;

  public MandateTemplateDetailActivity_MembersInjector(Provider<Bus> eventBusProvider) {
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<MandateTemplateDetailActivity> create(
      Provider<Bus> eventBusProvider) {
    return new MandateTemplateDetailActivity_MembersInjector(eventBusProvider);
  }

  @Override
  public void injectMembers(MandateTemplateDetailActivity instance) {
    // A value is taken from the provider on every injection. Whether instances are shared depends
    // on the binding's scope.
    injectEventBus(instance, eventBusProvider.get());
  }

  // Static, so a caller that already holds a Bus can set it without a provider. There is no null
  // check, so a null Bus is stored as given.
  public static void injectEventBus(MandateTemplateDetailActivity instance, Bus eventBus) {
    instance.eventBus = eventBus;
  }
}
