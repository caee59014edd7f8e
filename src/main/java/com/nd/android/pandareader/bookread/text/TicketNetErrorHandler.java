/*
 * Handler for the result of the ticket info load. It first hides the waiting view; then what 0
 * builds the main view and what 1 shows a network error toast. Exceptions thrown by these steps
 * are logged instead of being raised.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.Handler;
import android.os.Message;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

final class TicketNetErrorHandler extends Handler {
   final TicketActivity activity;

   TicketNetErrorHandler(TicketActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public final void handleMessage(Message message) {
      try {
         this.activity.hideWaiting();
         switch(message.what) {
         case 0:
            TicketActivity.setupMainView(this.activity);
            break;
         case 1:
            ToastHelper.postResource(R.string.network_error, 0);
            break;
         default:
            super.handleMessage(message);
         }
      } catch (Exception e) {
         Logger.debug(e);
      }

   }
}
