package com.nd.android.pandareader.common.request;

import android.graphics.drawable.Drawable;

/**
 * One loaded image on its way to the loader's thread: its list position, the drawable (null when
 * loading failed), its cache key and URL, and the callback to tell.
 */
final class SettingManager {
	final int position;
	final Drawable drawable;
	final String key;
	final String url;
	final DrawableCallback callback;

	SettingManager(int position, Drawable drawable, String key, String url, DrawableCallback callback) {
		this.position = position;
		this.drawable = drawable;
		this.key = key;
		this.url = url;
		this.callback = callback;
	}
}
