/*
 * Callback run by AdvManager.hideAd once a loaded ad has been hidden.
 */
package com.nd.android.pandareader.home;

public interface AdvDismissListener {
   void onDismiss();
}
