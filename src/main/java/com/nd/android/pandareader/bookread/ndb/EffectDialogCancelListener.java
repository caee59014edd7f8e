/*
 * Dialog button handler that cancels the dialog instead of dismissing it, so the dialog's cancel
 * listener, if one is set, runs.
 */
package com.nd.android.pandareader.bookread.ndb;

import android.content.DialogInterface;

final class EffectDialogCancelListener
  implements DialogInterface.OnClickListener
{
  final EffectActivity activity;
  
  EffectDialogCancelListener(EffectActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
