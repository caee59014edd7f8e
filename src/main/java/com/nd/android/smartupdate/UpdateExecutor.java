package com.nd.android.smartupdate;

/**
 * Whether the smart update runs: between start and stop the download of the helper app and the
 * upgrade show their progress in the notification.
 */
final class UpdateExecutor {
	private static volatile boolean active;

	private UpdateExecutor() {
	}

	static void start() {
		active = true;
	}

	static void stop() {
		active = false;
	}

	static boolean isDownloadActive() {
		return active;
	}

	static boolean isUpgradeActive() {
		return active;
	}
}
