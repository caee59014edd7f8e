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
        activity.skipPagePosition = activity.isLibraryRoot() ? activity.viewPager.getCurrentPage() - 1 : activity.viewPager.getCurrentPage();
        return false;
    }

}
