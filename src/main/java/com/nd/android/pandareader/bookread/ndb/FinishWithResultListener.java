/*
 * On click, finishes the EffectActivity and passes back its resultCode, which the option pickers
 * set to 1 or -1.
 */
package com.nd.android.pandareader.bookread.ndb;

import android.view.View;

final class FinishWithResultListener
  implements View.OnClickListener
{
  final EffectActivity activity;
  
  FinishWithResultListener(EffectActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View view)
  {
    activity.setResult(activity.resultCode);
    activity.finish();
  }
}
