/*
 * Full-screen waiting activity governed by the static waitEnabled flag. startWaitWith launches it
 * in a new task with an "isOneTime" flag and optional extras. onCreate starts a WaitResultThread
 * for this activity unless waiting was disabled beforehand; in that case it re-enables the flag
 * and finishes at once. The back key clears the flag, after first stopping a sync or file scan
 * when the file browser or bookshelf is on top, and onDestroy sets the flag back to true.
 */
package com.nd.android.pandareader.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.nd.android.pandareader.bookshelf.BookShelfActivity;
import com.nd.android.pandareader.bookshelf.synchro.SynchroManager;
import com.nd.android.pandareader.browser.filebrowser.FileBrowser;
import com.nd.android.pandareader.fileutil.FileUtils;
import com.nd.android.pandareader.home.RepeatNotificationCanceller;
import com.nd.android.wscc.R;

public class Wait extends Activity {
    boolean oneTime = false;
    /**
     * volatile so a write from one thread is seen by the others.
     */
    static volatile boolean waitEnabled = true;
    /**
     * Static, so a "param_interval" value given to one launch carries over to later launches; a
     * zero or missing value leaves the previous one in place.
     */
    static int intervalMillis = 500;
    static Handler uiHandler = new WaitHandler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waiting_layout);
        setProgressBarVisibility(true);
        oneTime = getIntent().getBooleanExtra("isOneTime", false);
        // getExtras is null when the activity starts without extras, and getInt returns 0 for a
        // missing key, which counts as not given.
        if (getIntent().getExtras() != null
                && 0!=getIntent().getExtras().getInt("param_interval")){
           intervalMillis=getIntent().getExtras().getInt("param_interval");
        }
        if (waitEnabled) {
            Thread curThread = new WaitResultThread(this);
            curThread.start();
        } else {
            waitEnabled = true;
            this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        RepeatNotificationCanceller
                .cancelRepeatNotification();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (((ActivityStack.getInstance().getTopActivity() instanceof FileBrowser)
                        || (ActivityStack.getInstance().getTopActivity() instanceof BookShelfActivity))) {
                    // Stops the sync when an automatic sync is running or the sync status is 1,
                    // then clears the flag and returns without checking for a scan.
                    if ((SynchroManager.isSyncRunning() && SynchroManager.loadSettings().isAutoSync())
                            || SynchroManager.getSyncStatus() == 1) {
                        SynchroManager.getFileScanner().cancel();
                        SynchroManager.stopAndRefresh();
                        waitEnabled = false;
                        return false;
                    } else {
                        if (FileUtils.isScanEnabled()) {
                            FileUtils.stopScan();
                            // Returns before the flag is cleared, so stopping a scan leaves
                            // waiting enabled.
                            return false;
                        }
                    }
                }
                waitEnabled = false;
                break;
            }
        }
        // Every path returns false, and super.onKeyDown is never called.
        return false;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reset so the next launch is not treated as already disabled.
        waitEnabled = true;
    }

    public static boolean isWaitEnabled() {
        return waitEnabled;
    }

    /**
     * The wait screen and the TaskThread start independently, so the runnable may begin before the
     * activity appears.
     */
    public static void startWaitThen(Context context, Runnable runnable) {
        Wait.startWaitWith(context, null, false);
        TaskThread thread = new TaskThread(runnable);
        thread.start();
    }

    public static void startWait(Context context) {
        Wait.startWaitWith(context, null, false);
    }

    public static void startWaitWith(Context context, Bundle extras, boolean isOneTime) {
        // A null context does nothing; an empty extras bundle is skipped; NEW_TASK lets a
        // non-activity context start the screen.
        if (null != context) {
            Intent intent = new Intent(context, Wait.class);
            if (null != extras && !extras.isEmpty()) {
                intent.putExtras(extras);
            }
            intent.putExtra("isOneTime", isOneTime);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void disableWait() {
        waitEnabled = false;
    }
}
