/*
 * Submits the amount on an OK click, using the activity's inputText field rather than reading the
 * view's text.
 */
package com.elvedor.android.app;

import android.view.View;

class ChooseMoneyOkClickListener implements View.OnClickListener
{
	ChooseMoneyOkClickListener(i91PayChooseMoneyActivtiy activity)
	{
		super();
		this.activity = activity;
	}

	final i91PayChooseMoneyActivtiy activity;

	@Override
	public void onClick(View v)
	{
		activity.submitAmount(activity.inputText);

	}

}
