/*
 * Reads the active network from the system connectivity service and reduces it to one of three
 * modes; the other checks are derived from that mode.
 */
package com.nd.analytics.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

/**
 * Network state for the reports: mode 0 none, 1 Wi-Fi, 2 mobile.
 */
final class NetworkUtils {
	static final int MODE_NONE = 0;
	static final int MODE_WIFI = 1;
	static final int MODE_MOBILE = 2;

	private NetworkUtils() {
	}

	static int getNetworkMode() {
		NetworkInfo info = activeNetwork();
		// No active network, or one that is not connected, counts as none.
		if (info == null || !info.isConnected()) {
			return MODE_NONE;
		}
		// Any connected type other than Wi-Fi, not only cellular, reports mobile.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? MODE_WIFI : MODE_MOBILE;
	}

	static boolean isNetworkAvailable() {
		return getNetworkMode() != MODE_NONE;
	}

	static boolean isWifiConnected() {
		return getNetworkMode() == MODE_WIFI;
	}

	/** A mobile connection with a system proxy set. */
	static boolean isProxyEnabled(Context context) {
		// An empty or null default proxy host means no proxy.
		return getNetworkMode() == MODE_MOBILE && !TextUtils.isEmpty(android.net.Proxy.getDefaultHost());
	}

	private static NetworkInfo activeNetwork() {
		ConnectivityManager manager = (ConnectivityManager) AppConfig.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
}
