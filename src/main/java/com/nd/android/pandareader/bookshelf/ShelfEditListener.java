/*
 * A callback that hides the shelf's edit panel when that view exists and is visible; in any other
 * case it does nothing.
 */
package com.nd.android.pandareader.bookshelf;

import android.view.View;

import com.nd.android.wscc.R;

final class ShelfEditListener implements BookShelfCallback {
    
    final BookShelfActivity activity;
    
    ShelfEditListener(BookShelfActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void execute() {
        View view = activity.findViewById(R.id.shelf_edit_main_view);
        if (view != null && view.getVisibility() == View.VISIBLE) {
            activity.hideEditMainView();
        }
    }

}
