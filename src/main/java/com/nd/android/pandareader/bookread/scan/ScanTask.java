/*
 * Runs one import pass over ScanManager's settings. onPreExecute notifies the listener,
 * doInBackground calls BookSyncHelper.importBookFiles off the UI thread when shouldScan is set,
 * and onPostExecute resets the manager and notifies the listener again. The listener may be null.
 */
package com.nd.android.pandareader.bookread.scan;

import android.os.AsyncTask;

final class ScanTask extends AsyncTask
{
    final ScanManager scanner;

    private final ScanListener listener;

    ScanTask(ScanManager scanner, ScanListener listener)
    {
        this.scanner = scanner;
        this.listener = listener;
    }

    @Override
    protected final Object doInBackground(Object... params)
    {
        if (listener != null)
        {
            ScanListener current = listener;
        }
        if (scanner.shouldScan)
        {
            BookSyncHelper.importBookFiles(scanner.zone, scanner.targetDir, scanner.ndbInfo, scanner.fileList);
        }
        
        return null;
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        super.onPostExecute((Integer)result);
        // reset runs before onScanEnd, so a listener that reads the manager sees the cleared
        // fields.
        scanner.reset();
        if (listener != null)
        {
            listener.onScanEnd();
        }
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        if (listener != null)
        {
            listener.onScanStart();
        }
    }
}
