/*
 * Turns pulled ad data into an AdvResultListener answer saying whether an ad can be shown and
 * where its image is. Fresh root entries win: the first acceptable entry is reported with its
 * local image path, or with null while AdvCheck.startAdvFileThread fetches the missing image.
 * Otherwise the first plain entry is reported with its duration, if it is within its time window
 * and its image is already on disk. Every other outcome, including every cached result, goes
 * through onError. onError deletes the stored ad files, reports failure and, when a session id
 * exists, requests fresh data whose image AdvImageCallback prefetches.
 */
package com.nd.android.pandareader.home;

import android.content.Context;
import android.text.TextUtils;

import com.nd.android.pandareader.AdaptConfig;
import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.android.pandareader.common.request.RequestType;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.netprotocol.NdAdvData;

import java.io.File;
import java.io.IOException;

final class AdvPullCallback implements PullListener {
	private final boolean fromCache;
	private final Context context;
	private final AdvResultListener listener;
	private final String cacheDir;
	private final String imagePath;
	private final String adKey;
	private final String baseUrl;
	final AdvCheck owner;

	AdvPullCallback(AdvCheck owner, boolean fromCache, Context context, AdvResultListener listener, String cacheDir, String imagePath, String adKey,
					String baseUrl) {
		this.owner = owner;
		this.fromCache = fromCache;
		this.context = context;
		this.listener = listener;
		this.cacheDir = cacheDir;
		this.imagePath = imagePath;
		this.adKey = adKey;
		this.baseUrl = baseUrl;
	}

	@Override
	public final void onPulled(int threadId, Object result, PullResult pullResult) {
		NdAdvData advData = (NdAdvData) result;
		boolean advOk = false;
		// Cached data is never shown: with fromCache true, advOk stays false and onError sends a
		// new request.
		if ((advData != null) && !fromCache) {
			if ((advData.rootDataList != null) && (!advData.rootDataList.isEmpty())) {
				int size = advData.rootDataList.size();
				for (int i = 0; i < size; ++i) {
					NdAdvData.RootInfo info = advData.rootDataList.get(i);
					if ((info != null) && AdvCheck.canShowAdv(context, info.name, info.version) && isInDir(cacheDir, cacheDir + info.id)) {
						advOk = true;
						// advOk is already true here, so a null listener still counts as success
						// and no image fetch starts.
						if (listener != null) {
							String imagePath = cacheDir + info.id;
							File file = new File(imagePath);
							// A file that is missing, is a directory or has zero bytes counts as
							// absent; the listener then gets a null path and duration 0 while the
							// image is fetched.
							if (file.exists() && file.isFile() && (file.length() > 0)) {
								listener.onResult(true, imagePath, 0, info);
							} else {
								AdvCheck.startAdvFileThread(owner, imagePath, info.imgSrc);
								listener.onResult(true, null, 0, info);
							}
						}

						break;
					}
				}
			} else if ((advData.dataList != null) && (!advData.dataList.isEmpty())) {
				NdAdvData.AdvInfo info = advData.dataList.get(0);
				if (info != null) {
					long currentTime = System.currentTimeMillis();
					if ((info.beginTime <= currentTime) && (info.endTime >= currentTime)) {
						// Plain entries are not fetched here: without a non-empty file at
						// imagePath this branch ends in onError.
						File file = new File(imagePath);
						if (file.exists() && file.isFile() && (file.length() > 0)) {
							advOk = true;
							if (listener != null) {
								listener.onResult(true, imagePath, info.duration, null);
							}
						}
					}
				}
			}
		}

		if (!advOk) {
			onError(threadId, 0, pullResult);
		}
	}

	/**
	 * Same check as in AdvImageCallback: true only when path's canonical parent chain reaches the
	 * directory that prefix names.
	 */
	private static boolean isInDir(String prefix, String path) {
		try {
			File base = new File(prefix + "x").getCanonicalFile().getParentFile();
			for (File f = new File(path).getCanonicalFile().getParentFile(); f != null; f = f.getParentFile()) {
				if (f.equals(base)) {
					return true;
				}
			}
		} catch (IOException e) {
			return false;
		}
		return false;
	}

	@Override
	public final void onError(int threadId, int errorCode, PullResult result) {
		AdvCheck.deleteAdvFiles(adKey, imagePath);

		if (listener != null) {
			listener.onResult(false, null, 0, null);
		}

		// After the default params the URL gains &clientver= with the app version name, then
		// &type=1 when special sort is enabled or &type=0 otherwise.
		if (!TextUtils.isEmpty(AppUtils.getSessionIdOrDefault())) {
			String url = UrlUtils.appendDefaultParams(baseUrl);
			url = url + "&clientver=" + ApplicationInit.versionName;
			int type = AdaptConfig.getInstance().isSpecialSortEnabled() ? 1 : 0;
			url += "&type=" + type;

			// The same threadId and adKey are reused, and the new callback carries this one so it
			// can reach owner.
			owner.advHelper.requestAsync(RequestType.ACT, threadId, url, NdAdvData.class, null, adKey, new AdvImageCallback(this, context, cacheDir,
					imagePath), false);
		}
	}
}
