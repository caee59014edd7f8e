/*
 * Opens the page for a newly chosen home tab after onPrepare stores its index in home.selectedTab.
 * Tab 0 pushes the bookshelf, 1 shows the book store, 2 opens PyhActivity without a title bar, 3
 * opens the user grade page, and 4 reopens the latest book through HistoryOpener; tabs 2 and 3
 * instead close an open sub-page when the home can go back.
 */
package com.nd.android.pandareader.home;

import android.app.Activity;
import android.os.Bundle;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.AnalyticsHelper;
import com.nd.android.pandareader.bookshelf.BookShelfActivity;
import com.nd.android.pandareader.bookshelf.usergrade.UserGradeActivity;
import com.nd.android.pandareader.common.HistoryOpener;
import com.nd.android.pandareader.common.view.TabChangeListener;
import com.nd.android.pandareader.common.view.TabGroup;
import com.nd.android.pandareader.common.view.TabPlacement;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.PyhActivity;
import com.nd.android.wscc.R;

final class MainTabChangeListener extends TabChangeListener {
   final Pandareader home;

   MainTabChangeListener(Pandareader home) {
      this.home = home;
   }

   @Override
   public final void onPrepare(int index) {
      home.selectedTab = index;
   }

   @Override
   public final void onTabChanged(TabGroup group, final int index) {
      AppUtils.hideKeyboard(home);
      switch(index) {
         case 0:
            home.pushActivity(BookShelfActivity.class, 537001984);
            break;
         case 1:
            Pandareader.showBookStore(home);
            return;
         case 2:
            if(home.canGoBack()) {
               home.closeSubPage();
               return;
            }

            AnalyticsHelper.logEvent(home, 10028, "\u4e66\u67b6_\u6309\u94ae_\u8bc4\u9605\u6c47");
            Bundle bundle = new Bundle();
            bundle.putBoolean("no_title_bar", true);
            home.pushActivityNamed(null, PyhActivity.class, bundle, 537001984);
            break;
         case 3:
            if(home.canGoBack()) {
               home.closeSubPage();
               return;
            }

            // Resets the account tab to its plain icon, the one MessageCountCallback shows when
            // logged out or with no messages.
            home.tabGroup.setTabCompoundDrawable(3, TabPlacement.TOP, R.drawable.tab_accout_selector);
            home.pushActivity(UserGradeActivity.class, 1610612736);
            break;
         case 4:
            AnalyticsHelper.logEvent(home, 10013, "\u4e66\u67b6_\u6309\u94ae_\u4e0a\u6b21");
            final Activity currentActivity = home.getCurrentActivity();
            if(currentActivity != null && currentActivity instanceof BaseActivity) {
               // The opener works from the current activity when it is a BaseActivity, else from
               // home.
               new HistoryOpener(currentActivity).loadAndOpenRecent();
            } else {
               HistoryOpener opener = new HistoryOpener(home);
               opener.loadAndOpenRecent();
            }
            break;
         default:
            return;
      }

      // Reached only when a page was opened for tabs 0, 2, 3 or 4; tab 1, the sub-page closes and
      // unknown indexes return first.
      home.getWindow().setSoftInputMode(34);
   }
}
