/*
 * Handles a finished cover image download for a mix form view. A usable bitmap is scaled to a
 * fixed 53 by 71 dp portrait size and cross-faded into the cover ImageView over the book
 * placeholder. It is then cached in the view's drawable observer under the URL given at
 * construction.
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

final class BookCoverImageCallback implements DrawableCallback {
    private final ImageView cover;

    final StyleWinMixFormView mixView;

    /**
     * This URL is fixed at construction and is used as the cache key, not the URL passed to
     * onDrawableLoaded.
     */
    private final String url;

    BookCoverImageCallback(StyleWinMixFormView mixView, ImageView cover,
            String url) {
        this.mixView = mixView;
        this.cover = cover;
        this.url = url;
    }

    @Override
    public final void onDrawableLoaded(Drawable drawable, String url) {
        if (!BitmapUtils.isDrawableUnusable(drawable)
                && drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // The bitmap is scaled with filtering to exactly 53 dp wide and 71 dp high, so the
            // source's aspect ratio is not kept.
            Bitmap newBm = Bitmap.createScaledBitmap(bitmap,
                    AppUtils.dpToPixels(53.0f), AppUtils.dpToPixels(71.0f), true);

            FileBitmapDrawable newDrawable = new FileBitmapDrawable(newBm);

            Resources res = mixView.getResources();
            AppUtils.crossfadeImage(cover,
                    res.getDrawable(R.drawable.book_bg_1), newDrawable);

            // Caching is skipped when there is no observer or when the stored URL is empty.
            if (mixView.styleDrawableObserver != null
                    && !TextUtils.isEmpty(this.url)) {
                mixView.styleDrawableObserver.put(this.url, newDrawable);
            }
        }
    }
}
