package com.torvenor.in.injection.module;

import com.events.bus.EventBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideEventBusFactory implements Factory<EventBus> {
    @Override
    public EventBus get() {
        return provideEventBus();
    }

    public static AppModule_ProvideEventBusFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static EventBus provideEventBus() {
        return Preconditions.checkNotNullFromProvides(AppModule.provideEventBus());
    }

    private static final class InstanceHolder {
        private static final AppModule_ProvideEventBusFactory INSTANCE = new AppModule_ProvideEventBusFactory();
    }
}
