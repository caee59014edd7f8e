/*
 * On the first global layout it unregisters itself, so it runs once, and gives the status bar,
 * chapter name and read-detail previews the root's width minus its horizontal padding.
 */
package com.nd.android.pandareader.setting;

import android.view.View;
import android.view.ViewTreeObserver;

import com.nd.android.wscc.R;

final class ReadUiLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final SettingReadUIActivity activity;
  private final View rootView;

  ReadUiLayoutListener(final SettingReadUIActivity activity, final View rootView) {
    this.activity = activity;
    this.rootView = rootView;
  }

  @Override
  public final void onGlobalLayout() {
    if (this.rootView != null) {
      this.rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      // For example, a root 1080 px wide with 24 px padding on each side gives 1032 px.
      int contentWidth = this.rootView.getWidth() - this.rootView.getPaddingLeft() - this.rootView.getPaddingRight();
      this.activity.setViewWidth(this.rootView.findViewById(R.id.state_bar), contentWidth);
      this.activity.setViewWidth(this.rootView.findViewById(R.id.chapter_name), contentWidth);
      this.activity.setViewWidth(this.rootView.findViewById(R.id.read_detail), contentWidth);
    }
  }
}
