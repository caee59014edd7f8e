/*
 * Handles a tap on the tab that is already selected. Tab 1 first serves a switch left pending on
 * home, otherwise pops to the root page or resets the book store to its first tab; tab 0 sends the
 * bookshelf back to its first page or pushes it; tabs 2 and 3 pop to the root when the home can go
 * back, and tab 2 otherwise refreshes PyhActivity.
 */
package com.nd.android.pandareader.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.android.pandareader.ActivityNavigator;
import com.nd.android.pandareader.bookshelf.BookShelfActivity;
import com.nd.android.pandareader.common.view.TabGroup;
import com.nd.android.pandareader.common.view.TabReselectListener;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.BookStoreActivity;
import com.nd.android.pandareader.zone.PyhActivity;
import com.nd.android.pandareader.zone.style.StyleActivity;

final class MainTabClickListener implements TabReselectListener {
   final Pandareader home;

   MainTabClickListener(Pandareader home) {
      this.home = home;
   }

   @Override
   public final void onTabReselected(TabGroup group, int index) {
      if(index == 1) {
         AppUtils.hideKeyboard(home);
         Activity currentActivity = home.getCurrentActivity();
         if(home.pendingTabSwitch) {
            // Cleared before acting, so each pending switch is served once.
            Pandareader.clearPendingTabSwitch(home);
            if(!TextUtils.isEmpty(home.pendingUrl) && home.pendingUrl.equals("BOOK_SHOP")) {
               // For "BOOK_SHOP", a style page gets the book store pushed over it and its name
               // recorded, the book store is reset to its first tab, and other pages are left as
               // they are.
               if(currentActivity instanceof StyleActivity) {
                  home.pushActivity(BookStoreActivity.class, 537001984);
                  ActivityNavigator.recordActivityName(currentActivity);
               } else if(currentActivity instanceof BookStoreActivity) {
                  ((BookStoreActivity)currentActivity).resetToFirstTab();
               }
            } else {
               // Any other URL, and also a null or empty one, is handed to StyleActivity under
               // code_visit_url.
               Bundle bundle = new Bundle();
               bundle.putString("code_visit_url", home.pendingUrl);
               bundle.putBoolean("from_book_shop", true);
               home.pushActivityNamed(null, StyleActivity.class, bundle, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            }
         } else if(home.canGoBack()) {
            home.popToRoot();
         } else if(currentActivity instanceof BookStoreActivity) {
            ((BookStoreActivity)currentActivity).resetToFirstTab();
         }
      } else if(index == 0) {
         Activity currentActivity = home.getCurrentActivity();
         if(currentActivity != null && currentActivity instanceof BookShelfActivity) {
            ((BookShelfActivity)currentActivity).backToFirstPage();
         } else {
            home.pushActivity(BookShelfActivity.class, 537001984);
         }
      } else if(index == 3 && home.canGoBack()) {
         home.popToRoot();
      } else if(index == 2) {
         Activity currentActivity = home.getCurrentActivity();
         if(home.canGoBack()) {
            home.popToRoot();
         } else if(currentActivity instanceof PyhActivity) {
            ((PyhActivity)currentActivity).refreshState(true, false);
         }
      }

   }
}
