/*
 * Shows images in ImageViews from a url-keyed bitmap cache that is static and shared by every
 * instance, downloading through the common request loader on a miss; the ImageLoadCallback it
 * passes fills the cache and sets the image.
 */
package com.nd.android.pandareader.zone.edit;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareaderlib.log.StringUtils;

import java.util.HashMap;

public final class ImageLoader {
	static HashMap<String, Bitmap> bitmapCache;
	private com.nd.android.pandareader.common.request.ImageLoader loader;

	public ImageLoader() {
		// release sets the cache back to null, so the next constructor creates a fresh one.
		if (bitmapCache == null)
			bitmapCache = new HashMap<String, Bitmap>();
		loader = new com.nd.android.pandareader.common.request.ImageLoader();
	}

	/**
	 * 加载图片，缓存中有可用图片时直接显示
	 * 
	 * @param img
	 *            ImageView控件
	 * @param url
	 *            图片的链接地址
	 */
	public final void loadImage(ImageView img, String url) {
		if (loader != null) {
			Bitmap bmp = getCachedBitmap(url);
			// A usable cached bitmap is shown at once; anything else triggers a download.
			if (!BitmapUtils.isBitmapRecycled(bmp)) {
						
					img.setImageBitmap(bmp);// 设置图片
			} else {
				loader.submit(0, null, url, 0, new ImageLoadCallback(this,
						img));// 提交下载
			}
		}
	}

	static Bitmap getCachedBitmap(String url) {

		Bitmap bmp = null;
		if (StringUtils.isEmpty(url))
			return bmp;
		if (bitmapCache != null)
			bmp = bitmapCache.get(url);// 从Cache中取旧值
		if (!BitmapUtils.isBitmapRecycled(bmp))
			return bmp;
		return null;
		
	}

	public final void release() {
		if (bitmapCache != null) {
			bitmapCache.clear();
			// Clearing the static cache affects every instance; afterwards this instance's
			// loadImage does nothing because loader is null.
			bitmapCache = null;
		}

		if (loader != null) {
			loader.clearPending();
			loader.clearCache();
			loader = null;
		}
	}

}
