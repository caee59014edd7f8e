/*
 * Closes the comment dialog and hides the keyboard for the comment view, then asks finishHandler
 * for message 2 after 200 ms rather than at once.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.DialogInterface;

import com.nd.android.pandareader.util.AppUtils;

final class CommentDismissListener
  implements DialogInterface.OnClickListener
{
  final CommentActivity activity;

  CommentDismissListener(CommentActivity paramCommentActivity)
  {
    this.activity = paramCommentActivity;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    AppUtils.hideSoftInput(this.activity.commentMainView);
    this.activity.finishHandler.sendEmptyMessageDelayed(2, 200L);
  }
}
