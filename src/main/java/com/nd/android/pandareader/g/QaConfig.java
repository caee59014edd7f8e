/*
 * Holds QA overrides for server addresses, intervals and flags, read from ConfigureForQA.xml in
 * app storage, with defaults from ApplicationInit when the file or a tag is absent. getInstance
 * creates the single instance and loads the file on first use. On later calls it compares the
 * file's presence with configLoaded: a removed file only clears the flag, and a file that has
 * appeared is parsed again. loadConfig walks the XML with a pull parser, copies each known tag's
 * text into its field and turns second-valued intervals into milliseconds. configLoaded also gates
 * checkMainThread, so main-thread request warnings appear only while the QA file is in use.
 */
package com.nd.android.pandareader.g;

import android.text.TextUtils;
import android.util.Xml;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.util.NumberParser;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;

public final class QaConfig {
	private String versionForUpdateTest;
	/**
	 * Milliseconds, taken from the notification tag's seconds; stays 0 until that tag is read.
	 */
	private long notificationInterval;
	private long clearWebviewCacheInterval;
	/**
	 * True only when the panda3g_head tag carries inLan="1".
	 */
	private boolean panda3gInLan;
	private boolean configLoaded;
	private String host;
	private String rechargeHead;
	private String syncHead;
	private String rechargeWebUrl;
	private String forceSessionId;
	private String panda3gHead;
	private boolean keep;
	/** 检查更新的时间间隔 */
	private long smartUpdateCheckInterval;
	/** 推送间隔时间 */
	private long pushIntervalTime;

	// ANR watcher
	private AnrDetector anrDetector = null;

	// global instance
	private static QaConfig instance;

	/**
	 * Checks the file on every call, so adding or removing ConfigureForQA.xml takes effect without
	 * creating a new instance.
	 */
	public static QaConfig getInstance() {
		if (instance != null) {
			String configStr = StorageUtils.resolvePath("/ConfigureForQA.xml");
			File cfgFile = new File(configStr);
			// Only the flag is reset; values parsed earlier remain in the fields and the getters
			// still return them.
			if (instance.configLoaded && !cfgFile.exists()) {
				// 需要reset
				instance.configLoaded = false;
			} else if (!instance.configLoaded && cfgFile.exists()) {
				instance.loadConfig();
			}
			return instance;
		} else {
			// 初次加载需要加载配置文件
			instance = new QaConfig();
			instance.loadConfig();
			return instance;
		}
	}

	private QaConfig() {
		host = null;
		rechargeHead = ApplicationInit.serviceUrl;
		rechargeWebUrl = "http://mpay.example/StoreMobile/mpay/pay.html?";
		syncHead = ApplicationInit.backupUrl;
		panda3gHead = ApplicationInit.panda3gUrl;
		keep = false;

		// 86400000 ms is 24 hours, used unless SmartUpdateCheckTime overrides it.
		smartUpdateCheckInterval = 86400000;
		// 跟推送有关，默认值为3600
		pushIntervalTime = 3600;
		configLoaded = false;
	}

	private void loadConfig() {
		String configStr = StorageUtils.resolvePath("/ConfigureForQA.xml");
		File cfgFile = new File(configStr);
		if (!cfgFile.exists()) {
			versionForUpdateTest = "";
			configLoaded = false;
		} else {
			FileInputStream in = null;
			try {
				in = new FileInputStream(cfgFile);
				final BufferedInputStream bin = new BufferedInputStream(in,
						80960);
				XmlPullParser xmlPullParser = Xml.newPullParser();
				xmlPullParser.setInput(bin, "UTF-8");
				int event = xmlPullParser.getEventType();
				String tag;
				// Only START_TAG events carry data; nextText consumes a tag's text up to its end
				// tag, and next() then moves on to the following event.
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						tag = xmlPullParser.getName();
						if ("VersionForUpdateTest".equals(tag)) {
							versionForUpdateTest = xmlPullParser.nextText();
						} else if ("notification".equals(tag)) {
							String interval = xmlPullParser.nextText();
							if (!TextUtils.isEmpty(interval)
									&& NumberParser.isNumeric(interval)) {
								// Seconds become milliseconds, so "30" gives 30000.
								notificationInterval = 1000 * Long
										.valueOf(interval);
							} else {
								// Empty or non-numeric text falls back to 300000 ms.
								notificationInterval = 5 * 60 * 1000; // in
																		// default,
																		// 5
																		// minutes
							}
						} else if ("clearWebviewCache".equals(xmlPullParser
								.getName())) {
							String interval = xmlPullParser.nextText();
							if (!TextUtils.isEmpty(interval)
									&& NumberParser.isNumeric(interval)) {
								clearWebviewCacheInterval = 1000 * Long
										.valueOf(interval);
							} else {
								clearWebviewCacheInterval = 5 * 60 * 1000; // in
																			// default,
																			// 5
																			// minutes
							}
						} else if ("host".equals(tag)) {
							host = xmlPullParser.nextText();
						} else if ("syncHead".equals(tag)) {
							syncHead = xmlPullParser.nextText();
						} else if ("rechargeHead".equals(tag)) {
							rechargeHead = xmlPullParser.nextText();
						} else if ("forceSessionId".equals(tag)) {
							forceSessionId = xmlPullParser.nextText();
						} else if ("keep".equals(tag)) {
							String strBooleanKeep = xmlPullParser.nextText();
							try {
								// Boolean.parseBoolean gives true only for "true" in any letter
								// case; any other text gives false.
								keep = Boolean.parseBoolean(strBooleanKeep);
							} catch (Exception e) {
								Logger.error("keep: " + strBooleanKeep);
							}
						} else if ("SmartUpdateCheckTime".equals(tag)) {
							String strSmartUpdateCheckTime = xmlPullParser
									.nextText();
							// Only plain digits are accepted, so "600" gives 600000 ms, while "-5"
							// or "1.5" leaves the previous interval in place.
							if (!TextUtils.isEmpty(strSmartUpdateCheckTime)
									&& TextUtils
											.isDigitsOnly(strSmartUpdateCheckTime)) {
								// XML里设定的SmartUpdateCheckTime，单位是：秒。
								smartUpdateCheckInterval = Long
										.valueOf(strSmartUpdateCheckTime)
										* 1000;
							}
						} else if ("panda3g_head".equals(tag)) {
							// 只有标明inLan='1'的情况下，才视为同一局域网
							panda3gInLan = "1"
									.equals(xmlPullParser.getAttributeValue(
											null, "inLan"));
							// nextText moves the parser past this start tag, so the inLan
							// attribute has to be read before this call.
							panda3gHead = xmlPullParser.nextText();
						} else if ("RechargeWebURL".equals(tag)) {
							rechargeWebUrl = xmlPullParser.nextText();
						} else if ("pushIntervalTime".equals(tag)) {
							// Replaces the default 3600 with the value NumberParser reads from the
							// tag text.
							pushIntervalTime = NumberParser
									.parseLong(xmlPullParser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					event = xmlPullParser.next();
				}
				// When parsing throws, the file stream is closed in the finally block.
				in.close();
				bin.close();
			} catch (Exception e) {
				configLoaded = false;
				Logger.error(e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						Logger.error(e);
					}
				}
			}
			configLoaded = true;
		}
	}

	public String getVersionForUpdateTest() {
		return this.versionForUpdateTest;
	}

	public boolean isConfigLoaded() {
		return this.configLoaded;
	}

	public long getClearWebviewCacheInterval() {
		return clearWebviewCacheInterval;
	}

	public long getNotificationInterval() {
		return this.notificationInterval;
	}

	public String getHost() {
		return this.host;
	}

	public String getRechargeHead() {
		return this.rechargeHead;
	}

	public String getSyncHead() {
		return this.syncHead;
	}

	public String getForceSessionId() {
		return forceSessionId;
	}

	public String getRechargeWebUrl() {

		return rechargeWebUrl;
	}

	/**
	 * Reads the same flag as isConfigLoaded.
	 */
	public boolean isConfigReady() {
		return this.configLoaded;
	}

	public boolean isKeep() {
		return keep;
	}

	public long getSmartUpdateCheckInterval() {
		return smartUpdateCheckInterval;
	}

	public String getPanda3gHead() {
		return panda3gHead;
	}

	public boolean isPanda3gInLan() {
		return panda3gInLan;
	}

	public long getPushIntervalTime() {
		return pushIntervalTime;
	}

	/**
	 * 配置已加载时，检查当前是否在主线程中发起请求
	 */
	public void checkMainThread() {
		// Without a loaded QA file, no detector is created and no warning is raised.
		if (configLoaded) {
			if (anrDetector == null) {
				anrDetector = new AnrDetector();
			}
			anrDetector.warnIfOnMainThread();
		}
	}
}
