package com.nd.android.pandareader.bookread.picture;

import android.graphics.Bitmap;

/** Puts a decoded image into the view that shows its position around the current image. */
final class PageCallback {
    private final ViewImage activity;

    PageCallback(ViewImage activity) {
        this.activity = activity;
    }

    void onImageLoaded(int position, Bitmap bitmap) {
        ViewImage activity = this.activity;
        int slot = position - activity.currentIndex + 1;
        if (slot < 0 || slot > 2 || activity.imageViews[slot] == null || activity.imageViews[slot].loaded) {
            return;
        }
        ViewImage$ImageViewTouch view = activity.imageViews[slot];
        view.setImageBitmapResetBase(bitmap, true, true);
        view.loaded = true;
        if (slot == 1) {
            // The zoom carried over from the previous viewer: each negative step is one zoom in.
            for (int i = activity.scaleStep; i < 0; i++) {
                view.zoomIn();
            }
            ViewImage.access$2300(activity);
        }
    }
}
