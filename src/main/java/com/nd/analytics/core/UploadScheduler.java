package com.nd.analytics.core;

/**
 * Spaces the uploads: after a successful upload the next one waits UPLOAD_INTERVAL; records saved
 * meanwhile stay in the database.
 */
final class UploadScheduler {
	static final long UPLOAD_INTERVAL = 60 * 1000L;

	private static long lastUpload;
	private static boolean wifiOnly;

	private UploadScheduler() {
	}

	static void init() {
		lastUpload = 0;
	}

	static boolean isBusy() {
		return lastUpload > 0 && System.currentTimeMillis() - lastUpload < UPLOAD_INTERVAL;
	}

	static boolean hasPending() {
		return EventStore.hasPending();
	}

	static void startUpload() {
		lastUpload = System.currentTimeMillis();
	}

	static boolean isWifiOnly() {
		return wifiOnly;
	}
}
