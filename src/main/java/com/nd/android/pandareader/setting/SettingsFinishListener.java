/*
 * Closes the SettingTypeSet screen when the button is clicked. It only calls finish and takes no
 * separate apply step.
 */
package com.nd.android.pandareader.setting;

import android.view.View;

final class SettingsFinishListener implements View.OnClickListener {

    final SettingTypeSet settings;

    SettingsFinishListener(SettingTypeSet settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View v) {
        settings.finish();
    }

}
