/*
 * On any touch, records the current shelf page, lowered by one at the library root, as the page
 * change to skip; returning false leaves the event to other handlers.
 */
package com.nd.android.pandareader.bookshelf;

import android.view.MotionEvent;
import android.view.View;

final class ShelfTouchListener implements View.OnTouchListener {
    
    final BookShelfActivity activity;
    
    ShelfTouchListener(BookShelfActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.skipPagePosition = activity.isAtLibraryRoot() ? activity.viewPager.getCurrentItem() - 1 : activity.viewPager.getCurrentItem();
        return false;
    }

}
