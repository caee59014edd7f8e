/*
 * PullListener that logs the request flag at debug level on both success and failure. It discards
 * the pulled object, the error code and the PullResult, and never informs the action's listener.
 */
package com.nd.android.pandareader.zone.ndaction;

import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.android.pandareaderlib.log.Logger;

final class ReaduserdoPullErrorLogListener implements PullListener {

	ReaduserdoPullErrorLogListener(ReaduserdoNdAction action)
	{
		this.action = action;
	} 
	
	/* (non-Javadoc)
	 * @see com.nd.android.pandareader.common.request.PullListener#onPulled(int, java.lang.Object, com.nd.android.pandareader.common.request.PullResult)
	 */
	@Override
	public void onPulled(int flag, Object obj, PullResult result) {
		// The pulled object is not inspected here.
		Logger.debug(flag); 
	}

	/* (non-Javadoc)
	 * @see com.nd.android.pandareader.common.request.PullListener#onError(int, int, com.nd.android.pandareader.common.request.PullResult)
	 */
	@Override
	public void onError(int flag, int result_int, PullResult result) {
		Logger.debug(flag); 
	}

	final ReaduserdoNdAction action;
}
