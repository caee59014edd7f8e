/*
 * Keeps a process-wide stack of the app's BaseActivity screens, newest at the top, plus a separate
 * activityCount that clear and removeActivity adjust alongside it. The static lookups go through
 * one lazily created instance and throw NullPointerException until getInstance, or a wrapper such
 * as init, has run. Most of them hand the work to a small task object's trimAndGet. Removal
 * searches from the newest entry and matches by identity. The last two queries ask the system
 * ActivityManager which task is in front instead of reading the stack.
 */
package com.nd.android.pandareader.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareaderlib.log.Logger;

import java.util.List;
import java.util.Objects;
import java.util.Stack;

public class ActivityStack {
    private static ActivityStack instance;
    /**
     * Push order puts the newest entry at the last index, so logActivityStack and removeActivity
     * both walk it from the last index down.
     */
    Stack<BaseActivity> activities = new Stack<>();
    /**
     * Kept apart from activities.size(); size, isEmpty and removeActivity read this count, so any
     * code that changes the stack must change it as well.
     */
    int activityCount = 0;

    private ActivityStack() {
    }

    /**
     * Creates the single instance on the first call; the second null check inside the lock stops
     * two threads that both saw null from each building one.
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    public final void clear() {
        if (this.activities != null) {
            this.activities.clear();
        }
        // Resetting the count with the stack makes size and isEmpty report zero afterwards.
        this.activityCount = 0;
    }

    public static BaseActivity getTopActivity() {
        return (BaseActivity) new StackTopTask(Objects.requireNonNull(instance)).trimAndGet();
    }

    /** Removes the newest activity from the stack and returns it. */
    public static BaseActivity pop() {
        return (BaseActivity) new ActivityStackPopper(Objects.requireNonNull(instance)).trimAndGet();
    }

    /** Pushes the activity, first taking any earlier entry of it off the stack. */
    public static BaseActivity add(BaseActivity activity) {
        return (BaseActivity) new StackPushTask(Objects.requireNonNull(instance), activity).trimAndGet();
    }

    /**
     * Returns null when the activity is null or not on the stack, and the count is left unchanged
     * in that case.
     */
    public static BaseActivity remove(BaseActivity activity) {
        return removeActivity(Objects.requireNonNull(instance), activity);
    }

    public static boolean hasActivityMatching(ActivityPredicate matcher) {
        return getActivityMatching(matcher) != null;
    }

    public static boolean hasActivity(ActivityPredicate matcher) {
        return hasActivityMatching(matcher);
    }

    public static BaseActivity getActivityMatching(ActivityPredicate matcher) {
        return (BaseActivity) new StackFindTask(Objects.requireNonNull(instance), matcher).trimAndGet();
    }

    public static BaseActivity findActivity(ActivityPredicate matcher) {
        return getActivityMatching(matcher);
    }

    public static BaseActivity find(ActivityPredicate matcher) {
        return getActivityMatching(matcher);
    }

    /** fromTop 0 is the newest activity. */
    public static BaseActivity getActivityAt(int index) {
        return (BaseActivity) new StackIndexTask(Objects.requireNonNull(instance), index).trimAndGet();
    }

    public static BaseActivity getActivity(int index) {
        return getActivityAt(index);
    }

    /** The activity under the newest one. */
    public static BaseActivity getPrevious() {
        return getActivityAt(1);
    }

    public static BaseActivity getTopAliveActivity() {
        return (BaseActivity) new StackTopAliveTask(Objects.requireNonNull(instance)).trimAndGet();
    }

    /** A window (dialog, popup) needs a live activity on top to attach to. */
    public static boolean canShowWindow() {
        // Checking instance first means this returns false before initialization instead of
        // hitting the requireNonNull inside getTopAliveActivity.
        return instance != null && getTopAliveActivity() != null;
    }

    public static boolean contains(BaseActivity activity) {
        // Unlike remove, which compares references, Stack.contains compares with equals; it also
        // returns false instead of throwing when no instance exists.
        return instance != null && instance.activities != null && instance.activities.contains(activity);
    }

    public static int size() {
        // Goes through getInstance, so asking for the size also creates the stack if needed; the
        // answer is activityCount, not the list size.
        return getInstance().activityCount;
    }

    public static boolean isEmpty() {
        return getInstance().activityCount <= 0;
    }

    /** The static lookups need the instance; these make sure it exists. */
    public static void init() {
        getInstance();
    }

    public static void ensureInitialized() {
        getInstance();
    }

    public static void update() {
        getInstance();
    }

    public static void refresh() {
        getInstance();
    }

    public final void clearAll() {
        clear();
    }

    /**
     * Shared preparation before an activity is pushed: an activity is on the stack at most once,
     * so any earlier entry of it is taken off.
     */
    static BaseActivity prepareActivity(ActivityStack stack, BaseActivity activity) {
        removeActivity(stack, activity);
        return activity;
    }

    public final int getActivityCount() {
        return this.activityCount;
    }

    /**
     * Logs simple class names newest first, so a stack of Main then Reader logs as [Reader, Main];
     * null entries are skipped and an empty stack logs nothing.
     */
    public final void logActivityStack() {
        if (this.activities != null && this.activities.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder("[");
            for (int i = this.activities.size() - 1; i >= 0; i--) {
                BaseActivity baseActivity = this.activities.get(i);
                if (baseActivity != null) {
                    stringBuilder.append(baseActivity.getClass().getSimpleName());
                    if (i > 0) {
                        stringBuilder.append(", ");
                    }
                }
            }
            Logger.debug(stringBuilder.append("]"));
        }
    }

    // Removes the given activity from the stack and returns it, or null if it is not there.
    static BaseActivity removeActivity(ActivityStack stack, BaseActivity activity) {
        // Walks from the newest entry down to the first identical reference: with [A, B, C] and a
        // count of 3, removing B checks C at index 2, matches B at index 1, removes it and leaves
        // the count at 2.
        if (stack.activityCount > 0 && activity != null) {
            for (int i = stack.activityCount - 1; i >= 0; i--) {
                BaseActivity candidate;
                if (stack.activities != null && !stack.activities.isEmpty()) {
                    candidate = stack.activities.get(i);
                } else {
                    candidate = null;
                }
                if (candidate != null && candidate == activity) {
                    if (stack.activities != null) {
                        stack.activities.remove(i);
                        stack.activityCount--;
                    }
                    return candidate;
                }
            }
        }
        return null;
    }

    public static boolean isAppOnTop() {
        RunningTaskInfo topTaskInfo = getTopTaskInfo();
        // getRunningTasks(1) returns only the frontmost task; the app is on top when that task's
        // top activity belongs to this app's package.
        return topTaskInfo != null && ApplicationInit.packageName.equals(topTaskInfo.topActivity.getPackageName());
    }

    public static boolean isActivityOnTop(Activity topActivity) {
        if (topActivity != null) {
            RunningTaskInfo topTaskInfo = getTopTaskInfo();
            // Compares full component names, so any instance of the same activity class at the
            // front also counts as on top.
            if (topTaskInfo != null && topActivity.getComponentName().equals(topTaskInfo.topActivity)) {
                return true;
            }
        }
        return false;
    }

    private static RunningTaskInfo getTopTaskInfo() {
        // The "activity" service is the ActivityManager; a null or empty task list gives null, and
        // both callers then report false.
        List<RunningTaskInfo> runningTasks = ((ActivityManager) ApplicationInit.appContext.getSystemService("activity")).getRunningTasks(1);
        if (runningTasks == null || runningTasks.isEmpty()) {
            return null;
        }
        return runningTasks.get(0);
    }
}
