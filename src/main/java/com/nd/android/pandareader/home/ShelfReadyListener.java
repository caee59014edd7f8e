/*
 * HomeItem whose refresh asks the home to scheduleRetry, but only while AdaptConfig's
 * keep-on-record setting is on; otherwise refresh does nothing.
 */
package com.nd.android.pandareader.home;

import com.nd.android.pandareader.AdaptConfig;
import com.nd.android.pandareader.home.base.HomeItem;

final class ShelfReadyListener extends HomeItem {
   final Pandareader home;

   ShelfReadyListener(Pandareader home) {
      this.home = home;
   }

   @Override
   public final void refresh() {
      if(AdaptConfig.getInstance().isKeepOnRecord()) {
         home.scheduleRetry();
      }

   }
}
