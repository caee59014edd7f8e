/*
 * A LinearLayout whose touch interception and pressed-state dispatch can be hooked from outside.
 * Setting any non-null intercept listener makes it take touch events away from its children. The
 * pressed listener is told after every pressed-state dispatch.
 */
package com.nd.android.pandareader.common.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class ILinearLayout extends LinearLayout {
	private Marker onInterceptTouchListener;
	private ViewActionListener onDispatchSetPressedListener;

	public ILinearLayout(Context context) {
		super(context);
	}

	public ILinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Does nothing; the filter is ignored.
	 */
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result;
		// Only the presence of the listener matters: it is never called, and while it is set every
		// event is intercepted.
		if (onInterceptTouchListener != null) {
			result = true;
		} else {
			result = super.onInterceptTouchEvent(ev);
		}
		return result;
	}

	public void setOnInterceptTouchListener(Marker l) {
		onInterceptTouchListener = l;
	}

	public void setOnDispatchSetPressedListener(ViewActionListener l) {
		onDispatchSetPressedListener = l;
	}

	@Override
	protected void dispatchSetPressed(boolean pressed) {
		// super hands the pressed state to the children first, so the listener runs after them, on
		// both press and release.
		super.dispatchSetPressed(pressed);
		if (onDispatchSetPressedListener != null)
			onDispatchSetPressedListener.onView(this);
	}
}
