/*
 * Finishes a download started by ImageLoader: turns the drawable into a 52 dp square bitmap with
 * 10 dp rounded corners, stores it in ImageLoader's shared cache under its url, and shows it only
 * if the ImageView's tag still equals that url, so a view rebound to another image is left
 * untouched.
 */
package com.nd.android.pandareader.zone.edit;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.request.DrawableCallback;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.StringUtils;

final class ImageLoadCallback implements DrawableCallback {
	private final ImageView imageView;
	final ImageLoader owner;

	/**
	 * @param owner
	 *            发起加载的ImageLoader
	 * @param imageView
	 *            需要显示图片的控件
	 */
	ImageLoadCallback(ImageLoader owner, ImageView imageView) {
		this.owner = owner;
		this.imageView = imageView;
	}

	/**
	 * URL图片访问已经完成了
	 */
	@Override
	public final void onDrawableLoaded(Drawable drawable, String url) {

		if (imageView == null || drawable == null)
			return;
		
		// A bitmap already cached for this url is reused rather than rebuilt.
		Bitmap bmp =  ImageLoader.getCachedBitmap(url);
		
		if (BitmapUtils.isBitmapRecycled(bmp))
		{
			if (drawable != null && !StringUtils.isEmpty(url)) {
				// Assumes the loaded drawable is a BitmapDrawable; any other type throws
				// ClassCastException.
				bmp = ((BitmapDrawable) drawable).getBitmap();
				if (bmp != null && !bmp.isRecycled()) {
					int h = AppUtils.dpToPixels(52.0F);
						bmp =Bitmap.createScaledBitmap(bmp, h, h, true);
						bmp = BitmapUtils.roundCorners(bmp, AppUtils.dpToPixels(10.0F));
					// After ImageLoader.release the cache is null, so the bitmap is built and
					// shown but not kept.
					if (ImageLoader.bitmapCache != null) 
						ImageLoader.bitmapCache.put(url,bmp);
				}
			}

		}
		
		if(BitmapUtils.isBitmapRecycled(bmp)||imageView.getTag() == null)return;
		
		String tag = imageView.getTag().toString();
		if (TextUtils.isEmpty(tag) || !tag.equals(url))return;
		imageView.setImageBitmap(bmp);// 设置图片

	}

}
