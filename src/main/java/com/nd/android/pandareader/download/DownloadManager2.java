package com.nd.android.pandareader.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nd.android.pandareader.ApplicationInit;

/**
 * Hands out the network clients (GET: {@link HttpDownloader}; POST, with the body set on the
 * client: {@link UrlDownloader}) and answers whether the device is on a network.
 */
public final class DownloadManager2 {

	private DownloadManager2() {
	}

	public static NetworkClient create(HttpMethod method) {
		if (method == HttpMethod.post) {
			return new UrlDownloader(ApplicationInit.appContext);
		}
		return getInstance();
	}

	public static HttpDownloader getInstance() {
		return new HttpDownloader(ApplicationInit.appContext);
	}

	public static boolean isNetworkAvailable() {
		NetworkInfo info = getActiveNetwork();
		return info != null && info.isConnected();
	}

	public static boolean isWifiAvailable() {
		NetworkInfo info = getActiveNetwork();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isMobileNetwork() {
		NetworkInfo info = getActiveNetwork();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	private static NetworkInfo getActiveNetwork() {
		ConnectivityManager manager = (ConnectivityManager) ApplicationInit.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
}
