/*
 * Button handler for PayResultActivity that finishes it with RESULT_OK and needQuitOrNot=true, the
 * same result its back key returns.
 */
package com.elvedor.android.app;

import android.content.Intent;
import android.view.View;

class PayResultQuitClickListener implements View.OnClickListener
{
	PayResultQuitClickListener(PayResultActivity activity)
	{
		super();
		this.activity = activity;
	}

	final PayResultActivity activity;

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent();
		intent.putExtra("needQuitOrNot", true);
		// Result is set before finish so it reaches the caller.
		activity.setResult(PayResultActivity.RESULT_OK, intent);
		activity.finish();

	}

}
