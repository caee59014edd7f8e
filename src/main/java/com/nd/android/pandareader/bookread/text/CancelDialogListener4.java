package com.nd.android.pandareader.bookread.text;

import android.content.DialogInterface;

/**
 * Cancels the dialog, so its cancel listener runs rather than a plain dismiss.
 */
final class CancelDialogListener4
  implements DialogInterface.OnClickListener
{
  final TextViewerActivity activity;

  CancelDialogListener4(TextViewerActivity paramTextViewerActivity)
  {
    this.activity = paramTextViewerActivity;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.cancel();
  }
}
