package com.nd.android.pandareader.setting;

import android.view.View;

/**
 * Opens tab 0 unless its button is already selected.
 */
final class SettingModeZeroListener implements View.OnClickListener {

    final Setting setting;

    SettingModeZeroListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(View v) {
        if (!v.isSelected()) {
            setting.selectTab(0);
        }
    }

}
