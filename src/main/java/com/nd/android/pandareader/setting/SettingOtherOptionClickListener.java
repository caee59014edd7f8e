/*
 * Handles the page-turn options on SettingOther's page-setting view: two rows pick one of the
 * rdo_1/rdo_2 pair, and three rows flip a checkbox's selected state. Only the views' selected
 * state changes here; this listener writes nothing to settings.
 */
package com.nd.android.pandareader.setting;

import android.view.View;

import com.nd.android.wscc.R;

final class SettingOtherOptionClickListener implements View.OnClickListener {
  final SettingOther settingOther;

  SettingOtherOptionClickListener(final SettingOther openSettings) {
    this.settingOther = openSettings;
  }

  @Override
  public final void onClick(View v) {
    boolean isClicked;
    switch (v.getId()) {
      // Panel and radio ids share a case, so tapping either selects rdo_1 and clears rdo_2; the
      // next case does the reverse.
      case R.id.panel_up_down:
      case R.id.rdo_1:
        this.settingOther.pageSettingView.findViewById(R.id.rdo_1).setSelected(true);
        this.settingOther.pageSettingView.findViewById(R.id.rdo_2).setSelected(false);
        SettingOther.doNothing();
        break;
      case R.id.panel_left_right:
      case R.id.rdo_2:
        this.settingOther.pageSettingView.findViewById(R.id.rdo_1).setSelected(false);
        this.settingOther.pageSettingView.findViewById(R.id.rdo_2).setSelected(true);
        SettingOther.doNothing();
        break;

      case R.id.panel_always_turn_next:
      case R.id.check_always_turn_next:
        // The checkbox is found by id and its current state inverted, so tapping its panel or the
        // checkbox itself has the same effect.
        isClicked = this.settingOther.pageSettingView.findViewById(R.id.check_always_turn_next).isSelected();
        this.settingOther.pageSettingView.findViewById(R.id.check_always_turn_next).setSelected(!isClicked);
        break;

      case R.id.panel_efect:
      case R.id.turn_page_efect:
        isClicked = this.settingOther.pageSettingView.findViewById(R.id.turn_page_efect).isSelected();
        this.settingOther.pageSettingView.findViewById(R.id.turn_page_efect).setSelected(!isClicked);
        break;

      case R.id.panel_save_one_line:
      case R.id.checkBox_save_one_line:
        isClicked = this.settingOther.pageSettingView.findViewById(R.id.checkBox_save_one_line).isSelected();
        this.settingOther.pageSettingView.findViewById(R.id.checkBox_save_one_line).setSelected(!isClicked);
        break;
      default:
    }
  }
}
