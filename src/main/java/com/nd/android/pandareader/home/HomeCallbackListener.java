/*
 * Tip dialog callback for the home screen: confirming continues with initAfterUpdate, while
 * cancelling or pressing key code 4, Android's BACK key, finishes the home activity; other keys
 * are ignored.
 */
package com.nd.android.pandareader.home;

import com.nd.android.pandareader.h.TipCallback;

final class HomeCallbackListener implements TipCallback {
   final Pandareader home;

   HomeCallbackListener(Pandareader home) {
      this.home = home;
   }

   @Override
   public final void onConfirmed() {
      home.initAfterUpdate();
   }

   @Override
   public final void onCanceled() {
      home.finish();
   }

   @Override
   public final void onKeyPressed(int keyCode) {
      switch(keyCode) {
         case 4:
            home.finish();
            break;
         default:
            break;
      }
   }
}
