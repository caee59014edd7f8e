/*
 * Links the page seek bar to the activity's page navigator history. Starting a drag pushes the
 * starting progress when history is empty or there are forward entries. Releasing on a different
 * page jumps there and pushes it, while releasing on the same page drops the entry the drag added.
 * Every progress change updates the percent label.
 */
package com.nd.android.pandareader.bookread.pdf.view;

import android.widget.SeekBar;

final class SeekListener implements SeekBar.OnSeekBarChangeListener {

	final PdfViewActivity activity;
	private boolean seekStarted;
	
	SeekListener(PdfViewActivity activitys){
		activity = activitys;
	}
	
	@Override
	public final void onStopTrackingTouch(SeekBar mSeekBar) {
		int position = mSeekBar.getProgress();
		// A release on a page other than the shown one makes the reader jump there and records the
		// page in history before onPageChanged runs.
		if (activity.readerView != null
				&& activity.readerView.getPageIndex() != position) {
			activity.sectionIndex = mSeekBar.getProgress();
			activity.readerView.setDisplayedViewIndex(activity.sectionIndex);
			activity.pageNavigator.push(activity.sectionIndex);

			activity.onPageChanged(activity.sectionIndex);
		} else if (activity.pageNavigator != null && seekStarted) {
			activity.pageNavigator.dropLast();
			activity.updateNavButtons();
		}

		seekStarted = false;
	}

	@Override
	public final void onStartTrackingTouch(SeekBar mSeekBar) {
		if (activity.pageNavigator.isEmpty()
				|| activity.pageNavigator.canGoForward()) {
			activity.pageNavigator.pushFromPosition(mSeekBar.getProgress());
			activity.updateNavButtons();
			seekStarted = true;
		}

	}

	@Override
	public final void onProgressChanged(SeekBar mSeekBar, int progress,
			boolean fromTouch) {
		activity.updatePercent(progress);
	}

}
