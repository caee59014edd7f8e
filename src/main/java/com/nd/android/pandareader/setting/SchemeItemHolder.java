/*
 * Holds the four child views of one scheme grid cell, so SchemeAdapter can reuse them through the
 * cell's tag. adapter records the adapter that built the holder.
 */
package com.nd.android.pandareader.setting;

import android.widget.ImageView;
import android.widget.TextView;

final class SchemeItemHolder {

    final SchemeAdapter adapter;
    public TextView titleView;
    public ImageView coverView;
    public ImageView selectedView;
    public TextView timeView;

    public SchemeItemHolder(SchemeAdapter adapter, ImageView coverView, TextView titleView, TextView timeView, ImageView selectedView) {
        this.adapter = adapter;
        this.coverView = coverView;
        this.titleView = titleView;
        this.timeView = timeView;
        this.selectedView = selectedView;
    }

}
