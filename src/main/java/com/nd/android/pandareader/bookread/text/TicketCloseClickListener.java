/*
 * Closes the ticket screen on click. It hides the soft keyboard for the clicked view, then asks
 * resultHandler to deliver what 2 after 200 ms; nothing is scheduled when resultHandler is null.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;

import com.nd.android.pandareader.util.AppUtils;

final class TicketCloseClickListener implements View.OnClickListener {
   final TicketActivity activity;

   TicketCloseClickListener(TicketActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      AppUtils.hideSoftInput(view);
      if(this.activity.resultHandler != null) {
         this.activity.resultHandler.sendEmptyMessageDelayed(2, 200L);
      }

   }
}
