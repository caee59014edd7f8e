/*
 * Timer task that calls AdUpdater.updateAds on the timer's thread each time it fires.
 */
package com.nd.android.pandareader.zone;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask
{
	@Override
	public final void run()
	{
		AdUpdater.updateAds();
	}
}
