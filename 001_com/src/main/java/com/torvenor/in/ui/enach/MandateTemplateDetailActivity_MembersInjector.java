package com.torvenor.in.ui.enach;

import com.b.a.b_2;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MandateTemplateDetailActivity_MembersInjector implements MembersInjector<MandateTemplateDetailActivity> {
  private final Provider<b_2> eventBusProvider;

  public MandateTemplateDetailActivity_MembersInjector(Provider<b_2> eventBusProvider) {
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<MandateTemplateDetailActivity> create(
      Provider<b_2> eventBusProvider) {
    return new MandateTemplateDetailActivity_MembersInjector(eventBusProvider);
  }

  @Override
  public void injectMembers(MandateTemplateDetailActivity instance) {
    // A value is taken from the provider on every injection. Whether instances are shared depends
    // on the binding's scope.
    injectEventBus(instance, eventBusProvider.get());
  }

  public static void injectEventBus(MandateTemplateDetailActivity instance, b_2 eventBus) {
    instance.eventBus = eventBus;
  }
}
