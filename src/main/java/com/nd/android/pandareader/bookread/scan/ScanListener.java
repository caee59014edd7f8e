/*
 * ScanTask calls onScanStart before its background work and onScanEnd after it, both on the UI
 * thread.
 */
package com.nd.android.pandareader.bookread.scan;

public interface ScanListener
{
    public void onScanStart();

    public void onScanEnd();
}
