/*
 * Toggles the download animation and download sound preferences in the settings manager, then
 * copies the new value onto the matching checkbox's selected state.
 */
package com.nd.android.pandareader.setting;

import android.view.View;

import com.nd.android.wscc.R;

final class DownloadOptionClickListener implements View.OnClickListener {
  final SettingOther settingOther;

  DownloadOptionClickListener(final SettingOther openSettings) {
    this.settingOther = openSettings;
  }

  @Override
  public final void onClick(View v) {
    boolean isSelected = false;
    switch (v.getId()) {
      // A panel tap swaps v for its checkbox and falls through, so the panel and the checkbox
      // share one toggle and the checkbox, not the panel, gets the selected state.
      case R.id.panel_download_animation:
        v = this.settingOther.downloadAnimationCheckBox;
      case R.id.checkbox_download_animation:
        isSelected = !this.settingOther.settingsManager.isDownloadAnimationEnabled();
        this.settingOther.settingsManager.setDownloadAnimationEnabled(isSelected);
        break;

      case R.id.panel_download_sound:
        v = this.settingOther.downloadSoundCheckBox;
      case R.id.checkbox_download_sound:
        isSelected = !this.settingOther.settingsManager.isDownloadSoundEnabled();
        this.settingOther.settingsManager.setDownloadSoundEnabled(isSelected);
        break;
    }
    
    v.setSelected(isSelected);
  }
}
