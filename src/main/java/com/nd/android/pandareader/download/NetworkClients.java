package com.nd.android.pandareader.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.g.QaConfig;
import com.nd.android.pandareader.common.PushAppDownloadService;
import com.nd.android.pandareader.zone.ndaction.NdActionUrl;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;

/**
 * Hands out the network clients (GET: {@link HttpDownloader}; POST, with the body set on the
 * client: {@link UrlDownloader}), answers whether the device is on a network, and names downloaded
 * files.
 */
public final class NetworkClients {

	private NetworkClients() {
	}

	public static NetworkClient create(HttpMethod method) {
		if (method == HttpMethod.post) {
			QaConfig.getInstance().checkMainThread();
			return new UrlDownloader(ApplicationInit.appContext);
		}
		return getInstance();
	}

	public static HttpDownloader getInstance() {
		QaConfig.getInstance().checkMainThread();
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

	/**
	 * Downloads the software an install action names (its link, or its software_name and
	 * software_url) in the pushed-app download service, which shows the progress, installs the
	 * package and then follows href when one is given. The callers say whether it is the app's own
	 * update (upgrade) and whether it came from a push (pushed); the download is the same either way.
	 */
	public static void startDownload(Activity activity, NdActionUrl action, boolean upgrade, boolean pushed, String href) {
		String link = action.toString();
		if (link == null) {
			link = "ndaction:installsoft(" + Uri.encode(action.getParam("software_name")) + ","
					+ Uri.encode(action.getParam("software_url")) + ")";
		}
		Intent intent = new Intent(activity, PushAppDownloadService.class);
		intent.putExtra("key_id", link.hashCode());
		intent.putExtra("key_url", link);
		intent.putExtra("key_href", href);
		activity.startService(intent);
	}

	public static void startDownload(Activity activity, NdActionUrl action, boolean upgrade) {
		startDownload(activity, action, upgrade, false, null);
	}

	/** Whether the app's storage is there to take files. */
	public static boolean isStorageReady() {
		return StorageUtils.isExternalMounted() && StorageUtils.hasFreeSpace();
	}

	/** Downloads the software that an install link (ndaction:installsoft) names. */
	public static void startDownload(Activity activity, String url) {
		startDownload(activity, NdActionUrl.parse(url), false);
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

	/**
	 * Moves a downloaded file that has no extension (at its download path, ".temp" left out) to the
	 * same path with the extension of its source URL, and returns that path; without one the path
	 * stays.
	 */
	public static String getSavePath(DownloadData data, String downloadPath) {
		String path = downloadPath == null ? data.getFilePath() : downloadPath.replaceFirst("\\.temp$", "");
		String extension = getFileExtension(data.getSourceUrl(), data.getDownloadType());
		if (path == null || extension == null || !new File(path).renameTo(new File(path + extension))) {
			return path;
		}
		return path + extension;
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
