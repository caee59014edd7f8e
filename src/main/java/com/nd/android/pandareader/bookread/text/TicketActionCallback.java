/*
 * Handles the server's reply to a month-ticket action for TicketActivity. On success with a new
 * status, it posts what 0 with the server message to layoutHandler and hands the whole reply to
 * the "ticket_callback" registry entry under "action_data". On success without a new status, it
 * posts what 1 with the message. On a failed state, it hides the waiting view and shows errMsg. On
 * a transport error, it posts an empty what 1.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.Bundle;
import android.os.Message;

import com.nd.android.pandareader.common.BundleCallbackRegistry;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.netprotocol.NdActionData;

final class TicketActionCallback implements PullListener {
   final TicketActivity activity;

   TicketActionCallback(TicketActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onPulled(int code, Object result, PullResult pullResult) {
      // A null result is ignored: no message is posted and the waiting view is not hidden here.
      NdActionData actionData = (NdActionData)result;
      if(actionData != null) {
         // 10000 is the success state; any other state lets the screen go and shows the server's error text directly.
         if(actionData.resultState == 10000) {
            if(actionData.isActionNewStatus) {
               Message message = this.activity.layoutHandler.obtainMessage(0, actionData.message);
               this.activity.layoutHandler.sendMessage(message);
               Bundle bundle = new Bundle();
               bundle.putSerializable("action_data", actionData);
               BundleCallbackRegistry.getInstance().runCallback("ticket_callback", bundle);
            } else {
               Message message = this.activity.layoutHandler.obtainMessage(1, actionData.message);
               this.activity.layoutHandler.sendMessage(message);
            }
         } else {
            this.activity.hideWaiting();
            ToastHelper.showText(actionData.errMsg, 17);
         }
      }

   }

   @Override
   public final void onError(int code, int errorCode, PullResult pullResult) {
      // This uses the same what code as a success without a new status, but with no message object
      // attached.
      this.activity.layoutHandler.sendEmptyMessage(1);
   }
}
