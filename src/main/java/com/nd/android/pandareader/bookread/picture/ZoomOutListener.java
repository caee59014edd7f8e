package com.nd.android.pandareader.bookread.picture;

import android.view.View;

/** Zoom-out button: zooms the current image out one step; scaleStep counts zoom-outs up. */
final class ZoomOutListener implements View.OnClickListener {
    private final ViewImage activity;

    ZoomOutListener(ViewImage activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.imageViews[1].zoomOut()) {
            this.activity.scaleStep++;
        }
        this.activity.updateControls();
    }
}
