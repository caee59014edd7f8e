/*
 * Switches the Setting screen to tab 0 when its tab button is clicked; a click on the already
 * selected button does nothing.
 */
package com.nd.android.pandareader.setting;

import android.view.View;

final class FontTabListener implements View.OnClickListener {

    final Setting setting;

    FontTabListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(View v) {
        if (!v.isSelected()) {
            setting.selectTab(0);
        }
    }

}
