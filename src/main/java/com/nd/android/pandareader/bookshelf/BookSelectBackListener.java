/*
 * Back button on the book-select screen: away from the library root it posts message 0 to the
 * activity's UI handler, and at the root it finishes the activity.
 */
package com.nd.android.pandareader.bookshelf;

import android.view.View;

import com.nd.android.pandareader.util.AppUtils;

final class BookSelectBackListener implements View.OnClickListener {
	final BookSelectActivity activity;

	BookSelectBackListener( BookSelectActivity activity ) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
        // Acts only when AppUtils.checkIntPair accepts the view's hash with 2000.
        if( AppUtils.checkIntPair(v.hashCode(),2000) ) {
            if( !activity.isLibRoot ) {
                activity.mUiHandler.sendEmptyMessage(0);
            } else {
                activity.finish();
            }
        }
    }
}
