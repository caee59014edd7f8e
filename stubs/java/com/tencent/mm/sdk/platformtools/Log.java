package com.tencent.mm.sdk.platformtools;

/*
 * Stand-in for the old WeChat Android SDK (com.tencent.mm.sdk), which no registry serves. WeChat
 * is a host app that is not on this machine: see WXAPIFactory for how the API finds it.
 */
public final class Log {
	private Log() {
	}

	public static void e(String tag, String message) {
		android.util.Log.e(tag, message);
	}
}
