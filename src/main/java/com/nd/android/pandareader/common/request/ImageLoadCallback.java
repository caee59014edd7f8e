/*
 * Finishes a shared image load. ImageLoader.bindHolder registers a holder set under the cache key
 * and submits one load. When the drawable arrives on the handler's thread, this callback takes
 * that set away and shows the image on each holder still waiting for it. It also forwards the
 * drawable to each holder's pullDrawableListener.
 */
package com.nd.android.pandareader.common.request;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.nd.android.pandareader.zone.personal.adapter.ViewHolder;

import java.util.HashSet;
import java.util.Iterator;

final class ImageLoadCallback implements DrawableCallback {
    final ImageLoader owner;
    private final String key;

    ImageLoadCallback(ImageLoader owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void onDrawableLoaded(Drawable drawable, String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            String imageCacheKey = owner.getCacheKey(this.key, imageUrl);
            // The set is removed even when the drawable is null, so the next bind for this key
            // submits a new load.
            HashSet<ViewHolder> holders = owner.pendingHolders.remove(imageCacheKey);
            if (drawable != null && holders != null && !holders.isEmpty()) {
                Iterator iterator = holders.iterator();
                while (iterator.hasNext()) {
                    ViewHolder viewHolder = (ViewHolder) iterator.next();
                    // A holder whose imageUrl changed after it was bound is skipped, so it never
                    // shows a stale image.
                    if (viewHolder != null && null != viewHolder.imageView && imageUrl.equals(viewHolder.imageUrl)) {
                        if (null != viewHolder.absListView) {
                            int firstVisiblePosition = viewHolder.absListView.getFirstVisiblePosition();
                            int lastVisiblePosition = viewHolder.absListView.getLastVisiblePosition();
                            // Rows scrolled out of view are not drawn. Their isDrawableShowed
                            // stays false, so a later bind picks the image up from the cache.
                            if (viewHolder.position >= firstVisiblePosition && viewHolder.position <= lastVisiblePosition) {
                                ImageLoader.applyDrawable(viewHolder, drawable);
                            }
                        } else {
                            ImageLoader.applyDrawable(viewHolder, drawable);
                        }

                        if (null != viewHolder.pullDrawableListener) {
                            viewHolder.pullDrawableListener.onDrawableLoaded(drawable.mutate(), viewHolder.imageUrl);
                        }
                    }
                }
            }
        }
    }
}
