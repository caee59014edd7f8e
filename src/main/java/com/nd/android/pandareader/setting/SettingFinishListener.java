/*
 * Handles the Setting screen's finish button by calling applySettings before finishing the
 * activity, so changes are applied first.
 */
package com.nd.android.pandareader.setting;

import android.view.View;

final class SettingFinishListener implements View.OnClickListener {

    final Setting setting;

    SettingFinishListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(View v) {
        setting.applySettings();
        setting.finish();
    }

}
