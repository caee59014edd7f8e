/*
 * On each ACTION_DOWN, records in the activity that the search box was pressed, without consuming
 * the event.
 */
package com.nd.android.pandareader.bookshelf;

import android.view.MotionEvent;
import android.view.View;

final class BookSelectSearchTouchListener implements View.OnTouchListener {
    final ShelfPagerAdapter adapter;

    BookSelectSearchTouchListener(ShelfPagerAdapter shelfPagerAdapter) {
        this.adapter = shelfPagerAdapter;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                adapter.activity.searchTouched = true;
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                return false;

        }
        // Returning false in every case lets the search box keep its own touch handling, such as
        // focus and cursor placement.
        return false;
    }
}
