/*
 * Dispatches toolbar clicks by view id to ViewImage; the toolbar is hidden before any action, even
 * for an id that matches none of the six.
 */
package com.nd.android.pandareader.bookread.picture;

import android.view.View;

import com.nd.android.wscc.R;

/**
 * The toolbar's six items: previous and next file, rotate, zoom in, zoom out and close. Each
 * closes the toolbar first.
 */
final class MenuClickListener implements View.OnClickListener {
    private final ViewImage activity;

    MenuClickListener(ViewImage activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ViewImage activity = this.activity;
        activity.hideToolbar();
        // Ids are compared in an if chain, which works whether or not the R fields are
        // compile-time constants.
        int id = v.getId();
        if (id == R.id.menu_item_1) {
            activity.openPreviousChapter();
        } else if (id == R.id.menu_item_2) {
            activity.openNextChapter();
        } else if (id == R.id.menu_item_3) {
            ViewImage.access$3000(activity);
        } else if (id == R.id.menu_item_4) {
            // The zoom items reuse the zoom listeners with the clicked view, so toolbar zoom goes
            // through the same code as those listeners.
            new ZoomInListener(activity).onClick(v);
        } else if (id == R.id.menu_item_5) {
            new ZoomOutListener(activity).onClick(v);
        } else if (id == R.id.menu_item_6) {
            // Ends the activity after the toolbar has already been hidden.
            activity.finish();
        }
    }
}
