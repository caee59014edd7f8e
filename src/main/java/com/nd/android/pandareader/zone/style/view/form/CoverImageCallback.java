/*
 * Handles a finished icon download for a mix form view. A usable bitmap is scaled to a 53 dp
 * square, its corners are rounded with a 10 dp size, and it is cross-faded into the cover view
 * over the app placeholder. The result is then cached under the URL given at construction.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.request.DrawableCallback;
import com.nd.android.pandareader.drawable.FileBitmapDrawable;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

final class CoverImageCallback implements DrawableCallback {
    private final ImageView cover;

    final StyleWinMixFormView mixView;

    /**
     * This is the cache key, taken at construction rather than from the URL passed with the loaded
     * drawable.
     */
    private final String url;

    CoverImageCallback(StyleWinMixFormView mixView, ImageView cover, String url) {
        this.mixView = mixView;
        this.cover = cover;
        this.url = url;
    }

    @Override
    public final void onDrawableLoaded(Drawable drawable, String url) {
        if (!BitmapUtils.isDrawableUnusable(drawable)
                && drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

            int targetHeight = AppUtils.dpToPixels(53.0f);
            // Width equals height, so any source becomes a square; a 200 by 100 source loses its
            // 2:1 shape.
            int targetWidth = targetHeight;
            int cornerSize = AppUtils.dpToPixels(10.0f);

            Bitmap newBm = Bitmap.createScaledBitmap(bitmap, targetWidth,
                    targetHeight, true);
            // Rounding runs on the already scaled bitmap, so the 10 dp corner size applies to the
            // final 53 dp square.
            newBm = BitmapUtils.roundCorners(newBm, cornerSize);

            FileBitmapDrawable newDrawable = new FileBitmapDrawable(newBm);

            Resources res = mixView.getResources();
            AppUtils.crossfadeImage(cover,
                    res.getDrawable(R.drawable.app_bg_1), newDrawable);

            if (mixView.styleDrawableObserver != null
                    && !TextUtils.isEmpty(this.url)) {
                mixView.styleDrawableObserver.put(this.url, newDrawable);
            }
        }
    }
}
