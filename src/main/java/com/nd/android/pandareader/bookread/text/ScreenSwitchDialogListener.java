/*
 * Dismisses the dialog, then turns the picked item into a screen value with (which + 2) % 3, so
 * items 0, 1 and 2 give 2, 0 and 1.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.DialogInterface;

final class ScreenSwitchDialogListener
  implements DialogInterface.OnClickListener
{
  final TextViewerActivity activity;

  ScreenSwitchDialogListener(TextViewerActivity paramTextViewerActivity)
  {
    this.activity = paramTextViewerActivity;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int which)
  {
    paramDialogInterface.dismiss();
    this.activity.setScreen((which + 2) % 3);
  }
}
