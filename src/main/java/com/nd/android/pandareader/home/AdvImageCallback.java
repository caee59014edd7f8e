/*
 * Prefetches an ad image in response to the follow-up request that AdvPullCallback.onError sends;
 * it never reports to a listener. Root entries are checked first. The first entry that
 * AdvCheck.canShowAdv accepts, and whose id stays inside the cache directory, has its image handed
 * to AdvCheck.startAdvFileThread for cacheDir plus id. Without root entries, the first plain
 * entry's image goes to the fixed image path, but only while the current time lies within its
 * begin and end times.
 */
package com.nd.android.pandareader.home;

import android.content.Context;

import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.netprotocol.NdAdvData;

import java.io.File;
import java.io.IOException;

final class AdvImageCallback implements PullListener {
	private final Context context;
	private final String prefix;
	private final String imagePath;
	final AdvPullCallback owner;

	AdvImageCallback(AdvPullCallback owner, Context context, String cacheDir, String imagePath) {
		this.owner = owner;
		this.context = context;
		this.prefix = cacheDir;
		this.imagePath = imagePath;
	}

	@Override
	public void onPulled(int threadId, Object result, PullResult pullResult) {
		NdAdvData advData = (NdAdvData) result;
		if ((advData != null) && (advData.rootDataList != null) && (!advData.rootDataList.isEmpty())) {
			int size = advData.rootDataList.size();
			for (int i = 0; i < size; ++i) {
				NdAdvData.RootInfo info = advData.rootDataList.get(i);
				if ((info != null) && AdvCheck.canShowAdv(context, info.name, info.version) && isInDir(prefix, prefix + info.id)) {
					String imagePath = prefix + info.id;
					AdvCheck.startAdvFileThread(owner.owner, imagePath, info.imgSrc);
					break;
				}
			}
		} else if ((advData != null) && (advData.dataList != null) && (!advData.dataList.isEmpty())) {
			NdAdvData.AdvInfo info = advData.dataList.get(0);
			if (info != null) {
				long currentTime = System.currentTimeMillis();
				if ((info.beginTime <= currentTime) && (info.endTime >= currentTime)) {
					AdvCheck.startAdvFileThread(owner.owner, imagePath, info.imgSrc);
				}
			}
		}
	}

	/**
	 * Canonicalises both paths and walks up from path's parent until it meets the directory that
	 * prefix names. Appending "x" makes a prefix ending in a separator resolve to that directory
	 * itself. Example: prefix /cache/adv/ with id ../a gives /cache/a, whose parents never reach
	 * /cache/adv, so the result is false. Any IOException also yields false.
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

	/**
	 * A failed follow-up request is dropped with no further action.
	 */
	@Override
	public void onError(int threadId, int errorCode, PullResult pullResult) {
	}
}
