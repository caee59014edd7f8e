/*
 * Timer task that ends the router's two second debounce window by clearing the shared timer and
 * current action.
 */
package com.nd.android.pandareader.zone.ndaction;

import java.util.TimerTask;

final class ClearTimerTask extends TimerTask {

	final ActionRouter owner;

	ClearTimerTask(ActionRouter actionRouter) {
		owner = actionRouter;
	}

	@Override
	public final void run() {
		ActionRouter.cancelTimer();
		ActionRouter.currentAction = null;
	}
}
