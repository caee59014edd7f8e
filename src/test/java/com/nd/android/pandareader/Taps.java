package com.nd.android.pandareader;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Test support: a finger's tap. A down and an up at the middle of a view go to the root of its
 * window, whose decor hands them to the window's owner (the activity, the launcher that hosts a tab,
 * a dialog), so the screen's own dispatch decides where they go.
 */
public final class Taps {
	private Taps() {
	}

	/** A tap at the middle of a view, which must be on the screen: shown, sized, and its middle within its window. */
	public static void tap(View view) {
		if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
			throw new AssertionError("not on screen: " + view);
		}
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		View window = view.getRootView();
		android.graphics.Rect seen = new android.graphics.Rect();
		if (!view.getGlobalVisibleRect(seen) || !seen.contains((int) x, (int) y)
				|| x >= window.getWidth() || y >= window.getHeight()) {
			throw new AssertionError("off the screen: " + view + " at " + x + "," + y + " seen " + seen + " in " + window.getWidth() + "x" + window.getHeight());
		}
		tapAt(window, x, y);
	}

	/** A finger held on the middle of a view past the long-press time, then lifted. */
	public static void longPress(View view) {
		if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
			throw new AssertionError("not on screen: " + view);
		}
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/** A tap at a point of a window, in the window's coordinates. */
	public static void tapAt(View window, float x, float y) {
		long down = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/** A finger that drags the screen up under a view until the view shows whole. */
	public static void bringUp(View view) {
		View window = view.getRootView();
		int[] at = new int[2];
		android.graphics.Rect seen = new android.graphics.Rect();
		for (int i = 0; i < 10 && (!view.getGlobalVisibleRect(seen) || seen.height() < view.getHeight()); i++) {
			view.getLocationInWindow(at);
			float x = at[0] + view.getWidth() / 2f, y = window.getHeight() / 2f, dy = view.getHeight() - seen.height() + 40;
			long down = SystemClock.uptimeMillis();
			window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
			for (int step = 1; step <= 5; step++) {
				window.dispatchTouchEvent(MotionEvent.obtain(down, down + 40 * step, MotionEvent.ACTION_MOVE, x, y - dy * step / 5f, 0));
			}
			window.dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_UP, x, y - dy, 0));
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		}
	}

	/** A finger put down on the view's middle row, moved {@code dx} across its middle and lifted. */
	public static void swipe(View view, float dx) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + (view.getWidth() - dx) / 2, y = at[1] + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, x + dx, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_UP, x + dx, y, 0));
		ShadowLooper.idleMainLooper();
	}
}
