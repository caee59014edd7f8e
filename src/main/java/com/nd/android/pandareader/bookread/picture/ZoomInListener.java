package com.nd.android.pandareader.bookread.picture;

import android.view.View;

/** Zoom-in button: zooms the current image one step; scaleStep counts zoom-ins down. */
final class ZoomInListener implements View.OnClickListener {
    private final ViewImage activity;

    ZoomInListener(ViewImage activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.imageViews[1].zoomIn()) {
            this.activity.scaleStep--;
        }
        this.activity.updateControls();
    }
}
