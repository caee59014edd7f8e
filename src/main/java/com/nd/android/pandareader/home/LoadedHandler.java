/*
 * Runs when start-up loading completes: it stores msg.arg1 as the activity's sentinel code, marks
 * the loading view loaded, and hides the loading panel only if the view was already finished,
 * otherwise keeping it visible. It also logs the elapsed start-up time once and resets it.
 */
package com.nd.android.pandareader.home;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

final class LoadedHandler extends Handler
{
	final Pandareader activity;

	LoadedHandler(Pandareader activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		activity.sentinelCode = msg.arg1;

		View loadingPanel = activity.findViewById(R.id.loading);	
		if (loadingPanel != null)
		{
			boolean done = false;
			if (activity.loadingView != null)
			{
				// isFinished is read before markLoaded, so the panel stays until both loading and
				// the ad or splash step are done; whichever of the two comes second hides it.
				done = activity.loadingView.isFinished();
				activity.loadingView.markLoaded();
			}

			loadingPanel.setVisibility(done ? View.GONE : View.VISIBLE);
			if ((done) && (activity.loadingListener != null))
			{
				activity.loadingListener.onDismiss();
			}
		}

		// The start time is reset after logging, so the elapsed time is written only once.
		if (activity.startTime > 0)
		{
			Logger.error("$$  >>>> loaded: " + (System.currentTimeMillis() - activity.startTime));
			Pandareader.resetStartTime(activity);
		}
	}
}
