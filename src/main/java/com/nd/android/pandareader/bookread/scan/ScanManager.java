/*
 * Keeps one shared set of scan settings that ScanTask reads. Callers set targetDir, ndbInfo, zone
 * and fileList and call markShouldScan before startScan. The task imports files only when
 * shouldScan is set, and its onPostExecute calls reset, which clears every field. Each scan must
 * therefore be set up again.
 */
package com.nd.android.pandareader.bookread.scan;

import com.nd.android.pandareader.zone.ndaction.NdActionUrl;
import com.nd.android.pandareaderlib.parser.ndb.layer.TextStyle;

import java.io.File;
import java.util.ArrayList;

public class ScanManager
{
    private static ScanManager instance;

    private boolean running = false;

    private String dirPath = "";

    boolean shouldScan;

    String targetDir;

    TextStyle ndbInfo;

    NdActionUrl zone;

    ArrayList<File> fileList;

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both passed the outer check from creating two instances.
     */
    public static ScanManager getInstance()
    {
        if (null == instance)
        {
            synchronized (ScanManager.class)
            {
                if (null == instance)
                {
                    instance = new ScanManager();
                }
            }
        }

        return instance;
    }

    private ScanManager()
    {
    }

    public final void reset()
    {
        running = false;
        dirPath = "";
        shouldScan = false;
        targetDir = "";
        ndbInfo = null;
        zone = null;
        fileList = null;
    }

    /**
     * Each call runs a new ScanTask. This method does not set running; only markRunning does.
     */
    public final void startScan(ScanListener listener)
    {
        ScanTask task = new ScanTask(this, listener);
        task.execute();
    }

    public final boolean isRunning()
    {
        return running;
    }

    public final void markRunning()
    {
        running = true;
    }

    public final String getDirPath()
    {
        return dirPath;
    }

    public final void setDirPath(String dirPath)
    {
        this.dirPath = dirPath;
    }

    public final boolean isShouldScan()
    {
        return shouldScan;
    }

    public final void markShouldScan()
    {
        shouldScan = true;
    }

    public final void setTargetDir(String targetDir)
    {
        this.targetDir = targetDir;
    }    
    
    public final void setNdbInfo(TextStyle ndbInfo)
    {
        this.ndbInfo = ndbInfo;
    }
    
    public final TextStyle getNdbInfo()
    {
        return ndbInfo;
    }

    public final void setZone(NdActionUrl zone)
    {
        this.zone = zone;
    }

    public final void setFileList(ArrayList<File> fileList)
    {
        this.fileList = fileList;
    }
}
