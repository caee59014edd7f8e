/*
 * Calls removeDialog on the EffectActivity with the id fixed at construction when the dialog is
 * cancelled, for example by the back key.
 */
package com.nd.android.pandareader.bookread.ndb;

import android.content.DialogInterface;

final class DialogRemoveOnCancelListener
  implements DialogInterface.OnCancelListener
{
final EffectActivity activity;
  DialogRemoveOnCancelListener(EffectActivity activity, int dialogId)
  {
    this.activity = activity;
    this.dialogId = dialogId;
  }
  
  public final void onCancel(DialogInterface dialog)
  {
    this.activity.removeDialog(this.dialogId);
  }
  
  private final int dialogId;
}
