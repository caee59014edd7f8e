/*
 * Turns a keyword delivered through a string callback into a bookstore search run by the
 * activity's zone controller.
 */
package com.nd.android.pandareader.zone;

import android.os.Bundle;
import android.text.TextUtils;

import com.nd.android.pandareader.zone.ndaction.StringCallback;

final class BookStoreSearchListener
    implements StringCallback
{

    BookStoreSearchListener(BookStoreActivity bookstoreactivity)
    {
        super();
        activity = bookstoreactivity;
    }

    @Override
    public final void onValue(String s)
    {
        // Empty keywords are dropped; the search page is shown before every search.
        if(!TextUtils.isEmpty(s) && activity.zoneController != null)
        {
            Bundle bundle = new Bundle();
            // The keyword travels under the "keyword" key; nothing happens while zoneController is
            // still null.
            bundle.putString("keyword", s);
            activity.zoneController.showContentView();
            activity.zoneController.search(bundle);
        }
    }

    final BookStoreActivity activity;
}
