package com.nd.android.pandareader.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.wscc.R;

/**
 * Hands out the network clients (GET: {@link HttpDownloader}; POST, with the body set on the
 * client: {@link UrlDownloader}), answers whether the device is on a network, and names downloaded
 * files.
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

	/** The extension, dot included, of the file a URL names (query left out); null when it has none. */
	public static String getFileExtension(String url, int type) {
		if (url == null) {
			return null;
		}
		String name = url.replaceFirst("[?#].*$", "");
		name = name.substring(name.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(dot) : null;
	}

	/** The text of the "download finished" prompt for a file. */
	public static String buildDownloadMessage(String name, int type) {
		return name + "\n" + ApplicationInit.appContext.getString(R.string.download_end);
	}

	private static NetworkInfo getActiveNetwork() {
		ConnectivityManager manager = (ConnectivityManager) ApplicationInit.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
}
