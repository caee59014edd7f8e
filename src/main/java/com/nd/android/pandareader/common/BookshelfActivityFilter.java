/*
 * Predicate that accepts only non-null activities whose activity type is the bookshelf;
 * HistoryOpener uses it to pick the activity that opens a PDF.
 */
package com.nd.android.pandareader.common;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.ViewerCategory;

final class BookshelfActivityFilter implements ActivityPredicate
{
    final HistoryOpener opener;
    
    BookshelfActivityFilter(final HistoryOpener historyOpener)
    {
        this.opener = historyOpener;
    }
    
    @Override
    public final boolean matches(BaseActivity activity)
    {
        return (activity != null) && (activity.getActivityType() == ViewerCategory.bookshelf);
    }
}
