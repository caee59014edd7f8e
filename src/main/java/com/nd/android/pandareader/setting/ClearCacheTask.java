/*
 * Clears cached data on a background thread. It drops appraised info and plug-in temporary files,
 * then works through every cache path, deleting each one's files through a filter and the
 * activity's delete listener. At the end it reports completion to that listener.
 */
package com.nd.android.pandareader.setting;

import com.nd.netprotocol.NdDataHelper;
import com.nd.android.pandareader.fileutil.DeleteListener;
import com.nd.android.pandareader.fileutil.FileUtils;

import java.io.File;
import java.util.LinkedList;

final class ClearCacheTask
    implements Runnable
{

    ClearCacheTask(ClearCacheClickListener cacheDialog)
    {
        owner = cacheDialog;
    }

    public final void run()
    {
        if(owner.activity.cacheListener != null)
        {
            DeleteListener listener = owner.activity.cacheListener;
        }
        ClearCacheActivity.clearAppraisedInfo();
        NdDataHelper.clearPlugInTmp();
        LinkedList linkedlist = ClearCacheActivity.getCachePath();
        do
        {
            // Paths are taken from the front until the list is empty, and null entries are
            // skipped.
            if(linkedlist.isEmpty())
                break;
            String s = (String)linkedlist.removeFirst();
            if(s != null)
            {
                // For each non-null path, the scan, the filtered delete and the clearing of kept
                // names run in this order.
                ClearCacheActivity.scanCacheFiles();
                FileUtils.deleteWithCallback(new File(s), ClearCacheActivity.getCacheFilter(s, owner.activity.absolutePath, owner.activity.realPath), owner.activity.cacheListener);
                ClearCacheActivity.clearKeptNames();
            }
        } while(true);
        // onFinished is called once, after every path has been handled, and only when a listener
        // exists.
        if(owner.activity.cacheListener != null)
        {
            owner.activity.cacheListener.onFinished();
        }
    }

    private final ClearCacheClickListener owner;
}
