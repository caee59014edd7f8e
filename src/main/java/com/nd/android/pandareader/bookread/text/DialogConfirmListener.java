/*
 * Confirms auto scrolling: sets the scroll type, dismisses the dialog, shows the scroll toast,
 * sets isAutoScrolling, starts the background task and hides the menu if one is open.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.DialogInterface;

final class DialogConfirmListener
  implements DialogInterface.OnClickListener
{
  final TextViewerActivity activity;

  DialogConfirmListener(TextViewerActivity paramTextViewerActivity)
  {
    this.activity = paramTextViewerActivity;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Read mode 0 uses the type picked through DialogChoiceListener; every other mode uses type 3.
    if (this.activity.settings.getReadMode() == 0)
      this.activity.settings.setAutoScrollType(this.activity.lineCount);
    else
      this.activity.settings.setAutoScrollType(3);
    paramDialogInterface.dismiss();
    this.activity.showScrollToast(true);
    this.activity.isAutoScrolling = true;
    this.activity.startBackgroundTask();
    if (this.activity.menuPanel != null)
      this.activity.hideMenu(false);
  }
}
