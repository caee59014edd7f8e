package com.nd.analytics;

import android.content.Context;

import com.nd.analytics.core.AppConfig;
import com.nd.analytics.core.SessionManager;

/*
 * Stand-in for the facade of the analytics SDK (com.nd.analytics), which no registry serves. It
 * keeps the settings and hands sessions and events to the SDK internals kept in this project
 * (com.nd.analytics.core), which store them in the analytics database and report them.
 */
public final class NdAnalytics {
	private static SessionManager manager;

	private NdAnalytics() {
	}

	public static void setContinuousSessionMillis(long millis) {
		AppConfig.continuousSessionMillis = millis;
	}

	public static void setCustomParamBuilder(CustomParamBuilder builder) {
		AppConfig.channel = builder.getChannel();
	}

	public static synchronized void initialize(Context context, NdAnalyticsSettings options) {
		AppConfig.context = context.getApplicationContext();
		AppConfig.appId = options.getAppId();
		AppConfig.appKey = options.getAppKey();
		if (manager == null) {
			manager = new SessionManager();
		}
	}

	public static void onStartSession(Context context) {
		if (manager != null) {
			manager.init(context);
		}
	}

	public static void onStopSession(Context context) {
		if (manager != null) {
			manager.onStop(context);
		}
	}

	public static void onEvent(Context context, int id, String label) {
		if (manager != null) {
			manager.recordEvent(context, id, 0, label, null, null);
		}
	}
}
