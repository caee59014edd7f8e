/*
 * Single no-argument callback, fired by the confirm dialog through the controller's shelf
 * callback.
 */
package com.nd.android.pandareader.zone.purchase;

public interface ActionListener {
   void onAction();
}
