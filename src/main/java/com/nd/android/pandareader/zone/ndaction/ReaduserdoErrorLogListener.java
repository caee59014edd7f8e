/*
 * PullListener that ignores successful pulls and, on failure, logs only the request flag at debug
 * level. No listener of the action is notified in either case.
 */
package com.nd.android.pandareader.zone.ndaction;

import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.android.pandareaderlib.log.Logger;

final class ReaduserdoErrorLogListener implements PullListener {

	ReaduserdoErrorLogListener(ReaduserdoNdAction action)
	{
		this.action = action;
	} 
	
	/* (non-Javadoc)
	 * @see com.nd.android.pandareader.common.request.PullListener#onPulled(int, java.lang.Object, com.nd.android.pandareader.common.request.PullResult)
	 */
	@Override
	public void onPulled(int flag, Object obj, PullResult result) {

	}

	/* (non-Javadoc)
	 * @see com.nd.android.pandareader.common.request.PullListener#onError(int, int, com.nd.android.pandareader.common.request.PullResult)
	 */
	@Override
	public void onError(int flag, int result_int, PullResult result) {
		// Only the flag reaches the log, so result_int and the PullResult are not recorded.
		Logger.debug(flag); 
	}

	final ReaduserdoNdAction action;
}
