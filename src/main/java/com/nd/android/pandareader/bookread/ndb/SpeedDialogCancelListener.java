/*
 * Dialog button handler that cancels the dialog instead of dismissing it, so any cancel listener
 * set on that dialog runs.
 */
package com.nd.android.pandareader.bookread.ndb;

import android.content.DialogInterface;

final class SpeedDialogCancelListener
  implements DialogInterface.OnClickListener
{
  final EffectActivity activity;
  
  SpeedDialogCancelListener(EffectActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
