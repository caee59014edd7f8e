/*
 * Builds a horizontal slide from the view's place to toX pixels, which stays at its end position
 * after finishing.
 */
package com.nd.android.pandareader.bookread.ndb.ui;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.nd.android.pandareader.bookread.ndb.ScreenInfo;

public final class AnimationHelper {
	public static Animation createSlideAnimation(final int toX) {
		AnimationSet result = new AnimationSet(false);
		TranslateAnimation animation = new TranslateAnimation(
				Animation.ABSOLUTE,
				0,
				Animation.ABSOLUTE,
				toX,
				Animation.ABSOLUTE,
				0,
				Animation.ABSOLUTE,
				0);
		// Duration scales with distance at 300 ms per full content width. toX of -540 with a width
		// of 1080 gives 150 ms. Integer division truncates, and a width of 0 would throw
		// ArithmeticException.
		animation.setDuration(300 * Math.abs(0 + toX) / ScreenInfo.contentWidth);
		result.addAnimation(animation);
		result.setFillAfter(true);
		return result;
	}
}
