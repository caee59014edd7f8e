/*
 * Reports either a pulled result or an error code per position.
 */
package com.nd.android.pandareader.common.request;

public interface PullListener<T> {
	void onPulled(int position, T result, PullResult pullResult);
	void onError(int position, int errorCode, PullResult pullResult);
}
