package com.nd.android.pandareader.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.nd.android.pandareader.bookshelf.BookShelfActivity;
import com.nd.android.wscc.R;

import android.content.Intent;

import com.nd.android.pandareader.AboutActivity;
import com.nd.android.pandareader.browser.filebrowser.FileBrowser;
import com.nd.android.pandareader.favorite.FavoritesActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.AppHost;

/**
 * H1/H2: the launcher activity opens, builds its side menu and tab bar once the loading step has
 * run, and shows the bookshelf as the first tab.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PandareaderTest {

    public static Pandareader open() throws Exception {
        AppHost.pointAppAtStandIn();
        startTabsInTheGroup();
        Pandareader home = Robolectric.buildActivity(Pandareader.class).setup().get();
        // The shell is built by message 1100, posted once the loading task has finished in the
        // background.
        for (int i = 0; i < 100 && home.tabGroup == null; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return home;
    }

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

    @Test
    public void opensTheTabShellWithTheShelfFirst() throws Exception {
        Pandareader home = open();

        assertNotNull("tab bar built", home.tabGroup);
        assertEquals(0, home.tabGroup.getCurrentTab());
        assertTrue(home.getCurrentActivity() instanceof BookShelfActivity);
        // Ten fixed side-menu entries, less the app recommendation when the build has no ads.
        assertTrue(home.menuItems.size() >= 9);
        assertNotNull(home.findViewById(R.id.list_menu));
        assertEquals(View.VISIBLE, home.findViewById(R.id.panel_shell).getVisibility());
    }

    @Test
    public void sideMenuItemsOpenTheirScreens() throws Exception {
        Pandareader home = open();
        home.menuOpen = true;
        Class<?>[] expected = {FileBrowser.class, FavoritesActivity.class};
        for (int i = 0; i < expected.length; i++) {
            home.itemClickListener.onItemClick(home.menuList, home.menuList, i, i);
            Intent started = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("menu item " + i, started);
            assertEquals(expected[i].getName(), started.getComponent().getClassName());
        }
        int last = home.menuItems.size() - 1;
        home.itemClickListener.onItemClick(home.menuList, home.menuList, last, last);
        assertEquals(AboutActivity.class.getName(), org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }
}
