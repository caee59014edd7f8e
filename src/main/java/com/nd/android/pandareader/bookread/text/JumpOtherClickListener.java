package com.nd.android.pandareader.bookread.text;

import android.view.View;

/**
 * The "return" button of the chapter jump bars: hides both bars and leaves the reader.
 */
final class JumpOtherClickListener implements View.OnClickListener {
	final TextViewerActivity activity;

	JumpOtherClickListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.hideEndJumpPanel();
		this.activity.hideHeadJumpPanel();
		this.activity.finish();
	}
}
