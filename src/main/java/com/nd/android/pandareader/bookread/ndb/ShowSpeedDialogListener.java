/*
 * On click, asks the EffectActivity to show its managed dialog with id 1001 through showDialog.
 */
package com.nd.android.pandareader.bookread.ndb;

import android.view.View;

final class ShowSpeedDialogListener
  implements View.OnClickListener
{
  final EffectActivity activity;
  
  ShowSpeedDialogListener(EffectActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View view)
  {
    activity.showDialog(1001);
  }
}
