/*
 * Forwards each page change of the paged view to the activity so the matching tab is shown as
 * selected.
 */
package com.nd.android.pandareader.bookread.text;

import com.nd.android.pandareader.common.widget.PagedView.OnPageChangeListener;

final class PageChangeListener
  implements OnPageChangeListener
{
  final TextViewerActivity activity;

  PageChangeListener(TextViewerActivity paramTextViewerActivity)
  {
    this.activity = paramTextViewerActivity;
  }

  @Override
  public final void onPageChanged(int position)
  {
    this.activity.updateTabSelection(position);
  }
}
