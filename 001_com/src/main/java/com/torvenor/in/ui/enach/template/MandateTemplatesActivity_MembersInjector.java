/*
 * Dagger members injector that sets MandateTemplatesActivity's two @Inject fields, adapter and
 * eventBus, from their providers. injectMembers asks each provider once per call and assigns the
 * values in that order. The static inject methods let other injection code set a single field on
 * its own.
 */
package com.torvenor.in.ui.enach.template;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MandateTemplatesActivity_MembersInjector implements MembersInjector<MandateTemplatesActivity> {
  private final Provider<MandateTemplatesAdapter> adapterProvider;

  private final Provider<Bus> eventBusProvider;

  public MandateTemplatesActivity_MembersInjector(Provider<MandateTemplatesAdapter> adapterProvider,
      Provider<Bus> eventBusProvider) {
    this.adapterProvider = adapterProvider;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<MandateTemplatesActivity> create(
      Provider<MandateTemplatesAdapter> adapterProvider, Provider<Bus> eventBusProvider) {
    return new MandateTemplatesActivity_MembersInjector(adapterProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(MandateTemplatesActivity instance) {
    injectAdapter(instance, adapterProvider.get());
    injectEventBus(instance, eventBusProvider.get());
  }

  public static void injectAdapter(MandateTemplatesActivity instance,
      MandateTemplatesAdapter adapter) {
    // The direct field write works only because adapter and eventBus are package-private and this
    // class shares the activity's package.
    instance.adapter = adapter;
  }

  public static void injectEventBus(MandateTemplatesActivity instance, Bus eventBus) {
    instance.eventBus = eventBus;
  }
}
