/*
 * Caches BitmapDrawables by URL behind soft references, so the garbage collector may drop entries
 * under memory pressure, and get then returns null. put, get and recycleAll lock on the instance,
 * and release simply calls recycleAll. recycleAll recycles every bitmap that is still reachable
 * and then empties the map, so drawables handed out earlier must no longer be drawn after it runs.
 */
package com.nd.android.pandareader.zone.style;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public final class BitmapCache {
	/**
	 * Keys are URLs and each value is a soft reference, so a key that is present can still yield
	 * null.
	 */
	private Map<String, Reference<BitmapDrawable>> cache;

	public static BitmapCache create()
	{
		return new BitmapCache();
	}

	private BitmapCache() {
		this.cache = new HashMap<String, Reference<BitmapDrawable>>();
	}

	public final synchronized void put(String url, BitmapDrawable bitmap)
	{
		// An empty or null URL is ignored, and an existing key is replaced.
		if (!TextUtils.isEmpty(url) && this.cache != null) {
			this.cache.put(url, new SoftReference<BitmapDrawable>(bitmap));
		}
	}

	public final synchronized BitmapDrawable get(String url) {
		BitmapDrawable bitmap = null;
		if (!TextUtils.isEmpty(url) && this.cache != null && this.cache.containsKey(url)) {
			Reference<BitmapDrawable> ref = this.cache.get(url);
			if (ref != null) {
				bitmap = ref.get();
			}
		}
		return bitmap;
	}

	public final void release()
	{
		recycleAll();
	}

	public final synchronized void recycleAll()
	{
		if (this.cache != null) {
			if (!this.cache.isEmpty()) {
				for (Map.Entry<String, Reference<BitmapDrawable>> refEntry : this.cache.entrySet()) {
					if (refEntry == null) continue;
					Reference<BitmapDrawable> ref = refEntry.getValue();
					if (ref == null) continue;
					BitmapDrawable bitmapDrawable = ref.get();
					if (bitmapDrawable != null) {
						Bitmap bitmap = bitmapDrawable.getBitmap();
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
						}
					}
					ref.clear();
				}
			}
			this.cache.clear();
		}
	}
}
