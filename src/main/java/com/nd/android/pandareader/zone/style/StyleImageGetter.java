/*
 * Supplies images for Html text rendering. It tries the bitmap cache first, falls back to the
 * ImageLoader, and stores freshly loaded bitmaps back in the cache.
 */
package com.nd.android.pandareader.zone.style;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;

import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.request.ImageLoader;

final class StyleImageGetter implements Html.ImageGetter {
    private final BitmapCache imageCache;
    private final ImageLoader imageLoader;

    StyleImageGetter(BitmapCache imageCache, ImageLoader imageLoader) {
        this.imageCache = imageCache;
        this.imageLoader = imageLoader;
    }

    @Override // android.text.Html.ImageGetter
    public final Drawable getDrawable(String url) {
        boolean isHaveCache = false;
        Drawable drawable = null;
        if (this.imageCache != null) {
            drawable = this.imageCache.get(url);
            // A cached drawable that BitmapUtils reports as unusable counts as a miss and is
            // discarded in the next step.
            isHaveCache = !BitmapUtils.isDrawableUnusable(drawable);
        }
        if (!isHaveCache) {
            drawable = null;
        }
        if (!isHaveCache && this.imageLoader != null) {
            drawable = this.imageLoader.loadDrawable(null, url, 0);
            // Only usable BitmapDrawables with a non-empty URL are cached, since the cache stores
            // BitmapDrawable values.
            if (!BitmapUtils.isDrawableUnusable(drawable) && (drawable instanceof BitmapDrawable) && this.imageCache != null && !TextUtils.isEmpty(url)) {
                this.imageCache.put(url, (BitmapDrawable) drawable);
            }
        }
        if (drawable != null) {
            // Html draws an image within its bounds, so they are set to the drawable's intrinsic
            // size, and a null drawable is returned as is.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }
}
