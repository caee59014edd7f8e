/*
 * Shows the outcome of sending tickets. Both result codes hide the waiting view and toast the text
 * carried in obj, or a built-in success or failure string when that text is null or empty. On
 * success it also hides the keyboard, sets the activity result and schedules what 2 on
 * resultHandler after 200 ms. On failure the screen stays open.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

final class TicketResultHandler extends Handler {
   final TicketActivity activity;

   TicketResultHandler(TicketActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public final void handleMessage(Message message) {
      this.activity.hideWaiting();
      String text;
      switch(message.what) {
      case 0:
         text = null;
         if(message.obj != null) {
            // obj must be a String when it is set, since it is cast without a check.
            text = (String)message.obj;
         }

         if(TextUtils.isEmpty(text)) {
            ToastHelper.postResource(R.string.ticket_successed, 0);
         } else {
            ToastHelper.showText(text, 17);
         }

         AppUtils.hideSoftInput(this.activity.ticketMainView);
         // -1 is Activity.RESULT_OK, so the caller that started this screen sees a success.
         this.activity.setResult(-1);
         this.activity.resultHandler.sendEmptyMessageDelayed(2, 200L);
         break;
      case 1:
         text = null;
         if(message.obj != null) {
            text = (String)message.obj;
         }

         if(TextUtils.isEmpty(text)) {
            ToastHelper.postResource(R.string.ticket_failed, 0);
         } else {
            ToastHelper.showText(text, 17);
         }
         break;
      default:
         super.handleMessage(message);
      }

   }
}
