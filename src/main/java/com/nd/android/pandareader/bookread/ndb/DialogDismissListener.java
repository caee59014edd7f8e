/*
 * Calls removeDialog on the EffectActivity with the id fixed at construction whenever the dialog
 * is dismissed, whether by code or by the user.
 */
package com.nd.android.pandareader.bookread.ndb;

import android.content.DialogInterface;

final class DialogDismissListener
  implements DialogInterface.OnDismissListener
{
final EffectActivity activity;
  DialogDismissListener(EffectActivity activity, int dialogId)
  {
    this.activity = activity;
    this.dialogId = dialogId;
  }
  
  public final void onDismiss(DialogInterface dialog)
  {
    this.activity.removeDialog(this.dialogId);
  }
  
  private final int dialogId;
}
