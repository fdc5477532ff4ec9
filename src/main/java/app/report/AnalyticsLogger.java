/*
 * Wraps one shared FirebaseAnalytics instance in static helpers that log named events, screen
 * views and button clicks, and that set the user ID. init must run first, because every other
 * method does nothing while the instance is still null.
 */
package app.report;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public abstract class AnalyticsLogger {
    private static FirebaseAnalytics analytics;

    public static void init(Context context) {
        // Later calls keep the first instance, whatever context they pass in.
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(context);
        }
    }

    public static void logEvent(String name) {
        logEventWithParams(name, null);
    }

    public static void logEventWithParams(String name, Bundle params) {
        if (analytics != null) {
            analytics.logEvent(name, params);
        }
    }

    public static void logScreenView(String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        logEventWithParams(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    public static void logButtonClick(String buttonName) {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", buttonName);
        logEventWithParams("button_click", bundle);
    }

    /**
     * Before init this call does nothing. After init, the same ID goes to both the analytics user
     * ID and the fire_id user property.
     */
    public static void setUser(String userId) {
        if (analytics != null) {
            analytics.setUserId(userId);
            analytics.setUserProperty("fire_id", userId);
        }
    }
}
