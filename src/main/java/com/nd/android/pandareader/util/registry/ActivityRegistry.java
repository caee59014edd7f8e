package com.nd.android.pandareader.util.registry;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Remembers the activities registered with it, without keeping a finished one alive.
 */
public final class ActivityRegistry {
    private static ActivityRegistry instance;

    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private ActivityRegistry() {
    }

    public static synchronized ActivityRegistry getInstance() {
        if (instance == null) {
            instance = new ActivityRegistry();
        }
        return instance;
    }

    /**
     * A null activity is ignored, and one already registered is not added twice. Entries whose
     * activity has been collected are dropped on the way.
     */
    public final synchronized void register(Activity activity) {
        if (activity == null) {
            return;
        }
        Iterator<WeakReference<Activity>> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity registered = iterator.next().get();
            if (registered == null) {
                iterator.remove();
            } else if (registered == activity) {
                return;
            }
        }
        activities.add(new WeakReference<>(activity));
    }
}
