/*
 * Applies moves of the four padding seek bars. Each bar writes its value into ReaderSettings and
 * updates its label through SettingTypeSet, and then the demo panel is redrawn. For the bottom bar
 * in page turn mode 0, the demo panel's height is also corrected by the change in
 * TextDraw.footerHeight. Start and stop of tracking need no work.
 */
package com.nd.android.pandareader.setting;

import android.view.ViewGroup;
import android.widget.SeekBar;

import com.nd.android.pandareader.bookread.text.textpanel.TextDraw;
import com.nd.android.wscc.R;

final class PaddingSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final SettingTypeSet settings;

    PaddingSeekBarListener(SettingTypeSet settings) {
        this.settings = settings;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.seekbar_padding_top:
                ReaderSettings.getInstance().setPaddingTop(progress);
                settings.setPaddingLabel(R.id.label_padding_top, progress);
                break;
            case R.id.seekbar_padding_bottom:
                // Footer height before the bottom padding changes. The height correction below
                // uses the difference between this and the value read after setPaddingBottom.
                int oldHeight = TextDraw.footerHeight;
                ReaderSettings.getInstance().setPaddingBottom(progress);
                settings.setPaddingLabel(R.id.label_padding_bottom, progress);
                if (ReaderSettings.getInstance().getPageTurnMode() == 0
                        && settings.demoPanel != null) {
                    ViewGroup.LayoutParams params = settings.demoPanel.getLayoutParams();
                    // Adds the old footer height and subtracts the new one. For example, height
                    // 800 with the footer going from 40 to 50 gives 800 + 40 - 50 = 790.
                    params.height += oldHeight;
                    params.height -= TextDraw.footerHeight;
                    settings.demoPanel.setLayoutParams(params);
                }
                break;
            case R.id.seekbar_padding_left:
                ReaderSettings.getInstance().setPaddingLeft(progress);
                settings.setPaddingLabel(R.id.label_padding_left, progress);
                break;
            case R.id.seekbar_padding_right:
                ReaderSettings.getInstance().setPaddingRight(progress);
                settings.setPaddingLabel(R.id.label_padding_right, progress);
                break;
        }
        // Redraws for every bar id, including one outside the switch.
        if (settings.demoPanel != null) {
            settings.demoPanel.invalidate();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
