/*
 * View that swaps between two background resources while touched: the pressed one during down and
 * move, and the normal one on any other action.
 */
package com.nd.android.pandareader.bookread.ndb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ButtonView extends View {

	private int normalBackground;
	private int pressedBackground;

	public ButtonView(Context context) {
		super(context);
	}

	public ButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The attributes are read with no namespace, and a missing one yields 0; the background is
		// only set when the normal id is positive.
		normalBackground = attrs.getAttributeResourceValue(null,
				"normalBackground", 0);
		pressedBackground = attrs.getAttributeResourceValue(null,
				"pressedBackground", 0);

		if (normalBackground > 0)
			setBackgroundResource(normalBackground);
	}

	public void setResource(int normal, int pressed) {
		this.normalBackground = normal;
		this.pressedBackground = pressed;

		this.setBackgroundResource(this.normalBackground);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// The superclass handles the event first and its result is returned unchanged; the
		// background swap does not affect it.
		boolean ret = super.dispatchTouchEvent(event);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			setBackgroundResource(this.pressedBackground);
			break;
		default:
			setBackgroundResource(this.normalBackground);
			break;
		}

		return ret;
	}

}
