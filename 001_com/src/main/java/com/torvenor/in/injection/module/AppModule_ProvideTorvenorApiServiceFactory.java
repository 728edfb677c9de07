/*
 * Dagger factory for ApiService. It holds providers for the Application and the
 * UnauthorizedInterceptor. Each get() resolves both and passes them through the static method to
 * AppModule.provideTorvenorApiService, which delegates to ApiService.ApiFactory.create.
 */
package com.torvenor.in.injection.module;

import android.app.Application;

import com.torvenor.in.data.api.ApiService;
import com.torvenor.in.data.api.UnauthorizedInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideTorvenorApiServiceFactory implements Factory<ApiService> {
    private final Provider<Application> applicationProvider;

    private final Provider<UnauthorizedInterceptor> unauthorizedInterceptorProvider;

    public AppModule_ProvideTorvenorApiServiceFactory(
            Provider<Application> applicationProvider,
            Provider<UnauthorizedInterceptor> unauthorizedInterceptorProvider) {
        this.applicationProvider = applicationProvider;
        this.unauthorizedInterceptorProvider = unauthorizedInterceptorProvider;
    }

    @Override
    public ApiService get() {
        // Both providers are read on every call, and the factory caches no ApiService of its own.
        return provideTorvenorApiService(applicationProvider.get(), unauthorizedInterceptorProvider.get());
    }

    public static AppModule_ProvideTorvenorApiServiceFactory create(
            Provider<Application> applicationProvider,
            Provider<UnauthorizedInterceptor> unauthorizedInterceptorProvider) {
        return new AppModule_ProvideTorvenorApiServiceFactory(applicationProvider, unauthorizedInterceptorProvider);
    }

    /**
     * Components that already hold the Application and the interceptor can call this static method
     * directly, without building the factory.
     */
    public static ApiService provideTorvenorApiService(
            Application application, UnauthorizedInterceptor interceptor) {
        // If ApiFactory.create returns null, NullPointerException is thrown here instead of a null
        // ApiService being injected.
        return Preconditions.checkNotNullFromProvides(
                AppModule.provideTorvenorApiService(application, interceptor));
    }
}
