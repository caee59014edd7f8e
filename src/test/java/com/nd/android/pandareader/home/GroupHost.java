package com.nd.android.pandareader.home;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test support: lets Robolectric host the launcher's tabs, which are activities that the group
 * starts through LocalActivityManager, as a device does.
 */
public final class GroupHost {

    /**
     * The tabs are activities started in the group by LocalActivityManager. On SDK 35 the launch
     * asks the system context whether the intent is an SDK-sandbox one; Robolectric has no system
     * context, so the flag for that check is turned off as on the devices before it.
     */
    public static void startTabsInTheGroup() throws Exception {
        com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl();
        flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        java.lang.reflect.Field field = com.android.sdksandbox.flags.Flags.class.getDeclaredField("FEATURE_FLAGS");
        field.setAccessible(true);
        field.set(null, flags);
        // Robolectric hands a bound connection no binder of its own; the shelf binds the download
        // service, so it gets that service's binder.
        android.app.Application app = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, com.nd.android.pandareader.download.DownloadManagerService.class),
                Robolectric.buildService(com.nd.android.pandareader.download.DownloadManagerService.class).create().get().onBind(null));
        // Robolectric's Activity.getParent answers from its own record, not from the group that
        // started the tab; the tab activities ask for their group through it.
        java.lang.reflect.Field parent = android.app.Activity.class.getDeclaredField("mParent");
        parent.setAccessible(true);
        app.registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityPreCreated(android.app.Activity activity, android.os.Bundle state) {
                try {
                    if (parent.get(activity) != null) {
                        org.robolectric.Shadows.shadowOf(activity).setParent((android.app.Activity) parent.get(activity));
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            @Override public void onActivityCreated(android.app.Activity activity, android.os.Bundle state) {}
            @Override public void onActivityStarted(android.app.Activity activity) {}
            // ...and its getCurrentActivity from its own record, not the group's resumed child.
            @Override public void onActivityResumed(android.app.Activity activity) {
                if (activity.getParent() instanceof android.app.ActivityGroup) {
                    org.robolectric.Shadows.shadowOf((android.app.ActivityGroup) activity.getParent()).setCurrentActivity(activity);
                }
            }
            @Override public void onActivityPaused(android.app.Activity activity) {}
            @Override public void onActivityStopped(android.app.Activity activity) {}
            @Override public void onActivitySaveInstanceState(android.app.Activity activity, android.os.Bundle state) {}
            @Override public void onActivityDestroyed(android.app.Activity activity) {}
        });
    }
}
