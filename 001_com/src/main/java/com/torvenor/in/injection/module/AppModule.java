/*
 * Dagger module for app-wide singletons: two event buses, preference storage, the API client and
 * the DataManager. Dependencies run from Bus to UnauthorizedInterceptor to ApiService to
 * DataManager, with PreferencesHelper also feeding DataManager. Each @Singleton method is called
 * at most once per component, and later requests get the cached instance.
 */
package com.torvenor.in.injection.module;

import android.app.Application;
import android.content.Context;

import com.squareup.otto.Bus;
import com.torvenor.in.data.DataManager;
import com.torvenor.in.data.RxBus2;
import com.torvenor.in.data.api.ApiService;
import com.torvenor.in.data.api.UnauthorizedInterceptor;
import com.torvenor.in.data.local.PreferencesHelper;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public abstract class AppModule {

    /**
     * Binds Context to the Application, so PreferencesHelper and DataManager receive the
     * application object, never an activity.
     */
    @Binds
    abstract Context application(Application application);

    @Singleton
    @Provides
    static Bus provideEventBus() {
        return new Bus();
    }

    @Singleton
    @Provides
    static RxBus2 provideRxBus() {
        return new RxBus2();
    }

    @Singleton
    @Provides
    static PreferencesHelper providePreferencesHelper(Context context) {
        return new PreferencesHelper(context);
    }

    @Singleton
    @Provides
    static DataManager provideDataManager(Context context,
                                          ApiService torvenorApiService,
                                          PreferencesHelper preferencesHelper) {
        return new DataManager(context,
                torvenorApiService,
                preferencesHelper);
    }

    @Singleton
    @Provides
    static UnauthorizedInterceptor provideUnauthorizedInterceptor(Bus eventBus) {
        return new UnauthorizedInterceptor(eventBus);
    }

    @Singleton
    @Provides
    static ApiService provideTorvenorApiService(Application application, UnauthorizedInterceptor interceptor) {
        return ApiService.ApiFactory.create(application, interceptor);
    }


}
