/*
 * Stateless Dagger factory for Bus. create() returns one shared factory held in a lazily loaded
 * holder class. Each get() calls AppModule.provideEventBus, which builds a new Bus, so reuse
 * depends on the component's singleton scope.
 */
package com.torvenor.in.injection.module;

import com.squareup.otto.Bus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideEventBusFactory implements Factory<Bus> {
    @Override
    public Bus get() {
        return provideEventBus();
    }

    public static AppModule_ProvideEventBusFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static Bus provideEventBus() {
        return Preconditions.checkNotNullFromProvides(AppModule.provideEventBus());
    }

    private static final class InstanceHolder {
        private static final AppModule_ProvideEventBusFactory INSTANCE = new AppModule_ProvideEventBusFactory();
    }
}
