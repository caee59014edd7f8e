/*
 * Wraps the NdAnalytics library in static calls that share one initialized flag. init configures
 * and starts the library once. The session methods do nothing until the flag is set, and logEvent
 * initializes and opens a session on demand. Every library call is caught, so failures are only
 * logged at debug level.
 */
package com.nd.android.pandareader;

import android.content.Context;

import com.nd.analytics.CustomParamBuilder;
import com.nd.analytics.NdAnalytics;
import com.nd.analytics.NdAnalyticsSettings;
import com.nd.android.pandareaderlib.log.Logger;

public final class AnalyticsHelper {
    private static int appId = 0;
    private static String appKey = "YOUR_APP_KEY";
    /**
     * Set only after NdAnalytics.initialize returns normally, so a failed setup leaves it false
     * and the next init or logEvent repeats the whole setup.
     */
    private static boolean initialized = false;

    public static void init(Context context) {
        try {
            if (!initialized) {
                NdAnalyticsSettings options = new NdAnalyticsSettings();
                options.setAppId(appId);
                options.setAppKey(appKey);

                CustomParamBuilder builder = new CustomParamBuilder();
                builder.setChannel(ApplicationInit.channelId);
                // 10 * 1000L is 10,000 milliseconds, passed as the continuous-session length.
                NdAnalytics.setContinuousSessionMillis(10 * 1000L);
                NdAnalytics.setCustomParamBuilder(builder);
                NdAnalytics.initialize(context, options);

                initialized = true;
            }
        } catch (Exception e) {
            Logger.debug(e);
        }
    }

    public static void reset() {
        // Clears the flag only; the next init runs the full configuration and initialize call
        // again.
        initialized = false;
    }

    public static void startSession(Context context) {
        if (initialized) {
            try {
                NdAnalytics.onStartSession(context);
            } catch (Exception e) {
                Logger.debug(e);
            }
        }
    }

    public static void stopSession(Context context) {
        if (initialized) {
            try {
                NdAnalytics.onStopSession(context);
            } catch (Exception e) {
                Logger.debug(e);
            }
        }
    }

    public static void logEvent(Context context, int id, String label) {
        if (!initialized) {
            // If this lazy init fails, startSession does nothing and the event below is still
            // attempted.
            init(context);
            startSession(context);
        }

        try {
            NdAnalytics.onEvent(context, id, label);
        } catch (Exception e) {
            Logger.debug(e);
        }
    }
}
