/*
 * Receives a loaded level image for a StyleHeroView, scales it to the view's hintShape size and
 * sets it on levelView. The scaled drawable is then stored in the view's observer, keyed by the
 * request URL.
 */
package com.nd.android.pandareader.zone.style.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.request.DrawableCallback;
import com.nd.android.pandareader.drawable.FileBitmapDrawable;

final class HeroImageCallback implements DrawableCallback {
	final StyleHeroView heroView;
	private final String url;

	HeroImageCallback(StyleHeroView heroView, String url) {
		this.heroView = heroView;
		this.url = url;
	}

	@Override
	public final void onDrawableLoaded(Drawable drawable, String extraInfo) {
		if (!BitmapUtils.isDrawableUnusable(drawable)) {
			if (drawable instanceof BitmapDrawable) {
				// Unusable or non-bitmap drawables, or a missing size or target, leave the level
				// image unchanged.
				if (heroView.hintShape != null && heroView.levelView != null) {
					BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
		            // Unlike the avatar image, this bitmap is scaled but not rounded.
		            Bitmap bitmap = Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), heroView.hintShape.width, heroView.hintShape.height, true);
		            
		            FileBitmapDrawable levelDrawable = new FileBitmapDrawable(bitmap);
		            
		            heroView.levelView.setImageDrawable(levelDrawable);
		            
		            // A null or empty URL is never used as a key.
		            if (heroView.observer != null && !TextUtils.isEmpty(url)) {
		            	heroView.observer.put(url, levelDrawable);
		            }
				}
			}
		}
	}
}
