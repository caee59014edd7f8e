/*
 * Seek bar listener that keeps a text label in step with the bar. Each progress change, whether
 * from the user or from code, sets the label to the activity's page label for that value; touch
 * start and stop do nothing.
 */
package com.nd.android.pandareader.zone.ndbzone;

import android.widget.SeekBar;
import android.widget.TextView;

final class ProgressLabelListener implements SeekBar.OnSeekBarChangeListener {
	private final TextView label;
	final MagazineOnlineActivity activity;


	ProgressLabelListener(MagazineOnlineActivity activity, TextView label) {
		this.activity = activity;
		this.label = label;
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (this.label != null)
			this.label.setText(this.activity.getPageLabel(progress));
	}
}
