package com.nd.android.pandareader.bookread.text;

import android.view.View;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.wscc.R;

/**
 * Sends the chosen month tickets, no more than once every five seconds.
 */
final class TicketRefreshClickListener implements View.OnClickListener {
   final TicketActivity activity;

   TicketRefreshClickListener(TicketActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      // Ignore repeated clicks within five seconds
      if(System.currentTimeMillis() - this.activity.lastClickTime >= 5000L) {
         // The time is stored before the network check, so the offline toast also starts the
         // five-second wait.
         this.activity.lastClickTime = System.currentTimeMillis();
         if(NetworkClients.isNetworkAvailable()) {
            TicketActivity.sendTicket(this.activity);
         } else {
            ToastHelper.postResource(R.string.common_message_netConnectFail, 0);
         }
      }

   }
}
