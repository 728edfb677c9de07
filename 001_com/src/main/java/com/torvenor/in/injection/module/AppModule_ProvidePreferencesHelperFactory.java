/*
 * Dagger factory for PreferencesHelper. It keeps only a Provider of Context, which AppModule binds
 * to the Application. Each get() resolves the context and goes through the static
 * providePreferencesHelper, which the component can also call directly with a context it already
 * holds.
 */
package com.torvenor.in.injection.module;

import android.content.Context;

import com.torvenor.in.data.local.PreferencesHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidePreferencesHelperFactory implements Factory<PreferencesHelper> {
    private final Provider<Context> applicationContextProvider;

    public AppModule_ProvidePreferencesHelperFactory(Provider<Context> applicationContextProvider) {
        this.applicationContextProvider = applicationContextProvider;
    }

    @Override
    public PreferencesHelper get() {
        return providePreferencesHelper(applicationContextProvider.get());
    }

    public static AppModule_ProvidePreferencesHelperFactory create(
            Provider<Context> applicationContextProvider) {
        return new AppModule_ProvidePreferencesHelperFactory(applicationContextProvider);
    }

    public static PreferencesHelper providePreferencesHelper(Context context) {
        // A null return from AppModule.providePreferencesHelper raises NullPointerException here
        // rather than being injected.
        return Preconditions.checkNotNullFromProvides(
                AppModule.providePreferencesHelper(context));
    }
}
