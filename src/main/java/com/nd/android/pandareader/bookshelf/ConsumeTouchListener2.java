package com.nd.android.pandareader.bookshelf;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch on the top area so it never reaches the views behind it.
 */
final class ConsumeTouchListener2 implements View.OnTouchListener {
    final ShelfPagerAdapter adapter;

    ConsumeTouchListener2(ShelfPagerAdapter pagerAdapter) {
        this.adapter = pagerAdapter;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        return true;

    }

}
