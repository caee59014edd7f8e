/*
 * Stores a BookCountResult in SessionManager, even when null, then switches the account tab on
 * Pandareader.instance to the message icon when logged in with a positive count, else to the plain
 * one.
 */
package com.nd.android.pandareader.home;

import com.nd.android.pandareader.bookshelf.BookCountResult;
import com.nd.android.pandareader.common.view.TabPlacement;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareaderlib.parser.ndb.Callback;
import com.nd.android.wscc.R;

final class MessageCountCallback extends Callback {

   @Override
   public final void onSuccess(Object data) {
      BookCountResult result = (BookCountResult)data;
      SessionManager.setBookshelf(result);
      // No icon change without a result, a live instance or its tabGroup.
      if(result != null && Pandareader.instance != null && Pandareader.instance.tabGroup != null) {
         int iconRes;
         if(SessionManager.isLoggedIn() && result.count > 0) {
            iconRes = R.drawable.tab_accout_message_selector;
         } else {
            iconRes = R.drawable.tab_accout_selector;
         }

         Pandareader.instance.tabGroup.setTabCompoundDrawable(3, TabPlacement.TOP, iconRes);
      }

   }
}
