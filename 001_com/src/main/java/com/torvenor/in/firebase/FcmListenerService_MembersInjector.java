/*
 * Dagger members injector for FcmListenerService. injectMembers takes a Bus from the provider on
 * each call and hands it to the static helper. The helper writes the package-private eventBus
 * field directly, so this class must stay in the same package and that field must not become
 * private.
 */
package com.torvenor.in.firebase;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FcmListenerService_MembersInjector implements MembersInjector<FcmListenerService> {
    private final Provider<Bus> eventBusProvider;

    public FcmListenerService_MembersInjector(Provider<Bus> eventBusProvider) {
        this.eventBusProvider = eventBusProvider;
    }

    public static MembersInjector<FcmListenerService> create(Provider<Bus> eventBusProvider) {
        return new FcmListenerService_MembersInjector(eventBusProvider);
    }

    @Override
    public void injectMembers(FcmListenerService instance) {
        injectEventBus(instance, eventBusProvider.get());
    }

    public static void injectEventBus(FcmListenerService instance, Bus eventBus) {
        instance.eventBus = eventBus;
    }
}
