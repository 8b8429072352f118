package com.cocos.analytics.event;

import org.json.JSONObject;

/**
 * An event as it is stored and uploaded.
 */
public abstract class AnalyticsEvent {
    public abstract JSONObject toJson();
}
