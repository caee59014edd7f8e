package com.nd.android.pandareader.bookread.picture;

import android.view.View;

import com.nd.android.wscc.R;

/** A tap on the toolbar's free area closes it; a tap on its panel is kept from the image. */
final class ToolbarClickListener implements View.OnClickListener {
    private final ViewImage activity;

    ToolbarClickListener(ViewImage activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_menu) {
            this.activity.hideToolbar();
        }
    }
}
