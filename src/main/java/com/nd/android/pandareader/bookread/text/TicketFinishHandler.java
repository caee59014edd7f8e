/*
 * Handler that calls finish() on TicketActivity when it receives what 2 and passes any other
 * message to the base Handler. Its no-argument constructor binds it to the looper of the thread
 * that creates it.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.Handler;
import android.os.Message;

final class TicketFinishHandler extends Handler {
   final TicketActivity activity;

   TicketFinishHandler(TicketActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public final void handleMessage(Message message) {
      switch(message.what) {
      case 2:
         this.activity.finish();
         break;
      default:
         super.handleMessage(message);
      }

   }
}
