/*
 * On every touch it posts the activity's refreshTask to the activity's handler, so the amount
 * refresh runs after the current event has been processed.
 */
package com.elvedor.android.app;

import android.view.MotionEvent;
import android.view.View;

class ChooseMoneyTouchListener implements View.OnTouchListener
{
	final i91PayChooseMoneyActivtiy activity;

	ChooseMoneyTouchListener(i91PayChooseMoneyActivtiy activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		activity.handler.post(activity.refreshTask);
		// Returning false leaves the event unconsumed, so the view still handles the touch itself.
		return false;
	}

}
