/*
 * Single no-argument callback marking the end of a download flow.
 */
package com.nd.android.pandareader.zone.purchase;

public interface DownloadEndListener {
   void onEnd();
}
