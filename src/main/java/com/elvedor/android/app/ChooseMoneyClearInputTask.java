/*
 * Runnable that clears the amount input only when the activity has marked a clear as pending,
 * emptying inputText, the input view and the shown amount.
 */
package com.elvedor.android.app;

class ChooseMoneyClearInputTask implements Runnable {

	final i91PayChooseMoneyActivtiy activity;

	ChooseMoneyClearInputTask(i91PayChooseMoneyActivtiy activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.clearPending) {
			// The flag is reset first, so several posted copies clear just once.
			activity.clearPending = false;
			activity.inputText = "";
			activity.inputView.setText(activity.inputText);
			activity.refreshAmount(activity.inputText);
		}

	}

}
