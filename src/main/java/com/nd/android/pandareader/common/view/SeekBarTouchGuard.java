package com.nd.android.pandareader.common.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.wscc.R;

/**
 * Touch listener for a seek bar that refreshes its progress when a touch
 * lands within half a thumb width of either end.
 */
final class SeekBarTouchGuard implements View.OnTouchListener {
	SeekBarTouchGuard(SeekBar seekBar) {
		this.seekBar = seekBar;
		// Half the width of the thumb drawable, found with a right shift by 1.
		thumbHalfWidth = BitmapUtils.getResourceSize(R.drawable.thumb).width >> 1;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		int x = (int) event.getX();
		int w = seekBar.getWidth();
		// Near either end, the progress is redrawn so the thumb reaches the edge.
		if (x < thumbHalfWidth || x > w - thumbHalfWidth) {
			SpanUtils.refreshProgressBar((ProgressBar) seekBar);
		}

		// Returns false, so the seek bar still handles the touch normally.
		return false;
	}

	private int thumbHalfWidth;
	private final SeekBar seekBar;
}
