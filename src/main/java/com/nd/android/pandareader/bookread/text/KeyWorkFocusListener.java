/*
 * When the watched view gains focus and the text view exists, sets a key-work request on the text
 * view; losing focus does nothing.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;

final class KeyWorkFocusListener
  implements View.OnFocusChangeListener
{
  final TextViewerActivity activity;

  KeyWorkFocusListener(TextViewerActivity paramTextViewerActivity)
  {
    this.activity = paramTextViewerActivity;
  }

  @Override
  public final void onFocusChange(View paramView, boolean paramBoolean)
  {
    if ((paramBoolean) && (this.activity.textDraw != null))
      this.activity.textDraw.setKeyWorkRequest(true);
  }
}
