package com.torvenor.in;

import com.google.firebase.FirebaseApp;
import com.squareup.otto.Bus;
import com.torvenor.in.data.DataManager;
import com.torvenor.in.data.local.PreferencesHelper;

import javax.inject.Inject;

/**
 * The application: holds the app-wide singletons that its component injects.
 */
public class TorvenorApplication extends Hilt_TorvenorApplication {

    @Inject
    Bus eventBus;

    @Inject
    DataManager dataManager;

    @Inject
    PreferencesHelper preferencesHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        // Firebase reads its project settings from the google-services resources.
        FirebaseApp.initializeApp(this);
    }
}
