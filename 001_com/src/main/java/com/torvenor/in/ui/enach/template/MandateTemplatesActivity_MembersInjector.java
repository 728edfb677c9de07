package com.torvenor.in.ui.enach.template;

import com.b.a.b_2;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Assigns the adapter and event bus fields directly, so those fields in the activity must not be
 * private.
 */
public final class MandateTemplatesActivity_MembersInjector implements MembersInjector<MandateTemplatesActivity> {
  private final Provider<MandateTemplatesAdapter> adapterProvider;

  private final Provider<b_2> eventBusProvider;

  public MandateTemplatesActivity_MembersInjector(Provider<MandateTemplatesAdapter> adapterProvider,
      Provider<b_2> eventBusProvider) {
    this.adapterProvider = adapterProvider;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<MandateTemplatesActivity> create(
      Provider<MandateTemplatesAdapter> adapterProvider, Provider<b_2> eventBusProvider) {
    return new MandateTemplatesActivity_MembersInjector(adapterProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(MandateTemplatesActivity instance) {
    // Each injection calls get() on both providers; scoping decides whether the instances are
    // shared.
    injectAdapter(instance, adapterProvider.get());
    injectEventBus(instance, eventBusProvider.get());
  }

  public static void injectAdapter(MandateTemplatesActivity instance,
      MandateTemplatesAdapter adapter) {
    instance.adapter = adapter;
  }

  public static void injectEventBus(MandateTemplatesActivity instance, b_2 eventBus) {
    instance.eventBus = eventBus;
  }
}
