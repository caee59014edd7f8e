/*
 * Switches the page turn mode: btn_turn_page_lr stores mode 1 and every other button stores mode
 * 0. It then refreshes the mode buttons, the state panel and the banner. When the demo panel
 * exists, it is laid out again and redrawn, drawing padding only in mode 1. Finally all four
 * padding seek bars are reloaded from ReaderSettings.
 */
package com.nd.android.pandareader.setting;

import android.view.View;
import android.widget.SeekBar;

import com.nd.android.wscc.R;

final class TurnPageModeClickListener implements View.OnClickListener {

    final SettingTypeSet settings;

    TurnPageModeClickListener(SettingTypeSet settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View v) {
        boolean isLeftRight = v.getId() == R.id.btn_turn_page_lr;
        if (isLeftRight) {
            ReaderSettings.getInstance().setPageTurnMode(1);
        } else {
            ReaderSettings.getInstance().setPageTurnMode(0);
        }

        settings.updateTurnPageButtons();
        settings.updateStatePanelVisibility();
        settings.updateStateBannerVisibility();

        if (settings.demoPanel != null) {
            settings.updateDemoLayout();
            settings.demoPanel.setDrawPaddingEnable(isLeftRight);
            settings.demoPanel.invalidate();
        }

        // Each bar is read back from ReaderSettings after the mode change. The four lookups have
        // no null check, so the layout must contain every bar.
        SeekBar seekBar = (SeekBar) settings.findViewById(R.id.seekbar_padding_top);
        seekBar.setProgress(ReaderSettings.getInstance().getPaddingTop());
        seekBar = (SeekBar) settings.findViewById(R.id.seekbar_padding_bottom);
        seekBar.setProgress(ReaderSettings.getInstance().getPaddingBottom());
        seekBar = (SeekBar) settings.findViewById(R.id.seekbar_padding_left);
        seekBar.setProgress(ReaderSettings.getInstance().getPaddingLeft());
        seekBar = (SeekBar) settings.findViewById(R.id.seekbar_padding_right);
        seekBar.setProgress(ReaderSettings.getInstance().getPaddingRight());
    }

}
