package com.torvenor.in.analytics.events;

import java.util.Map;

/**
 * A named analytics event with optional metadata (null when there is none).
 */
public class AnalyticsEvent {

    private final String name;
    private final Map<String, String> metaData;

    public AnalyticsEvent(String name, Map<String, String> metaData) {
        this.name = name;
        this.metaData = metaData;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getMetaData() {
        return metaData;
    }
}
