/*
 * One-shot layout listener. After the first global layout pass, it stores the target view's
 * on-screen x and y into activity.amounts. It removes itself before reading the position so it
 * runs only once. amounts must be an int array of at least two elements, as getLocationOnScreen
 * requires.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;
import android.view.ViewTreeObserver;

final class TicketLocationListener implements ViewTreeObserver.OnGlobalLayoutListener {
   final TicketActivity activity;
   private final View targetView;

   TicketLocationListener(TicketActivity activity, View targetView) {
      this.activity = activity;
      this.targetView = targetView;
   }

   @Override
   public final void onGlobalLayout() {
      if(this.targetView != null) {
         this.targetView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
         this.targetView.getLocationOnScreen(this.activity.amounts);
      }

   }
}
