package com.torvenor.in.injection.module;

import com.events.bus.EventBus;
import com.torvenor.in.data.remote.UnauthorizedInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideUnauthorizedInterceptorFactory implements Factory<UnauthorizedInterceptor> {
    private final Provider<EventBus> eventBusProvider;

    public AppModule_ProvideUnauthorizedInterceptorFactory(Provider<EventBus> eventBusProvider) {
        this.eventBusProvider = eventBusProvider;
    }

    @Override
    public UnauthorizedInterceptor get() {
        return provideUnauthorizedInterceptor(eventBusProvider.get());
    }

    public static AppModule_ProvideUnauthorizedInterceptorFactory create(
            Provider<EventBus> eventBusProvider) {
        return new AppModule_ProvideUnauthorizedInterceptorFactory(eventBusProvider);
    }

    public static UnauthorizedInterceptor provideUnauthorizedInterceptor(EventBus eventBus) {
        return Preconditions.checkNotNullFromProvides(
                AppModule.provideUnauthorizedInterceptor(eventBus));
    }
}
