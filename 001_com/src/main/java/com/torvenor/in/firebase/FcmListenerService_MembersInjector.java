package com.torvenor.in.firebase;

import com.events.bus.EventBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FcmListenerService_MembersInjector implements MembersInjector<FcmListenerService> {
    private final Provider<EventBus> eventBusProvider;

    public FcmListenerService_MembersInjector(Provider<EventBus> eventBusProvider) {
        this.eventBusProvider = eventBusProvider;
    }

    public static MembersInjector<FcmListenerService> create(Provider<EventBus> eventBusProvider) {
        return new FcmListenerService_MembersInjector(eventBusProvider);
    }

    @Override
    public void injectMembers(FcmListenerService instance) {
        injectEventBus(instance, eventBusProvider.get());
    }

    public static void injectEventBus(FcmListenerService instance, EventBus eventBus) {
        instance.eventBus = eventBus;
    }
}
