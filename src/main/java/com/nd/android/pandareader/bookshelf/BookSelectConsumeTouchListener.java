/*
 * Touch listener that consumes every event by returning true, so the page's top scroll area, where
 * ShelfPagerAdapter attaches it, never handles touches itself.
 */
package com.nd.android.pandareader.bookshelf;

import android.view.MotionEvent;
import android.view.View;

final class BookSelectConsumeTouchListener implements View.OnTouchListener {
    final ShelfPagerAdapter adapter;

    BookSelectConsumeTouchListener(ShelfPagerAdapter pagerAdapter) {
        this.adapter = pagerAdapter;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        return true;

    }

}
