/*
 * Classifies touch gestures from static state that all callers share. onTouchEvent must see every
 * event of a press: downEvent keeps the press start, currentEvent the latest event, and maxDeltaX
 * and maxDeltaY the largest travel on each axis. isTap, getSwipeDirection, isSwipeDirection and
 * isHorizontalSwipe read that state. reset clears the press so queries fail until the next
 * ACTION_DOWN.
 */
package com.nd.android.pandareader.bookread.ndb.ui;

import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

public final class TouchGestureDetector {
	/**
	 * 70 times tan(30°) is about 40.4, truncated to 40 px of allowed vertical travel.
	 */
	private final static int slopThreshold = (int) (70.0 * Math
			.tan(Math.PI / 6.0));
	private static TouchSnapshot downEvent = new TouchSnapshot((byte) 0);
	private static TouchSnapshot currentEvent = new TouchSnapshot((byte) 0);
	private static float maxDeltaX;
	private static float maxDeltaY;

	public static void onTouchEvent(final MotionEvent event) {
		TouchGestureDetector.currentEvent.capture(event);
		final int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			downEvent.capture(event);
			maxDeltaX = 0f;
			maxDeltaY = 0f;
		} else if ((action == MotionEvent.ACTION_MOVE)
				|| (action == MotionEvent.ACTION_UP)) {
			// Travel only accumulates for events that belong to the press captured at ACTION_DOWN.
			if (downEvent.isSamePress(currentEvent)) {
				maxDeltaX = Math.max(maxDeltaX,
						Math.abs(currentEvent.x - downEvent.x));
				maxDeltaY = Math.max(maxDeltaY,
						Math.abs(currentEvent.y - downEvent.y));
			}
		}
	}

	public static boolean isTap() {
		if (TouchGestureDetector.currentEvent.action == MotionEvent.ACTION_UP) {
			if (TouchGestureDetector.downEvent
					.isSamePress(TouchGestureDetector.currentEvent)) {
				// The 20 px limit applies to the largest travel over the whole press, so a drag
				// that returns to its start is not a tap.
				return (maxDeltaX <= 20f) && (maxDeltaY <= 20f);
			}
		}
		return false;
	}

	public static int getSwipeDirection() {
		float radian = 0;
		float sin = 0;
		float cos = 0;
		if (!downEvent.isSamePress(currentEvent)) {
			radian = -1f;
		} else {
			// cos and sin hold the raw x and y offsets, not normalized values.
			cos = currentEvent.x - downEvent.x;
			sin = currentEvent.y - downEvent.y;
			double degree = 0;
			// A vertical offset under 0.5 px is treated as flat, giving 0 for a rightward and 180
			// for a leftward drag.
			if (Math.abs(sin) < 0.5) {
				if (cos >= 0) {
					degree = 0;
				} else {
					degree = 180;
				}
			} else {
				// atan returns values only from -90 to 90, so the branches move the angle into its
				// quadrant. With dx -10 and dy 10, atan gives -45, which becomes 135 and then 225
				// after the flip below. When dx is 0, sin/cos is infinite and atan gives ±90.
				degree = Math.atan(sin / cos) * 180 / Math.PI;
				if (sin >= 0 && cos < 0) {
					degree = 180 + degree;
				} else if (sin < 0 && cos >= 0) {
					degree = 360 + degree;
				} else if (sin < 0 && cos < 0) {
					degree = 180 + degree;
				}
			}
			// Screen y grows downward, so subtracting from 360 makes the angle run
			// counter-clockwise as seen on screen, with 90 pointing up.
			degree = 360 - degree;
			if (degree < 0 || degree > 360) {
				throw new RuntimeException("invalid degree: " + degree);
			}
			radian = (float) degree;
		}
		// Each direction has a 60° sector: near 0 maps to FOCUS_LEFT, near 180 to FOCUS_RIGHT,
		// near 90 to FOCUS_UP and near 270 to FOCUS_DOWN. Angles between sectors, and the -1 for a
		// different press, return -1.
		if ((radian >= 0) && ((radian < 30) || (radian > 330))) {
			return View.FOCUS_LEFT;
		} else if ((radian < 210) && (radian > 150)) {
			return View.FOCUS_RIGHT;
		} else if ((radian < 120) && (radian > 60)) {
			return View.FOCUS_UP;
		} else if ((radian < 300) && (radian > 240)) {
			return View.FOCUS_DOWN;
		} else {
			return -1;
		}
	}

	public static boolean isSwipeDirection(final int direction) {
		// A press that qualifies as a tap never counts as a swipe.
		if (downEvent.isSamePress(currentEvent) && !isTap()) {
			return direction == getSwipeDirection();
		}
		return false;
	}

	public static void reset() {
		// isSamePress needs a nonzero down time, so zeroing it makes every query false until the
		// next ACTION_DOWN.
		TouchGestureDetector.downEvent.downTime = 0l;
		TouchGestureDetector.maxDeltaX = 0f;
		TouchGestureDetector.maxDeltaY = 0f;
	}

	public static boolean isHorizontalSwipe() {
		// A horizontal swipe needs at least 70 px of horizontal travel, under 40 px of vertical
		// travel, and more than 70 px in a straight line from start to the latest point.
		if (TouchGestureDetector.maxDeltaX >= 70.0f) {
			if (TouchGestureDetector.maxDeltaY < slopThreshold) {
				float l = -1.0f;
				if (!(TouchGestureDetector.downEvent == TouchGestureDetector.currentEvent)) {
					l = (float) Math.sqrt((TouchGestureDetector.currentEvent.x - TouchGestureDetector.downEvent.x)
							* (TouchGestureDetector.currentEvent.x - TouchGestureDetector.downEvent.x)
							+ (TouchGestureDetector.currentEvent.y - TouchGestureDetector.downEvent.y)
							* (TouchGestureDetector.currentEvent.y - TouchGestureDetector.downEvent.y));
				}
				if (l > 70.0f) {
					return true;
				}
			}
		}
		return false;
	}

	public static float distanceBetweenPointers(final MotionEvent event) {
		// The event needs at least two pointers; this gives the same distance as
		// getPointerDistance.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/** Distance in pixels between the first two pointers of a multi-touch event. */
	public static float getPointerDistance(final MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
