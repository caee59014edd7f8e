/*
 * Callback that receives the ad's RootInfo when the ad panel's start button is clicked.
 */
package com.nd.android.pandareader.home;

import com.nd.netprotocol.NdAdvData;

public interface AdvActionListener {
   void onAdClick(NdAdvData.RootInfo callback);
}
