/*
 * While a batch purchase task is alive, a click shows dialog 460 instead; otherwise it runs the
 * activity's payment check.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;

import com.nd.android.pandareader.zone.purchase.BatchPurchaseHelper;

final class VipClickListener
  implements View.OnClickListener
{
  final TextViewerActivity activity;

  VipClickListener(TextViewerActivity paramTextViewerActivity)
  {
    this.activity = paramTextViewerActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (BatchPurchaseHelper.isTaskAlive())
    {
      this.activity.showDialog(460);
      return;
    }
    TextViewerActivity.checkPayment(this.activity);
  }
}
