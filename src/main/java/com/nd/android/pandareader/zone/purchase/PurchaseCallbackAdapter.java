/*
 * Adapts a PurchaseCallback to the CompletionCallback that the pay dialog takes, forwarding
 * onFinished and doing nothing when no callback was given.
 */
package com.nd.android.pandareader.zone.purchase;

final class PurchaseCallbackAdapter
  implements CompletionCallback
{
  private final PurchaseCallback callback;

  PurchaseCallbackAdapter(PurchaseCallback paramPurchaseCallback)
  {
    this.callback = paramPurchaseCallback;
  }

  @Override
  public final void onFinished()
  {
    if (this.callback != null)
      this.callback.onFinished();
  }
}
