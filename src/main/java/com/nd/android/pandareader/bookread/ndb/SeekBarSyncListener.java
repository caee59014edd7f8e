/*
 * Keeps a gallery and the page label in step with a seek bar, and jumps to a new page when a drag
 * ends. It shares layerSwitchPending with GallerySelectionListener. A progress change caused by a
 * gallery selection finds the flag set and only clears it, so the gallery is not selected again.
 */
package com.nd.android.pandareader.bookread.ndb;

import android.widget.Gallery;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

final class SeekBarSyncListener implements SeekBar.OnSeekBarChangeListener {

	final MagazineActivity activity;

	private final Gallery gallery;

	private final SeekBar seekBar;

	SeekBarSyncListener(final MagazineActivity activity, final Gallery g, final SeekBar seekBar) {
		this.activity = activity;
		gallery = g;
		this.seekBar = seekBar;
	}

	@Override
	public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
		Logger.info("seekbar select: " + (progress) + (fromUser ? "true" : "false"));
		if (!activity.layerSwitchPending) {
			gallery.setSelection(this.seekBar.getProgress());
			((TextView) activity.findViewById(R.id.Seekbar_Status)).setText(activity.book.getPageLabel(this.seekBar
					.getProgress()));
		} else {
			activity.layerSwitchPending = false;
		}
	}

	@Override
	public final void onStartTrackingTouch(final SeekBar seekBar) {
		Logger.infoLocation();
		// Removing the gallery's selection listener during a drag stops gallery moves from writing
		// back into the seek bar; GalleryTouchListener puts it back on the next touch.
		gallery.setOnItemSelectedListener(null);
	}

	@Override
	public final void onStopTrackingTouch(final SeekBar seekBar) {
		Logger.infoLocation();
		// No jump happens when the drag ends on the current page; for example, dragging away from
		// 4 and back to 4 changes nothing.
		if (seekBar.getProgress() != activity.book.currentIndex) {
			Logger.info("jumpFromSeekbar");
			if (gallery.getSelectedItemPosition() != seekBar.getProgress()) {
				Logger.info("reSelection");
				gallery.setSelection(seekBar.getProgress());
			}
			gallery.getSelectedView().setSelected(true);
			gallery.getSelectedView().invalidate();
			activity.jumpToPage(seekBar.getProgress());
		}
	}
}
