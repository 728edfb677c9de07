package com.torvenor.in.injection.module;

import android.app.Application;
import android.content.Context;

import com.events.bus.EventBus;
import com.torvenor.in.data.DataManager;
import com.torvenor.in.data.RxBus2;
import com.torvenor.in.data.remote.TorvenorApi;
import com.torvenor.in.data.remote.UnauthorizedInterceptor;
import com.torvenor.in.data.local.PreferencesHelper;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public abstract class AppModule {

    @Binds
    abstract Context application(Application application);

    @Singleton
    @Provides
    static EventBus provideEventBus() {
        return new EventBus();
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
                                          TorvenorApi torvenorApiService,
                                          PreferencesHelper PreferencesHelper) {
        return new DataManager(context,
                torvenorApiService,
                PreferencesHelper);
    }

    @Singleton
    @Provides
    static UnauthorizedInterceptor provideUnauthorizedInterceptor(EventBus eventBus) {
        return new UnauthorizedInterceptor(eventBus);
    }

    @Singleton
    @Provides
    static TorvenorApi provideTorvenorApiService(Application application, UnauthorizedInterceptor interceptor) {
        return TorvenorApi.ApiFactory.create(application, interceptor);
    }


}
