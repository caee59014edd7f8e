/*
 * When the unselected tab button is clicked, reloads Setting's scheme files with the static
 * initSchemeFiles and then switches to tab 2. Clicks on the already selected tab do nothing.
 */
package com.nd.android.pandareader.setting;

import android.view.View;

final class OtherTabListener implements View.OnClickListener {

    final Setting setting;

    OtherTabListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(View v) {
        if (!v.isSelected()) {
            Setting.initSchemeFiles();
            setting.selectTab(2);
        }
    }

}
