/*
 * Mirrors a gallery selection into the seek bar and the page-label text view. It sets the
 * activity's shared layerSwitchPending flag, which SeekBarSyncListener checks so that it clears
 * the flag instead of selecting the gallery again.
 */
package com.nd.android.pandareader.bookread.ndb;

import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

final class GallerySelectionListener implements AdapterView.OnItemSelectedListener {

	final MagazineActivity activity;

	private final SeekBar seekBar;

	GallerySelectionListener(final MagazineActivity activity, final SeekBar seekBar) {
		this.activity = activity;
		this.seekBar = seekBar;
	}

	@Override
	public final void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
		Logger.info("gallery select: " + position + (activity.layerSwitchPending ? "bySeekbar" : "noBySeekbar"));
		// Set before setProgress, because setProgress can call back into the seek bar's change
		// listener, which reads this flag.
		activity.layerSwitchPending = true;
		seekBar.setProgress(position);
		((TextView) activity.findViewById(R.id.Seekbar_Status)).setText(activity.book.getPageLabel(seekBar
				.getProgress()));
	}

	@Override
	public final void onNothingSelected(final AdapterView<?> parent) {
		Logger.infoLocation();
	}
}
