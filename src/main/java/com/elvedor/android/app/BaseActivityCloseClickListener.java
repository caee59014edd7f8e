/*
 * Closes a BaseActivity at the user's request: it raises the static closedByUser flag and the
 * activity's needQuit, finishes with code 101 and resets the activity's state.
 */
package com.elvedor.android.app;

import android.content.Intent;
import android.view.View;

class BaseActivityCloseClickListener implements View.OnClickListener
{
	BaseActivityCloseClickListener(BaseActivity activity)
	{
		super();
		this.activity = activity;
	}

	final BaseActivity activity;

	@Override
	public void onClick(View v)
	{

		BaseActivity.closedByUser = true;
		activity.needQuit = true;
		// result code 101 tells the caller the user closed the payment
		if (activity.shouldReturnResult())
		{
			// Both branches finish with the same code; they differ only in whether a
			// needQuitOrNot=true intent is attached for the caller.
			Intent intent = new Intent();
			intent.putExtra("needQuitOrNot", true);
			activity.setResult(101, intent);
			activity.finish();

		} else
		{

			activity.setResult(101);
			activity.finish();
		}
		activity.resetState();
	}

}
