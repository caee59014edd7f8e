/*
 * Receives the status bar height in pixels once it is known.
 */
package com.nd.android.pandareader.common;

public interface StatusBarHeightListener {

    public void onStatusBarHeight(int statusBarHeight);
}
