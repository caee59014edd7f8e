/*
 * Turns a quick horizontal swipe into a page change on an attached ViewFlipper. ACTION_DOWN
 * records position and time. ACTION_MOVE sets moved once either axis drifts more than 10 px.
 * ACTION_UP flips the page when the swipe covered more than 100 px in under 220 ms, using
 * one-second accelerating slide animations. While the view is not clickable the swipe logic is
 * skipped.
 */
package com.nd.android.pandareader.bookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ViewFlipper;

import com.nd.android.pandareaderlib.log.Logger;

public class BookShelfGridView extends GridView {
	private float startX;
	private float startY;
	/**
	 * 手指按下时的坐标x
	 */
	float downX;

	/**
	 * 手指按下的时间
	 */
	long downTime;

	/**
	 * Must be set through setViewFlipper before a qualifying swipe, since ACTION_UP uses it
	 * without a null check.
	 */
	private ViewFlipper viewFlipper;
	private boolean moved = false;

	public BookShelfGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BookShelfGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookShelfGridView(Context context) {
		super(context);
	}

	public void setViewFlipper(ViewFlipper vf) {
		this.viewFlipper = vf;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = super.onTouchEvent(event);

		// When not clickable, nothing is tracked and the return equals super's result.
		if (!this.isClickable()) {
			return ret || this.isClickable();
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			startX = event.getX();
			startY = event.getY();

			downX = event.getX();
			downTime = event.getEventTime();
			this.moved = false;
			break;
		}
		case MotionEvent.ACTION_UP: {
			float tempTouchX = event.getX();
			long upTime = event.getEventTime();

			// Worked case: down at x 300 at 1000 ms and up at x 150 at 1150 ms give 150 px in 150
			// ms, both within limits, and because downX is larger the right-to-left branch calls
			// showNext.
			float dstX = Math.abs(downX - tempTouchX);
			long dstTime = upTime - downTime;
			Logger.info("Touch Event:" + "Distance: " + dstX + "px Time: "
					+ dstTime + "ms");
			// This test and the next exclude each other; equal x positions match neither.
			if (downX < tempTouchX && dstX > 100 && dstTime < 220) {
				/*
				 * 
				 * Left To Right
				 * 
				 */
				Animation left2RightInAnim = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
						TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
						TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
						TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
				// The incoming page slides in from one parent width to the right, and the outgoing
				// page slides one width to the left.
				left2RightInAnim.setDuration(1000);
				left2RightInAnim.setInterpolator(new AccelerateInterpolator());
				this.viewFlipper.setInAnimation(left2RightInAnim);

				Animation left2RightOutAnim = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
						TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
						TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
						TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
				left2RightOutAnim.setDuration(1000);
				left2RightOutAnim
						.setInterpolator(new AccelerateInterpolator());
				this.viewFlipper.setOutAnimation(left2RightOutAnim);

				this.viewFlipper.showPrevious();
			}
			if (downX > tempTouchX && dstX > 100 && dstTime < 220) {
				/*
				 * 
				 * Right To Left
				 * 
				 */
				Animation right2LeftInAnim = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
						TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
						TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
						TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
				// Mirror of the branch above: the incoming page starts one width to the left and
				// the outgoing page leaves to the right.
				right2LeftInAnim.setDuration(1000);
				right2LeftInAnim.setInterpolator(new AccelerateInterpolator());
				this.viewFlipper.setInAnimation(right2LeftInAnim);

				Animation right2LeftOutAnim = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
						TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
						TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
						TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
				right2LeftOutAnim.setDuration(1000);
				right2LeftOutAnim
						.setInterpolator(new AccelerateInterpolator());
				this.viewFlipper.setOutAnimation(right2LeftOutAnim);

				this.viewFlipper.showNext();
			}
			break;
		}
		case MotionEvent.ACTION_MOVE:
			// Once set, moved stays true until the next ACTION_DOWN.
			moved = moved || (Math.abs(event.getX() - startX) > 10);
			moved = moved || (Math.abs(event.getY() - startY) > 10);
			break;
		}
		// When clickable this is always true, so the view keeps getting the rest of the gesture,
		// including the ACTION_UP that decides the flip.
		return ret || this.isClickable();
	}
}
