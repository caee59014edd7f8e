/*
 * On a touch-down in the search box, sets the activity's isSearchClosing flag and hides the sort
 * panel.
 */
package com.nd.android.pandareader.bookshelf;

import android.view.MotionEvent;
import android.view.View;

final class SearchTouchListener implements View.OnTouchListener
{
    final BookShelfPagerAdapter adapter;
    private final View optionsView;

    SearchTouchListener(final BookShelfPagerAdapter adapter, final View optionsView) {
        this.adapter = adapter;
        this.optionsView = optionsView;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        // Masking with 0xFF drops the pointer index bits; action code 0 is ACTION_DOWN.
        if ((motionEvent.getAction() & 0xFF) == 0x0) {
            this.adapter.activity.isSearchClosing = true;
            this.adapter.activity.hideSortPanel(this.optionsView);
        }
        // Returning false lets the EditText handle the touch as usual, so it still takes focus.
        return false;
    }
}
