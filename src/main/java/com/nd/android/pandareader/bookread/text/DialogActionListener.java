/*
 * Button handler shared by two dialogs and told apart by the id given at construction: 457 starts
 * listening from the current text and 458 pauses playback. Every click dismisses the dialog
 * afterwards.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.DialogInterface;

import com.nd.android.pandareader.tts.ListenModeManager;

final class DialogActionListener
  implements DialogInterface.OnClickListener
{
  final TextViewerActivity activity;
  private final int dialogId;

  DialogActionListener(TextViewerActivity paramTextViewerActivity, int dialogId)
  {
    this.activity = paramTextViewerActivity;
    this.dialogId = dialogId;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    switch (this.dialogId)
    {
    case 457:
      // The listen manager is created on first use and kept on the activity for later dialogs and
      // callbacks.
      if (this.activity.listenModeManager == null)
        this.activity.listenModeManager = new ListenModeManager(this.activity, this.activity.textDraw, this.activity.bookmarkListener);
      // In read mode 0, any nonzero page remainder is scrolled off first, truncated to a whole
      // number.
      if ((this.activity.settings.getReadMode() == 0) && (this.activity.textDraw.getPageRemainder() != 0.0F))
        this.activity.textDraw.scrollContent((float)(int)this.activity.textDraw.getPageRemainder());
      this.activity.listenModeManager.startListen(false, false);
      this.activity.setScreen(0);
      this.activity.refreshListenViews();
      break;
    case 458:
      if (this.activity.listenModeManager != null)
        this.activity.listenModeManager.pausePlayback();
      this.activity.refreshListenViews();
      break;
    default:
      break;
    }
    paramDialogInterface.dismiss();
  }
}
