/*
 * Handles a click on the pay dialog opened by BatchPurchaseHelper.dispatchMessage. It closes the
 * dialog, sets both purchase no-hint flags, finishes a TROChapterActivity host and then runs the
 * callback.
 */
package com.nd.android.pandareader.zone.purchase;

import android.app.Activity;
import android.content.DialogInterface;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.novelzone.TROChapterActivity;

final class PurchaseDialogListener
  implements DialogInterface.OnClickListener
{
  private final Activity activity;
  private final PurchaseCallback callback;

  PurchaseDialogListener(Activity paramActivity, PurchaseCallback paramPurchaseCallback)
  {
    this.activity = paramActivity;
    this.callback = paramPurchaseCallback;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // paramInt is not read, so every button has the same effect.
    paramDialogInterface.cancel();
    AppUtils.setPurchaseNoHintTmp(true);
    AppUtils.setPurchaseNoHint(true);
    if ((this.activity != null) && ((this.activity instanceof TROChapterActivity)))
      this.activity.finish();
    if (this.callback != null)
      this.callback.onFinished();
  }
}
