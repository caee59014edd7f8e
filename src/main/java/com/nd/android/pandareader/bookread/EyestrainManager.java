/*
 * Schedules a one-shot rest reminder while the user reads and opens the rest screen when it fires.
 * startTimer hands off to TimerStarter on a new thread, which picks an interval from the
 * eye-strain setting and schedules a RestTimerTask. That task posts message 0 to the shared
 * handler, which calls launchEyestrain, and then cancels the timer. The static timer, the
 * timerActive flag and the handler are shared across these threads without locking, and
 * cancelTimer clears the timer so the next startTimer can schedule afresh.
 */
package com.nd.android.pandareader.bookread;

import android.content.Intent;
import android.os.Handler;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.pandareader.g.QaConfig;
import com.nd.android.pandareaderlib.log.Logger;

import java.util.Timer;

/**
 * 休息管理
 */
public final class EyestrainManager {
    /**
     * Delay before the reminder in milliseconds, indexed by the eye-strain setting. Index 0 is -1,
     * which TimerStarter treats as off, and indexes 1 to 5 run from 5 to 60 minutes.
     */
    public static final long[] longIntervals = {
            -1, 300000L, 900000L, 1800000L, 2700000L, 3600000L,
    };

    /**
     * Shorter delays used when QaConfig reports ready, from 30 seconds up to 10 minutes for
     * indexes 1 to 5.
     */
    public static final long[] shortIntervals = {
            -1, 30000L, 60000L, 180000L, 300000L, 600000L,
    };

    protected static boolean suspended;
    private static boolean dismissed;
    public static boolean timerActive;
    static Timer eyestrainTimer;  // 休息时间计时
    static Handler handler;

    static {
        // Handler() binds to the looper of the thread that first initializes this class, so that
        // thread must have a looper or construction throws.
        handler = new EyestrainHandler();
    }
    /*
     * 开启休息时间计时
	 */
    public static void startTimer() {
        new Thread(new TimerStarter()).start();
    }


    public static void cancelTimer() {
        if (eyestrainTimer != null) {
            // The flag goes false before cancel, so a task that has not yet checked it sends
            // nothing.
            EyestrainManager.timerActive = false;
            eyestrainTimer.cancel();
            eyestrainTimer = null;
        }
        Logger.debug("-- clean timer --");
    }

    public static void launchEyestrain() {
        ActivityStack stack = ActivityStack.getInstance();
        BaseActivity top = stack.getTopActivity();
        if (top != null) {
            top.startActivity(new Intent(top, EyestrainActivity.class));
        }
    }

    public static boolean isSuspended() {
        return suspended;
    }

    public static void setSuspended(boolean suspended) {
        EyestrainManager.suspended = suspended;
    }

    public static boolean isDismissed() {
        return dismissed;
    }

    public static void setDismissed(boolean dismissed) {
        EyestrainManager.dismissed = dismissed;
    }

    /**
     * True only when the top of the activity stack is one of the listed viewer categories; an
     * empty stack or a null category gives false.
     */
    public static boolean isReadingPage() {
        boolean bRet = false;
        ActivityStack stack = ActivityStack.getInstance();
        BaseActivity top = stack.getTopActivity();
        if (top != null) {
            ViewerCategory curActype = top.getActivityType();
            if (curActype != null) {
                bRet = curActype == ViewerCategory.text_view
                || curActype == ViewerCategory.ndz_chapter
                || curActype == ViewerCategory.text_chapter
                || curActype == ViewerCategory.ro_chapter
                || curActype == ViewerCategory.magazine
                || curActype == ViewerCategory.magazine_online
                || curActype == ViewerCategory.ndbtype1
                || curActype == ViewerCategory.ndbtype1_online
                || curActype == ViewerCategory.html_viewer
                || curActype == ViewerCategory.comic
                || curActype == ViewerCategory.cartoon_online
                || curActype == ViewerCategory.view_image
                || curActype == ViewerCategory.vip_image
                || curActype == ViewerCategory.vip_book_chapter
                || curActype == ViewerCategory.chm_index2
                || curActype == ViewerCategory.chm_viewer2
                || curActype == ViewerCategory.epub_info
                || curActype == ViewerCategory.umd_cartoon_browser
                || curActype == ViewerCategory.image_browser
                || curActype == ViewerCategory.pdf_viewer
                || curActype == ViewerCategory.pdf_info;
            }
        }
        return bRet;
    }

    public static long getIntervalMillis(int index) {
        // The index must be 0 to 5, or the array access throws.
        if (QaConfig.getInstance().isConfigReady())
            return shortIntervals[index];
        return longIntervals[index];
    }
}
