package com.torvenor.in.analytics;

import android.util.Log;

import com.torvenor.in.analytics.events.AnalyticsEvent;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Records the app's analytics events. No analytics service is attached: each event is written to
 * the log under the tag "Analytics".
 */
@Singleton
public class AnalyticsTracker {

    @Inject
    public AnalyticsTracker() {
    }

    public void trackEvent(AnalyticsEvent event) {
        Log.i("Analytics", event.getName() + " " + event.getMetaData());
    }
}
