/*
 * Stateless Dagger factory for RxBus2. create() returns one shared factory from a lazily loaded
 * holder class. Each get() calls AppModule.provideRxBus for a new RxBus2, so reuse depends on the
 * component's singleton scope.
 */
package com.torvenor.in.injection.module;

import com.torvenor.in.data.RxBus2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideRxBusFactory implements Factory<RxBus2> {
    @Override
    public RxBus2 get() {
        return provideRxBus();
    }

    public static AppModule_ProvideRxBusFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static RxBus2 provideRxBus() {
        return Preconditions.checkNotNullFromProvides(AppModule.provideRxBus());
    }

    private static final class InstanceHolder {
        private static final AppModule_ProvideRxBusFactory INSTANCE = new AppModule_ProvideRxBusFactory();
    }
}
