package com.nd.android.pandareader.bookread.text;

import com.nd.android.pandareader.common.widget.PagedView;

/**
 * Forwards page-change events from the paged view to the activity.
 */
final class PageChangeListener
  implements PagedView.OnPageChangeListener
{
  final TextViewerActivity activity;

  PageChangeListener(TextViewerActivity paramTextViewerActivity)
  {
    this.activity = paramTextViewerActivity;
  }

  @Override
  public final void onPageChanged(int paramInt)
  {
    TextViewerActivity.access$18400(this.activity, paramInt);
  }
}
