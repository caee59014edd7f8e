/*
 * Copies the action, position and down time of a MotionEvent into plain fields, and tests whether
 * two copies come from the same press.
 */
package com.nd.android.pandareader.bookread.ndb.ui;

import android.view.MotionEvent;

final class TouchSnapshot {
	private TouchSnapshot() {
	}

	TouchSnapshot(final byte unused) {
		this();
	}

	final void capture(final MotionEvent event) {
		this.action = event.getAction();
		this.x = event.getX();
		this.y = event.getY();
		this.downTime = event.getDownTime();
	}

	final boolean isSamePress(final TouchSnapshot other) {
		// A same press needs a nonzero, equal down time and not both snapshots at ACTION_DOWN, so
		// right after a down the two copies do not match yet.
		return (this.downTime != 0) && (this.downTime == other.downTime)
				&& ((this.action != MotionEvent.ACTION_DOWN) || (other.action != MotionEvent.ACTION_DOWN));
	}

	int action;
	float x;
	float y;
	long downTime;
}
