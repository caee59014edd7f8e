package com.nd.android.pandareader.fileutil;

/**
 * Told of the bytes each deletion frees, and when a deletion run ends.
 */
public interface DeleteListener {
	void addProgress(long progress);

	void onFinished();
}
