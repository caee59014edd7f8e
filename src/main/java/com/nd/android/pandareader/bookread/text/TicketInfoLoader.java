/*
 * Background thread that fetches month-ticket info for the activity's resource type and book id,
 * then reports through messageHandler. It sends what 0 when the reply state is 10000, and what 1
 * for any other state, a null stream or an exception. The parsed reply is stored in
 * activity.ticketInfo on this thread before what 0 is posted, so the handler can read it.
 */
package com.nd.android.pandareader.bookread.text;

import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpMethod;
import com.nd.netprotocol.NdDataHelper;
import com.nd.netprotocol.RequestMonthTicketInfoNdData;

import java.io.InputStream;

final class TicketInfoLoader extends Thread {
   final TicketActivity activity;

   TicketInfoLoader(TicketActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public final void run() {
      String url = ServerUrls.pandaCommentQt6002Url + "&restype=" + this.activity.resType + "&resid=" + this.activity.bookId;
      url = UrlUtils.formatUrl(url);

      try {
         InputStream stream = NetworkClients.create(HttpMethod.get).openStream(url);
         if(stream != null) {
            byte[] data = NdDataHelper.readBytes(stream);
            // ticketInfo is replaced even when the reply state is not a success.
            this.activity.ticketInfo = new RequestMonthTicketInfoNdData(data);
            if(this.activity.ticketInfo.resultState == 10000) {
               this.activity.messageHandler.sendEmptyMessage(0);
            } else {
               this.activity.messageHandler.sendEmptyMessage(1);
            }
         } else {
            this.activity.messageHandler.sendEmptyMessage(1);
         }
      } catch (Exception e) {
         // Only this branch checks messageHandler for null; the other paths need it set before the
         // thread starts.
         if(this.activity.messageHandler != null) {
            this.activity.messageHandler.sendEmptyMessage(1);
         }
      }

   }
}
