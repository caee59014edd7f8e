/*
 * Restores reading history off the UI thread. doInBackground reads the whole file at
 * HistoryRestoreReceiver.historyFilePath as text and passes it to the static
 * HistoryRestoreReceiver.restoreHistory. The outcome is reported twice: as the returned Integer, 1
 * on success and 0 when anything throws, and through marker files whose paths are static fields of
 * HistoryRestoreReceiver.
 */
package com.nd.android.pandareader.favorite.broadcastreceiver;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

final class HistoryRestoreTask extends AsyncTask
{
    final HistoryRestoreReceiver receiver;

    /**
     * Runs on AsyncTask's worker thread, ignores its arguments and returns the Integer produced by
     * restoreHistory.
     */
    protected final Object doInBackground(Object aobj[])
    {
        return restoreHistory();
    }

    HistoryRestoreTask(HistoryRestoreReceiver historyrestorereceiver)
    {
        receiver = historyrestorereceiver;
    }

    /**
     * The byte argument is ignored; this only delegates to the single-argument constructor.
     */
    HistoryRestoreTask(HistoryRestoreReceiver historyrestorereceiver, byte byte0)
    {
        this(historyrestorereceiver);
    }

    // A marker file is created first and renamed to the success or failure path afterwards.
    private Integer restoreHistory()
    {
        // The pending marker is created before any reading, so if the process stops mid-restore
        // the pending file stays behind instead of either outcome file.
        File file = new File(HistoryRestoreReceiver.pendingPath);
        Integer integer;
        FileInputStream fileinputstream = null;
        try
        {
            file.createNewFile();
            File historyFile = new File(HistoryRestoreReceiver.historyFilePath);
            fileinputstream = new FileInputStream(historyFile);
            InputStreamReader inputstreamreader = new InputStreamReader(fileinputstream);
            StringBuffer stringbuffer = new StringBuffer();
            // Reads in 1024-char chunks until read returns -1, appending only the i chars each
            // call filled; the reader decodes with the platform default charset.
            char ac[] = new char[1024];
            do
            {
                int i = inputstreamreader.read(ac);
                if(i == -1)
                    break;
                stringbuffer.append(ac, 0, i);
            } while(true);
            HistoryRestoreReceiver historyrestorereceiver = receiver;
            HistoryRestoreReceiver.restoreHistory(stringbuffer.toString());
            file.renameTo(new File(HistoryRestoreReceiver.successPath));
            integer = Integer.valueOf(1);
        }
        catch(Exception _ex)
        {
            // Any exception lands here, whether from a missing history file or from restoreHistory
            // itself; the pending marker is renamed to the failure path only if it exists, since
            // createNewFile may itself have thrown.
            File file2 = new File(HistoryRestoreReceiver.failurePath);
            if(file.exists())
                file.renameTo(file2);
            integer = Integer.valueOf(0);
        }
        finally
        {
            // The stream is closed on both outcomes, and an error while closing is swallowed so it
            // cannot replace the result already chosen.
            if(fileinputstream != null)
            {
                try
                {
                    fileinputstream.close();
                }
                catch(Exception _ex) { }
            }
        }
        return integer;
    }
}
