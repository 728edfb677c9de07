/*
 * Dagger factory for DataManager. It holds one Provider per parameter of
 * AppModule.provideDataManager and resolves all three on every get(). It caches nothing itself, so
 * any @Singleton behaviour comes from the component that wraps it.
 */
package com.torvenor.in.injection.module;

import android.content.Context;

import com.torvenor.in.data.DataManager;
import com.torvenor.in.data.api.ApiService;
import com.torvenor.in.data.local.PreferencesHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideDataManagerFactory implements Factory<DataManager> {
    private final Provider<Context> contextProvider;

    private final Provider<ApiService> torvenorApiServiceProvider;

    private final Provider<PreferencesHelper> preferencesHelperProvider;

    public AppModule_ProvideDataManagerFactory(
            Provider<Context> contextProvider,
            Provider<ApiService> torvenorApiServiceProvider,
            Provider<PreferencesHelper> preferencesHelperProvider) {
        this.contextProvider = contextProvider;
        this.torvenorApiServiceProvider = torvenorApiServiceProvider;
        this.preferencesHelperProvider = preferencesHelperProvider;
    }

    @Override
    public DataManager get() {
        // Providers are resolved in parameter order (context, API service, preferences), and each
        // call builds a new DataManager.
        return provideDataManager(contextProvider.get(), torvenorApiServiceProvider.get(), preferencesHelperProvider.get());
    }

    public static AppModule_ProvideDataManagerFactory create(
            Provider<Context> contextProvider,
            Provider<ApiService> torvenorApiServiceProvider,
            Provider<PreferencesHelper> preferencesHelperProvider) {
        return new AppModule_ProvideDataManagerFactory(contextProvider, torvenorApiServiceProvider, preferencesHelperProvider);
    }

    /**
     * The static form lets the component call the module method directly once it already has the
     * three arguments.
     */
    public static DataManager provideDataManager(
            Context context, ApiService torvenorApiService, PreferencesHelper preferencesHelper) {
        // checkNotNullFromProvides throws NullPointerException if the module method returns null,
        // because this binding is not marked nullable.
        return Preconditions.checkNotNullFromProvides(
                AppModule.provideDataManager(context, torvenorApiService, preferencesHelper));
    }
}
