/*
 * Single-method callback. ReaderListener implements clear by emptying the activity's page
 * navigation history.
 */
package com.nd.android.pandareader.bookread.pdf.view;

public abstract interface OnReaderListener {

	public abstract void clear();
}
