/*
 * On click, logs analytics event 10015 and records the current page, lowered by one at the library
 * root, so the page change that follows is skipped. It then resets the shelf state and switches to
 * list mode.
 */
package com.nd.android.pandareader.bookshelf;

import android.view.View;

import com.nd.android.pandareader.AnalyticsHelper;

final class ShelfSortClickListener implements View.OnClickListener {
    
    final BookShelfActivity activity;
    
    ShelfSortClickListener(BookShelfActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        
        AnalyticsHelper.logEvent(activity, 10015, "");
        
        activity.skipPagePosition = activity.isAtLibraryRoot() ? activity.viewPager.getCurrentItem() - 1 : activity.viewPager.getCurrentItem();
        
        activity.resetShelfState();
        
        activity.showListMode();
    }

}
