/*
 * Consumes each touch on the view it is attached to by returning true, so the event counts as
 * handled and that view's own touch handling never runs.
 */
package com.nd.android.pandareader.bookshelf;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener
{
    final BookShelfPagerAdapter adapter;

    ConsumeTouchListener(final BookShelfPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        return true;
    }
}
