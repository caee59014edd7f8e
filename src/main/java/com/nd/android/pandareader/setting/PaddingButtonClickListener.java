/*
 * Handles the plus and minus buttons beside the four page padding seek bars. Each click moves the
 * matching bar by one step, limited by SettingTypeSet.clampPadding. The new value is written with
 * setProgress only, so any saving or label update happens wherever the bar's change listener does
 * it.
 */
package com.nd.android.pandareader.setting;

import android.view.View;
import android.widget.SeekBar;

import com.nd.android.wscc.R;

final class PaddingButtonClickListener implements View.OnClickListener {

    final SettingTypeSet settings;

    PaddingButtonClickListener(SettingTypeSet settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View v) {
        // Stays null for a view id outside the switch, so such a click changes nothing.
        SeekBar seekBar = null;
        switch (v.getId()) {
            case R.id.btn_padding_top_add:
            case R.id.btn_padding_top_sub:
                seekBar = (SeekBar) settings.findViewById(R.id.seekbar_padding_top);
                break;
            case R.id.btn_padding_bottom_add:
            case R.id.btn_padding_bottom_sub:
                seekBar = (SeekBar) settings.findViewById(R.id.seekbar_padding_bottom);
                break;
            case R.id.btn_padding_left_add:
            case R.id.btn_padding_left_sub:
                seekBar = (SeekBar) settings.findViewById(R.id.seekbar_padding_left);
                break;
            case R.id.btn_padding_right_add:
            case R.id.btn_padding_right_sub:
                seekBar = (SeekBar) settings.findViewById(R.id.seekbar_padding_right);
                break;
        }

        if (seekBar != null) {
            int padding = seekBar.getProgress();
            // Minus buttons step down and the plus buttons step up. For example, progress 5
            // becomes 4 on btn_padding_top_sub and 6 on btn_padding_top_add.
            if (v.getId() == R.id.btn_padding_top_sub
                    || v.getId() == R.id.btn_padding_bottom_sub
                    || v.getId() == R.id.btn_padding_left_sub
                    || v.getId() == R.id.btn_padding_right_sub) {
                padding--;
            } else {
                padding++;
            }
            // Clamped before setProgress, so repeated clicks stop at the range edge instead of
            // going past it.
            padding = SettingTypeSet.clampPadding(padding);
            seekBar.setProgress(padding);
        }
    }

}
