/*
 * Decides whether a swipe can go back from the home screen's current page, and performs that step.
 */
package com.nd.android.pandareader.home;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.util.SwipeListener;
import com.nd.android.pandareader.zone.BookStoreActivity;
import com.nd.android.pandareader.zone.style.StyleActivity;

final class BackPressHandler implements SwipeListener {
   final Pandareader home;

   BackPressHandler(Pandareader home) {
      this.home = home;
   }

   @Override
   public final boolean canNavigate() {
      // Book store and style pages decide for themselves; elsewhere, finishing the current page
      // when the home can go back counts as handled, and false means nothing happened.
      if(home.getCurrentActivity() instanceof BookStoreActivity) {
         return ((BaseActivity)home.getCurrentActivity()).onFlingExitExcute();
      } else if(home.getCurrentActivity() instanceof StyleActivity) {
         return ((StyleActivity)home.getCurrentActivity()).onFlingExitExcute();
      } else if(home.canGoBack()) {
         home.getCurrentActivity().finish();
         return true;
      } else {
         return false;
      }
   }
}
