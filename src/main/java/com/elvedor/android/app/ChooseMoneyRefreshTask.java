/*
 * Runnable that refreshes the shown amount from the activity's inputText, read when it runs rather
 * than when it is posted.
 */
package com.elvedor.android.app;

class ChooseMoneyRefreshTask implements Runnable
{
	final i91PayChooseMoneyActivtiy activity;

	ChooseMoneyRefreshTask(i91PayChooseMoneyActivtiy activity)
	{
		super();
		this.activity = activity;
	}

	public void run()
	{
		activity.refreshAmount(activity.inputText);
	}

}
