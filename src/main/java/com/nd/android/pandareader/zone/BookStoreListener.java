/*
 * Callback interface with one no-argument action hook for book store layouts.
 */
package com.nd.android.pandareader.zone;

public abstract interface BookStoreListener {
	public abstract void onAction();
}
