/*
 * Predicate that picks the bookshelf screen out of the activity stack, so the sync settings screen
 * can find it and pass skin changes on to it.
 */
package com.nd.android.pandareader.bookshelf.synchro;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.common.ActivityPredicate;

final class BookshelfActivityFilter
  implements ActivityPredicate
{
  final SynchroShelfActivity activity;

  BookshelfActivityFilter(SynchroShelfActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean matches(BaseActivity candidate) {
    return (candidate != null) && (candidate.getActivityType() == ViewerCategory.bookshelf);
  }
}
