/*
 * Stores the tapped item index in lineCount; DialogConfirmListener later applies it as the
 * auto-scroll type when read mode is 0.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.DialogInterface;

final class DialogChoiceListener
  implements DialogInterface.OnClickListener
{
  final TextViewerActivity activity;

  DialogChoiceListener(TextViewerActivity paramTextViewerActivity)
  {
    this.activity = paramTextViewerActivity;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int which)
  {
    this.activity.lineCount = which;
  }
}
