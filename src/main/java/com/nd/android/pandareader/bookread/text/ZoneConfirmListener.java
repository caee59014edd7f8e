/*
 * On confirmation, sets the batch purchase task flags to true and false, then runs the activity's
 * payment check, the same check VipClickListener runs when no task is alive.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.DialogInterface;

import com.nd.android.pandareader.zone.purchase.BatchPurchaseHelper;

final class ZoneConfirmListener
  implements DialogInterface.OnClickListener
{
  final TextViewerActivity activity;

  ZoneConfirmListener(TextViewerActivity paramTextViewerActivity)
  {
    this.activity = paramTextViewerActivity;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    BatchPurchaseHelper.updateTaskFlags(true, false);
    TextViewerActivity.checkPayment(this.activity);
  }
}
