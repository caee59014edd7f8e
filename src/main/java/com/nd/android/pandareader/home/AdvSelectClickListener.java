/*
 * Click handler for the ad panel's app row: each click flips the selector's selected state and
 * copies it into the RootInfo's needDownLoad, so the info handed on later carries the user's last
 * choice.
 */
package com.nd.android.pandareader.home;

import android.view.View;

import com.nd.netprotocol.NdAdvData;

final class AdvSelectClickListener implements View.OnClickListener {
   private final View view;
   private final NdAdvData.RootInfo adInfo;
   final AdvManager owner;

   AdvSelectClickListener(AdvManager owner, View view, NdAdvData.RootInfo adInfo) {
      this.owner = owner;
      this.view = view;
      this.adInfo = adInfo;
   }

   @Override
   public final void onClick(View clicked) {
      this.view.setSelected(!this.view.isSelected());
      this.adInfo.needDownLoad = this.view.isSelected();
   }
}
