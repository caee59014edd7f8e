/*
 * Click listener that finishes the ColorSchemeDownloadActivity it was built with, closing that
 * screen.
 */
package com.nd.android.pandareader.setting.color;

import android.view.View;

final class DownloadCloseListener
implements View.OnClickListener
{
  final ColorSchemeDownloadActivity activity;

  DownloadCloseListener(ColorSchemeDownloadActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    this.activity.finish();
  }
}
