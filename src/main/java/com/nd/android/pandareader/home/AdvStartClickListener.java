/*
 * Click handler for the ad panel's start button that passes the same RootInfo edited by
 * AdvSelectClickListener to the caller's AdvActionListener, so needDownLoad reflects the selector;
 * a null callback makes the click do nothing.
 */
package com.nd.android.pandareader.home;

import android.view.View;

import com.nd.netprotocol.NdAdvData;

final class AdvStartClickListener implements View.OnClickListener {
   final AdvManager owner;
   private final AdvActionListener callback;
   private final NdAdvData.RootInfo adInfo;

   AdvStartClickListener(AdvManager owner, AdvActionListener callback, NdAdvData.RootInfo adInfo) {
      this.owner = owner;
      this.callback = callback;
      this.adInfo = adInfo;
   }

   @Override
   public final void onClick(View clicked) {
      if(this.callback != null) {
         this.callback.onAdClick(this.adInfo);
      }

   }
}
