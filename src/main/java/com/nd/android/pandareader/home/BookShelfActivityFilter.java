/*
 * Predicate over activities that matches only BookShelfActivity instances; a null activity yields
 * false.
 */
package com.nd.android.pandareader.home;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookshelf.BookShelfActivity;
import com.nd.android.pandareader.common.ActivityPredicate;

final class BookShelfActivityFilter implements ActivityPredicate {
   final Pandareader home;

   BookShelfActivityFilter(Pandareader home) {
      this.home = home;
   }

   @Override
   public final boolean matches(BaseActivity activity) {
      return activity != null && activity instanceof BookShelfActivity;
   }
}
