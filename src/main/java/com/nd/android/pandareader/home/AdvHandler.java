/*
 * Handler created with its AdvManager that calls hideAd for the delayed message 121212 from
 * showImageFromFile; other codes get default handling.
 */
package com.nd.android.pandareader.home;

import android.os.Handler;
import android.os.Message;

final class AdvHandler extends Handler {
   final AdvManager owner;

   AdvHandler(AdvManager owner) {
      this.owner = owner;
   }

   @Override
   public final void handleMessage(Message message) {
      switch(message.what) {
         case 121212:
            owner.hideAd();
            break;
         default:
            super.handleMessage(message);
            break;
      }
   }
}
