/*
 * Handles a finished news image download for a mix form view. A usable bitmap is scaled to a fixed
 * 71 by 53 dp landscape size and cross-faded into the cover view over the news placeholder. It is
 * then cached in the drawable observer under the URL given at construction.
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

final class NewsCoverImageCallback implements DrawableCallback {
    private final ImageView cover;

    final StyleWinMixFormView mixView;

    private final String url;

    NewsCoverImageCallback(StyleWinMixFormView mixView, ImageView coverView,
            String url) {
        this.mixView = mixView;
        this.cover = coverView;
        this.url = url;
    }

    @Override
    public final void onDrawableLoaded(Drawable drawable, String url) {
        // Unusable drawables and non-bitmap drawables change nothing, so the cover keeps whatever
        // it showed before.
        if (!BitmapUtils.isDrawableUnusable(drawable)
                && drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            Bitmap newBm = Bitmap.createScaledBitmap(bitmap,
                    AppUtils.dpToPixels(71.0f), AppUtils.dpToPixels(53.0f), true);

            FileBitmapDrawable newDrawable = new FileBitmapDrawable(newBm);

            Resources res = mixView.getResources();
            AppUtils.crossfadeImage(cover, res.getDrawable(R.drawable.news_bg_1),
                    newDrawable);

            if (mixView.styleDrawableObserver != null
                    && !TextUtils.isEmpty(this.url)) {
                mixView.styleDrawableObserver.put(this.url, newDrawable);
            }
        }
    }
}
