/*
 * After the first layout it stops listening and drops the shelf sort label to 14 sp if its text
 * wrapped onto more than one line, so the check runs only once.
 */
package com.nd.android.pandareader.setting;

import android.util.TypedValue;
import android.view.ViewTreeObserver;

final class SettingOtherTextSizeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final SettingOther settingOther;

  SettingOtherTextSizeLayoutListener(final SettingOther settingOther) {
    this.settingOther = settingOther;
  }

  @Override
  public final void onGlobalLayout() {
    this.settingOther.shelfSortText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    if (this.settingOther.shelfSortText.getLineCount() > 1) {
      this.settingOther.shelfSortText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
    }
    
  }
}
