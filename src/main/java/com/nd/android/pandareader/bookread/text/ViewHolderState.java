package com.nd.android.pandareader.bookread.text;

/**
 * Holds a flag that starts enabled.
 */
final class ViewHolderState {
	final TextViewerActivity textViewer;
	public boolean enabled = true;

	private ViewHolderState(TextViewerActivity activity) {
		this.textViewer = activity;
	}

	ViewHolderState(TextViewerActivity activity, byte b) {
		this(activity);
	}
}
