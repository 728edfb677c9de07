package com.torvenor.in;

import android.content.Intent;

import com.google.firebase.FirebaseApp;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.torvenor.in.data.BusEvents;
import com.torvenor.in.data.DataManager;
import com.torvenor.in.data.local.PreferencesHelper;
import com.torvenor.in.ui.authenticate.AuthenticateActivity;
import com.torvenor.in.utils.AppHelper;

import io.reactivex.schedulers.Schedulers;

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
        // LogoutEvent comes from a screen's log-out and from UnauthorizedInterceptor on HTTP 401.
        eventBus.register(this);
    }

    /**
     * Ends the session on the server, clears what the app keeps and goes back to sign-in. Once the
     * session is gone there is nothing to do: further 401 answers, the logout call's own included,
     * end here.
     */
    @Subscribe
    public void onLogoutEvent(BusEvents.LogoutEvent event) {
        if (preferencesHelper.getSessionId().isEmpty()) {
            return;
        }
        // logout takes the session id now, before the cache is cleared.
        dataManager.logout()
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                }, throwable -> {
                });
        dataManager.clearCache().subscribe();
        AppHelper.Companion.clearCache(this);
        Intent intent = new Intent(this, AuthenticateActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
