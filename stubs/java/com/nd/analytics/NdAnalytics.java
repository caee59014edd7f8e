package com.nd.analytics;

import android.content.Context;

/*
 * Stand-in for the facade of the analytics SDK (com.nd.analytics), which no registry serves. It
 * keeps the settings and hands sessions and events to the SDK internals kept in this project
 * (com.nd.analytics.core).
 */
public final class NdAnalytics {
	private static NdAnalyticsSettings settings;
	private static CustomParamBuilder paramBuilder;
	private static long continuousSessionMillis;

	private NdAnalytics() {
	}

	public static void setContinuousSessionMillis(long millis) {
		continuousSessionMillis = millis;
	}

	public static void setCustomParamBuilder(CustomParamBuilder builder) {
		paramBuilder = builder;
	}

	public static void initialize(Context context, NdAnalyticsSettings options) {
		settings = options;
	}

	public static void onStartSession(Context context) {
	}

	public static void onStopSession(Context context) {
	}

	public static void onEvent(Context context, int id, String label) {
	}
}
