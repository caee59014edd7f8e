package com.nd.android.pandareader.util;

/**
 * Hook notified after an entry has been opened. The default does nothing, so subclasses override
 * only what they need.
 */
public abstract class OpenCallback {
	/**
	 * call by the callee when op success
	 */
	public void onOpened() {
		
	}
}
