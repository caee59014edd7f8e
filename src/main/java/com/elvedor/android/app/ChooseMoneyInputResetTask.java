/*
 * Runnable that puts the activity's inputText back into the input view and moves the cursor to its
 * end.
 */
package com.elvedor.android.app;

class ChooseMoneyInputResetTask implements Runnable
{
	final i91PayChooseMoneyActivtiy activity;

	ChooseMoneyInputResetTask(i91PayChooseMoneyActivtiy activity) {
		super();
		this.activity = activity;
	}

	public void run()
	{

		activity.inputView.setText(activity.inputText);
		// Cursor goes after the last character, e.g. "50" gives 2; inputText must be non-null.
		activity.inputView.setSelection(activity.inputText.length());
	}

}
