package com.torvenor.in.injection.module;

import android.app.Application;

import com.torvenor.in.data.remote.TorvenorApi;
import com.torvenor.in.data.remote.UnauthorizedInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideTorvenorApiServiceFactory implements Factory<TorvenorApi> {
    private final Provider<Application> applicationProvider;

    private final Provider<UnauthorizedInterceptor> unauthorizedInterceptorProvider;

    public AppModule_ProvideTorvenorApiServiceFactory(
            Provider<Application> applicationProvider,
            Provider<UnauthorizedInterceptor> unauthorizedInterceptorProvider) {
        this.applicationProvider = applicationProvider;
        this.unauthorizedInterceptorProvider = unauthorizedInterceptorProvider;
    }

    @Override
    public TorvenorApi get() {
        return provideTorvenorApiService(applicationProvider.get(), unauthorizedInterceptorProvider.get());
    }

    public static AppModule_ProvideTorvenorApiServiceFactory create(
            Provider<Application> applicationProvider,
            Provider<UnauthorizedInterceptor> unauthorizedInterceptorProvider) {
        return new AppModule_ProvideTorvenorApiServiceFactory(applicationProvider, unauthorizedInterceptorProvider);
    }

    public static TorvenorApi provideTorvenorApiService(
            Application application, UnauthorizedInterceptor interceptor) {
        return Preconditions.checkNotNullFromProvides(
                AppModule.provideTorvenorApiService(application, interceptor));
    }
}
