/*
 * Refreshes the cached ad content in steps: updateAds checks a guard flag, a network setting and
 * the time since the last update, then requests a version XML; onVersionResponse reads a version
 * and a file URL from it and requests the zip; onDownloadFinished deletes the old content folder,
 * extracts the zip and saves the version and time. The static adUpdating flag is the shared state
 * tying these steps together: it is set when a request starts and cleared when a step ends the
 * chain. A Timer runs a RefreshTimerTask once after one interval; startTimer drops any earlier
 * timer first and stop cancels it.
 */
package com.nd.android.pandareader.zone;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.bookread.ndb.ScreenInfo;
import com.nd.android.pandareader.bookread.ndb.view.AdPreferences;
import com.nd.android.pandareader.bookread.ndb.view.AdView;
import com.nd.android.pandareader.bookread.ndb.view.AdCache;
import com.nd.android.pandareader.browser.compressfile.ZipCompressFile;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpMethod;
import com.nd.android.pandareader.util.UrlBuilder;
import com.nd.android.pandareader.fileutil.FileUtils;
import com.nd.android.pandareaderlib.log.InitPrefs;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.XmlUtils;
import com.nd.android.pandareaderlib.util.storage.StorageLocation;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.File;
import java.util.Timer;

public final class AdUpdater {
	/**
	 * 1000 * 60 * 60 * 24 = 86,400,000 ms, one day; used both as the minimum gap between updates
	 * and as the timer delay.
	 */
	private static long updateIntervalMillis = 1000 * 60 * 60 * 24;

	private static Timer updateTimer; // 更新计时器

	/**
	 * Stays true from the start of a request until onVersionResponse or onDownloadFinished ends
	 * the chain, so overlapping updates are refused.
	 */
	static boolean adUpdating; // 广告更新中的标志

	/**
	 * Holds the version read from the response until onDownloadFinished saves it after extraction.
	 */
	static String adVersion; // 广告版本

	static void resetUpdating() {
		adUpdating = false;
	}

	public static synchronized void updateAds() {
		// A call made while a chain is still running returns without sending anything.
		if (adUpdating) {
			return;
		}
		adUpdating = true;
		int networkEnable = InitPrefs
				.getNetworkEnable(ApplicationInit.appContext);
		// Only the setting value 2 lets the update go on; any other value clears the flag and
		// returns.
		if(networkEnable != 2){
			adUpdating = false;
			return;
		}
		// 前一次更新时间距离当前时间不超出广告更新间隔
		long updateTime = System
				.currentTimeMillis()
				- ApplicationInit.appContext.getSharedPreferences("magazine_ad",
						Context.MODE_PRIVATE).getLong("ad_update_time", 0);
		// A stored time of 0 (never updated) gives a huge difference and the update proceeds; an
		// update 10 hours ago gives 36,000,000 ms, which is within 86,400,000, so it returns.
		if (updateTime <= updateIntervalMillis) {
			adUpdating = false;
			return;
		}

		// 选择广告存储路径
		StorageLocation selectedLocation = StorageUtils.chooseStorage(
				AdView.CONTENT_DIR, 0L);
		// Falls back to the fixed CONTENT_DIR path when the chosen storage is not usable.
		String adDirPath = selectedLocation.usable ? selectedLocation.getPath()
				: null;
		if (adDirPath == null) {
			adDirPath = AdView.CONTENT_DIR;
		}
		// 目录下有广告文件时使用已保存的版本，否则为0
		String currentVersion = "0";
		File adFolder = new File(adDirPath);
		File[] files = adFolder.listFiles(new AdCache());
		// listFiles gives null for a missing folder; with no cached ad files the request carries
		// "0" even if a version was saved before.
		if (files != null && files.length > 0) {
			SharedPreferences prefs = ApplicationInit.appContext
					.getSharedPreferences("magazine_ad", Context.MODE_PRIVATE);
			currentVersion = prefs.getString("ad_version", "0");
		}
		String requestUrl = UrlBuilder.buildVersionUrl(currentVersion,
				ScreenInfo.defaultWidth, ScreenInfo.defaultHeight);
		// 开启下载
		try {
			// On success the flag stays set, since the chain continues in the callbacks; only an
			// exception here clears it.
			NetworkClients.create(HttpMethod.get).requestXml(requestUrl,
					new AdVersionCallback());
		} catch (Exception e) {
			adUpdating = false;
			Logger.error(e);
		}
	}

	public static synchronized void stop() {
		cancelTimer();
	}

	// 解析广告版本信息并下载广告文件
	static void onVersionResponse(Document document) {
		// A null document or a result code other than "0" falls through to clearing the flag.
		if (document != null) {
			Element root = document.getDocumentElement();
			if ("0".equals(XmlUtils.getText(root, "resultState/code"))) {
				adVersion = XmlUtils.getText(root, "data/version");
				String filesUrl = XmlUtils.getText(root, "data/files");
				NetworkClients.create(HttpMethod.get).requestFile(filesUrl,
						AdView.AD_ZIP_NAME, new AdDownloadCallback());
				// Returns with the flag still set so onDownloadFinished ends the chain.
				return;
			}
		}
		adUpdating = false;
	}

	// 下载成功后清空旧广告并解压新广告
	static void onDownloadFinished(int result) {
		String zipPath = null;
		// Only result 0 is treated as success; any other value goes straight to clearing the flag.
		if (result == 0) {
			try {
				StorageLocation contentLocation = StorageUtils.chooseStorage(
						AdView.CONTENT_DIR, 0L);
				String contentPath;
				if (contentLocation.usable) {
					contentPath = contentLocation.getPath();
				} else {
					contentPath = null;
				}
				String contentDir = contentPath == null ? AdView.CONTENT_DIR
						: contentPath;
				// The old content is removed before extraction, so if extraction throws, the
				// previous ads are already gone.
				FileUtils.deleteRecursively(new File(contentDir));
				StorageLocation zipLocation = StorageUtils.chooseStorage(
						AdView.AD_ZIP_NAME, 0L);
				if (zipLocation.usable) {
					zipPath = zipLocation.getPath();
				}
				new ZipCompressFile(zipPath).extractAll(AdView.CONTENT_DIR);
				// Version and time are saved only after extraction succeeds, so a failure keeps
				// the old update time and the next call retries.
				AdPreferences.saveVersion(ApplicationInit.appContext, adVersion);
				AdPreferences.saveUpdateTime(ApplicationInit.appContext,
						System.currentTimeMillis());
				new File(zipPath).delete();
			} catch (Exception e) {
				// The failure path clears adUpdating here as well.
				adUpdating = false;
				Logger.error(e);
			}
		}
		// Reached on success and on failure, ending the chain.
		adUpdating = false;
	}

	synchronized static void startTimer() {
		// Cancelling first keeps at most one timer alive.
		cancelTimer();
		updateTimer = new Timer("ad_manager");
		// schedule with a delay runs the task once, not repeatedly.
		updateTimer.schedule(new RefreshTimerTask(), updateIntervalMillis);
	}

	private static synchronized void cancelTimer() {
		// The null check makes repeated cancel calls harmless.
		if (updateTimer != null) {
			updateTimer.cancel();
			updateTimer = null;
		}
	}
}
