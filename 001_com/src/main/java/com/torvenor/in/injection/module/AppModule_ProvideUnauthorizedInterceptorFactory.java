/*
 * Dagger factory for UnauthorizedInterceptor. It holds only a Bus provider, resolves it on each
 * get(), and builds the interceptor through AppModule.provideUnauthorizedInterceptor.
 */
package com.torvenor.in.injection.module;

import com.squareup.otto.Bus;
import com.torvenor.in.data.api.UnauthorizedInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideUnauthorizedInterceptorFactory implements Factory<UnauthorizedInterceptor> {
    private final Provider<Bus> eventBusProvider;

    public AppModule_ProvideUnauthorizedInterceptorFactory(Provider<Bus> eventBusProvider) {
        this.eventBusProvider = eventBusProvider;
    }

    @Override
    public UnauthorizedInterceptor get() {
        return provideUnauthorizedInterceptor(eventBusProvider.get());
    }

    public static AppModule_ProvideUnauthorizedInterceptorFactory create(
            Provider<Bus> eventBusProvider) {
        return new AppModule_ProvideUnauthorizedInterceptorFactory(eventBusProvider);
    }

    /**
     * checkNotNullFromProvides throws NullPointerException if the module method returns null. The
     * static form serves components that already hold a Bus.
     */
    public static UnauthorizedInterceptor provideUnauthorizedInterceptor(Bus eventBus) {
        return Preconditions.checkNotNullFromProvides(
                AppModule.provideUnauthorizedInterceptor(eventBus));
    }
}
