/*
 * Saves the value chosen on the indent, empty-line and paragraph-distance scale bars into
 * ReaderSettings, then redraws the demo panel. Only onItemChanged acts; other bar ids store
 * nothing but still trigger the redraw.
 */
package com.nd.android.pandareader.setting;

import com.nd.android.pandareader.common.view.LabeledValue;
import com.nd.android.pandareader.common.view.ScaleBar;
import com.nd.android.pandareader.common.view.ScaleBarListener;
import com.nd.android.wscc.R;

final class ScaleSettingListener implements ScaleBarListener {

    final SettingTypeSet settings;

    ScaleSettingListener(SettingTypeSet settings) {
        this.settings = settings;
    }

    @Override
    public void onIndexChanged(int index) {
    }

    @Override
    public void onItemChanged(ScaleBar scale, LabeledValue oldItem) {
        int resId = scale.getId();
        if (resId == R.id.scale_indent) {
            // The value is read from the item passed as oldItem. Its type must match the bar:
            // Integer for indent and empty lines, Float for paragraph distance, otherwise the cast
            // throws ClassCastException.
            ReaderSettings.getInstance().setIndent((Integer) oldItem.value);
        } else if (resId == R.id.scale_empty) {
            ReaderSettings.getInstance().setEmptyLines((Integer) oldItem.value);
        } else if (resId == R.id.scale_paragrah_distance) {
            ReaderSettings.getInstance().setParagraphDistance((Float) oldItem.value);
        }

        if (settings.demoPanel != null) {
            settings.demoPanel.invalidate();
        }
    }

}
