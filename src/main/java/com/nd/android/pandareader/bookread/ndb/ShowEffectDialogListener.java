/*
 * On click, asks the EffectActivity to show its managed dialog with id 1000 through showDialog.
 */
package com.nd.android.pandareader.bookread.ndb;

import android.view.View;

final class ShowEffectDialogListener
  implements View.OnClickListener
{
  final EffectActivity activity;
  
  ShowEffectDialogListener(EffectActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View view)
  {
    activity.showDialog(1000);
  }
}
