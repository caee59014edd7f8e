/*
 * Tracks whether a finger is down on an edit-screen view through the activity's touchActive flag.
 * It always returns false, so the event is not consumed and the view's own handling still runs.
 */
package com.nd.android.pandareader.bookshelf;

import android.view.MotionEvent;
import android.view.View;

final class EditTouchListener implements View.OnTouchListener {
	final BookShelfEditActivity activity;

	EditTouchListener(BookShelfEditActivity activity) {
		this.activity = activity;
	}

	public final boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.activity.touchActive = true;
			break;

		// UP and CANCEL both clear the flag, since either ends the gesture.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			this.activity.touchActive = false;
			break;
		}
		return false;
	}
}
