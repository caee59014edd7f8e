/*
 * Callback run once a purchase dialog flow has finished.
 */
package com.nd.android.pandareader.zone.purchase;

public abstract interface PurchaseCallback
{
  public abstract void onFinished();
}
