/*
 * Receives continue and cancel clicks from an upload row, given its list position.
 */
package com.nd.android.pandareader.shakeshare;

public interface UploadActionListener {
	public void onContinue(int position);
	public void onCancel(int position);
}
