package com.nd.android.pandareader.bookread.text;

import android.widget.SeekBar;

final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final TextViewerActivity activity;

    ProgressSeekListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // Progress is in tenths of a percent: 456 shows as "45.60%", because "0" is appended to
        // the one-decimal float text.
        this.activity.percentText.setText(new StringBuilder(String.valueOf(((float) seekBar.getProgress()) / 10.0f)).append("0%").toString());
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
        if (this.activity.textDraw != null && this.activity.textDraw.getHighlightManager() != null) {
            PageHistory history = this.activity.textDraw.getHighlightManager();
            // Saves the position before dragging so it can be returned to. It is pushed only when
            // the history is empty or canForward() holds.
            if (history.isEmpty() || history.canForward()) {
                Pageposition pageposition = new Pageposition();
                TextViewerActivity.fillReadPosition(this.activity, pageposition);
                history.push(pageposition);
                TextViewerActivity.updateNavigationButtons(this.activity);
            }
        }
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Same scale as the label: progress 456 jumps to fraction 0.456.
        TextViewerActivity.jumpToPercent(this.activity, ((float) seekBar.getProgress()) / 1000.0f);
        if (!(this.activity.textDraw == null || this.activity.textDraw.getHighlightManager() == null)) {
            // message 3326 records the new position in the page history once the jump is done
            this.activity.updateHandler.sendEmptyMessageDelayed(3326, 300);
        }
    }
}
