/*
 * When a tip is confirmed, finds the view with the stored id, tags it with a new ViewHolderState
 * and clicks it from code; cancel and key presses do nothing.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;

import com.nd.android.pandareader.h.TipCallback;

final class ClickViewCallback
  implements TipCallback
{
  final TextViewerActivity activity;
  private final int viewId;

  ClickViewCallback(TextViewerActivity paramTextViewerActivity, int viewId)
  {
    this.activity = paramTextViewerActivity;
    this.viewId = viewId;
  }

  @Override
  public final void onCanceled()
  {
  }

  @Override
  public final void onConfirmed()
  {
    View localView = this.activity.findViewById(this.viewId);
    // If no view has that id, the confirmation has no effect.
    if (localView != null)
    {
      localView.setTag(new ViewHolderState(this.activity, (byte)0));
      localView.performClick();
    }
  }

  @Override
  public final void onKeyPressed(int paramInt)
  {
  }
}
