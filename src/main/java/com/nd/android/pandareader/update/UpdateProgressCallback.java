/*
 * Progress callback that goes with update requests. Only onProgress acts, turning progress into a
 * whole percentage and logging it; the other events are ignored.
 */
package com.nd.android.pandareader.update;

import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.smartupdate.IUpdateCallback;

final class UpdateProgressCallback implements IUpdateCallback {


	final UpdateChecker checker;
	
	UpdateProgressCallback(UpdateChecker checker)
	{
		this.checker = checker;
	}
	
	@Override
	public void onStart() {
		
	}

	@Override
	public void onProgress(long progress, long max) {
		int percentage = 0;
		// Skips the division when max is 0 and logs 0 instead. For example, 512 of 2048 logs 25,
		// and the multiply by 100 happens in long before the divide.
		if (max != 0)
		{
			percentage = (int) (progress * 100 / max);
		}
		Logger.debug("progress: " + percentage);
		
		
	}

	@Override
	public void onFinish() {
		
	}

	@Override
	public void onFail() {
		
	}

	@Override
	public void onInstall() {
		
	}

	@Override
	public void onCancel() {
		
	}

}
