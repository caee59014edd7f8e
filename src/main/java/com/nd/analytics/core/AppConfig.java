package com.nd.analytics.core;

import android.content.Context;

/**
 * The analytics settings of this app, set by the facade before the first session.
 */
public final class AppConfig {
	public static Context context;
	public static int appId;
	public static String appKey;
	public static String uid = "";
	public static String channel;
	/** Whether the start-up report is sent at most once a local day. */
	public static boolean dailyUpload = true;
	/** A stop and a start closer than this belong to one session. */
	public static long continuousSessionMillis = 30 * 1000L;
	/** Where the reports go (the analytics host). */
	public static String serverUrl = "http://analytics.example/Service/Analytics.ashx";

	private AppConfig() {
	}
}
