/*
 * Handles taps on the read-UI settings screen: back closes the activity, and each of three rows
 * toggles its checkbox, stores the new value in ReaderSettings and shows or hides the matching
 * preview element. A row and its checkbox share one case, so tapping either runs the same branch.
 */
package com.nd.android.pandareader.setting;

import android.view.View;

import com.nd.android.pandareader.bookread.text.textpanel.ReadTextDrawer;
import com.nd.android.pandareader.bookread.text.textpanel.TextDraw;
import com.nd.android.wscc.R;

final class ReadUiClickListener implements View.OnClickListener {
  final SettingReadUIActivity activity;

  ReadUiClickListener(final SettingReadUIActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    View checked;
    boolean isSelected;
    
    switch (v.getId()) {
      case R.id.common_back: 
        this.activity.finish();
        break;
      case R.id.screen_control:
      case R.id.screen_checkbox:
        // The checkbox is looked up by id whichever view was tapped, and its current selected
        // state decides the new value; if it is missing, nothing is toggled or stored.
        checked = this.activity.findViewById(R.id.screen_checkbox);
        if (checked != null) {
          isSelected = !checked.isSelected();
          checked.setSelected(isSelected);
          ReaderSettings.getInstance().setFullScreen(isSelected);
          checked = this.activity.findViewById(R.id.state_bar);
          if (checked != null) {
            // Visibility is read back from ReaderSettings so the preview matches the stored value,
            // not only the checkbox.
            checked.setVisibility(ReaderSettings.getInstance().isFullScreen() ? View.GONE : View.VISIBLE);
          }
        }
        break;
      case R.id.chapter_name_control:
      case R.id.chapter_name_checkbox:
        checked = this.activity.findViewById(R.id.chapter_name_checkbox);
        if (checked != null) {
          isSelected = !checked.isSelected();
          checked.setSelected(isSelected);
          ReaderSettings.getInstance().setShowChapterName(isSelected);
          checked = this.activity.findViewById(R.id.chapter_name);
          if (checked != null) {
            // The chapter name preview shows when the setting is on, the reverse of the status
            // bar, which hides in full screen.
            checked.setVisibility(ReaderSettings.getInstance().isShowChapterName() ? View.VISIBLE : View.GONE);
          }
        }
        break;
      case R.id.read_detail_control: 
      case R.id.read_detail_checkbox:
        checked = this.activity.findViewById(R.id.read_detail_checkbox);
        if (checked != null) {
          isSelected = !checked.isSelected();
          checked.setSelected(isSelected);
          ReaderSettings.getInstance().setShowReadDetail(isSelected);
          checked = this.activity.findViewById(R.id.read_detail);
          if (checked != null) {
            checked.setVisibility(ReaderSettings.getInstance().isShowReadDetail() ? View.VISIBLE : View.GONE);
          }
        }

        // Runs after every read-detail tap, even when the checkbox lookup fails, so TextDraw's
        // bottom offset takes the height ReadTextDrawer reports after the toggle.
        TextDraw.bottomOffset = ReadTextDrawer.getReadDetailHeight();
        break;
    }
  }
}
