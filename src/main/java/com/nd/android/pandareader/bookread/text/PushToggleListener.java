package com.nd.android.pandareader.bookread.text;

import android.view.View;

import com.nd.android.pandareader.zone.push.PushScheduler;

/**
 * Toggles push updates for the open book.
 */
final class PushToggleListener implements View.OnClickListener {
	private int lastState;
	private final View toggleView;
	final TextViewerActivity textViewer;

	PushToggleListener(TextViewerActivity activity, View view) {
		this.textViewer = activity;
		this.toggleView = view;
		// Starting at -1 means the first click always saves, whatever the toggle shows.
		lastState = -1;
	}

	@Override
	public final void onClick(View view)
	{
		if (this.toggleView != null)
		{
			boolean selected = !this.toggleView.isSelected();
			int i = 0;
			if (selected)
				i = 1;
			// The setting is saved and rescheduled only when the new state differs from the last
			// one saved.
			if (this.lastState != i)
			{
				PushScheduler.saveChapterAndSchedule(this.textViewer.buildPushInfo(), selected);
				if (this.toggleView != null)
					this.toggleView.setSelected(selected);
				this.lastState = i;
			}
		}
	}
}
