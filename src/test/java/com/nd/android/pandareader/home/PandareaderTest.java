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

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.view.KeyEvent;

import com.nd.android.pandareader.AdaptConfig;
import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.bookshelf.BookTag;
import com.nd.android.pandareader.zone.style.StyleActivity;
import com.nd.android.pandareader.common.guide.GuideStateManager;
import com.nd.android.pandareader.common.guide.ShelfGuideActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.AppHost;

/**
 * The launcher activity opens, builds its side menu and tab bar once the loading step has
 * run, and shows the bookshelf as the first tab.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PandareaderTest {

    public static Pandareader open() throws Exception {
        return launch().get();
    }

    /** The launcher as {@link #open()} opens it, with its controller, to pause and resume it as the system does. */
    public static ActivityController<Pandareader> launch() throws Exception {
        AppHost.pointAppAtStandIn();
        GroupHost.startTabsInTheGroup();
        ActivityController<Pandareader> launcher = Robolectric.buildActivity(Pandareader.class).setup();
        Pandareader home = launcher.get();
        // The shell is built by message 1100, posted once the loading task has finished in the
        // background.
        for (int i = 0; i < 100 && home.tabGroup == null; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        closeTheShelfGuide(launcher);
        frames(home, () -> false, 10);
        return launcher;
    }

    /**
     * Runs the main looper with frames drawn as the system would (so that scrolls, such as the
     * shelf's pager to its books, end) until the condition holds, for at most the given frames.
     */
    public static void frames(Activity home, java.util.function.BooleanSupplier done, int most) throws InterruptedException {
        android.graphics.Canvas frame = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(320, 470, android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < most && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            home.getWindow().getDecorView().draw(frame);
            Thread.sleep(20);
        }
    }

    /**
     * While the shelf guide is due (a new install), the shelf starts it over the launcher for a
     * result. Robolectric only records that start; here it comes to the front as on a phone: the
     * system pauses the launcher (whose pause lets the loading panel go), the user pages to the
     * guide's end and taps its start button, and the launcher gets the result and resumes.
     */
    public static void closeTheShelfGuide(ActivityController<Pandareader> launcher) throws Exception {
        // the shelf marks the guide shown and starts it 800 ms later
        for (int i = 0; i < 100 && AdaptConfig.getInstance().isWizardEnabled()
                && (GuideStateManager.getInstance().isGuideNeeded()
                        || i < 20 && shadowOf(launcher.get()).peekNextStartedActivityForResult() == null); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        IntentForResult guide = shadowOf(launcher.get()).peekNextStartedActivityForResult();
        if (guide == null || !ShelfGuideActivity.class.getName().equals(guide.intent.getComponent().getClassName())) {
            return;
        }
        shadowOf(launcher.get()).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        launcher.pause();
        ActivityController<ShelfGuideActivity> shown = Robolectric.buildActivity(ShelfGuideActivity.class, guide.intent).setup();
        View pager = shown.get().findViewById(R.id.guid_view_flow);
        Taps.swipe(pager, -pager.getWidth() * 0.6f);
        frames(shown.get(), () -> false, 20);
        Taps.tap(shown.get().findViewById(R.id.start));
        shown.pause().stop().destroy();
        shadowOf(launcher.get()).receiveResult(guide.intent, Activity.RESULT_CANCELED, null);
        launcher.resume();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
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

    /** The first shown view under root that matches, in drawing order. */
    public static View shown(View root, java.util.function.Predicate<View> match) {
        return com.nd.android.pandareader.zone.novelzone.StandInChapterList.find(root, v -> v.isShown() && match.test(v));
    }

    public static View text(View root, String text) {
        return shown(root, v -> v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText()));
    }

    /** The contrast ratio (WCAG) of a text's colour on its face's, as a name is checked: 4.5 or more reads. */
    public static float contrast(int text, int face) {
        float[] light = {android.graphics.Color.luminance(text), android.graphics.Color.luminance(face)};
        return (Math.max(light[0], light[1]) + 0.05f) / (Math.min(light[0], light[1]) + 0.05f);
    }

    /** The colour of the first opaque colour face behind the view. */
    public static int face(View view) {
        while (!(view.getBackground() instanceof android.graphics.drawable.ColorDrawable)
                || android.graphics.Color.alpha(((android.graphics.drawable.ColorDrawable) view.getBackground()).getColor()) < 255) {
            view = (View) view.getParent();
        }
        return ((android.graphics.drawable.ColorDrawable) view.getBackground()).getColor();
    }

    /** The commonest pixel of the view's box on the drawn screen: the face its text is read on. */
    public static int commonest(android.graphics.Bitmap shot, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        java.util.Map<Integer, Integer> seen = new java.util.HashMap<>();
        for (int y = Math.max(at[1], 0); y < Math.min(at[1] + view.getHeight(), shot.getHeight()); y++) {
            for (int x = Math.max(at[0], 0); x < Math.min(at[0] + view.getWidth(), shot.getWidth()); x++) {
                seen.merge(shot.getPixel(x, y), 1, Integer::sum);
            }
        }
        return java.util.Collections.max(seen.entrySet(), java.util.Map.Entry.comparingByValue()).getKey();
    }

    /**
     * Draws the window as a frame of the system would show it now. The system's frame sets the
     * window's drawing time, by which a view's ended slide (the side menu's) is drawn at its end;
     * Robolectric draws no frame of its own, so the time is set here as that frame would.
     */
    public static void drawNow(View window, android.graphics.Bitmap shot) {
        org.robolectric.util.ReflectionHelpers.setField(org.robolectric.util.ReflectionHelpers.getField(window, "mAttachInfo"),
                "mDrawingTime", android.os.SystemClock.uptimeMillis());
        window.draw(new android.graphics.Canvas(shot));
    }

    /**
     * On a new install: once the start settles the loading panel is gone, so the launcher hands
     * on a finger's taps (a shelf book opens in its reader, a store row opens its book's page in
     * the store tab) and keys (menu opens the side menu over the shelf).
     */
    @Test
    public void onANewInstallTheLoadingPanelGoesAndTouchesAndKeysReachTheTabs() throws Exception {
        java.io.File book = com.nd.android.pandareader.bookshelf.BookShelfActivityTest.putBook("new install.txt");
        Pandareader home = open();
        assertEquals(View.GONE, home.findViewById(R.id.loading).getVisibility());

        Taps.tap(shown(home.getCurrentActivity().getWindow().getDecorView(), v -> v.getTag() instanceof BookTag
                && book.equals(((BookTag) v.getTag()).getFile())));
        Intent reader = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(book.getAbsolutePath(), reader.getStringExtra("absolutePath"));

        View window = home.getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertTrue(home.isMenuOpen());
        // a second press closes it (the menu takes none within 200 ms of the last)
        Thread.sleep(300);
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));

        Taps.tap(text(home.findViewById(R.id.tab_group), home.getString(R.string.pad_text_shop)));
        frames(home, () -> text(window, "Author 1") != null, 300);
        frames(home, () -> false, 10);
        // the row's cover, at its top (the page shows the top of the row)
        View row = text(window, "Author 1");
        while (row.findViewById(R.id.cover) == null) {
            row = (View) row.getParent();
        }
        Taps.bringUp(row.findViewById(R.id.cover));
        Taps.tap(row.findViewById(R.id.cover));
        assertTrue(home.getCurrentActivity() instanceof StyleActivity);
        assertTrue(home.getCurrentActivity().getIntent().getStringExtra("code_visit_url").endsWith("act=3001&id=detail&book=1)"));
    }

    /**
     * The start's intent_url: a WeChat link to a book, opened while the store tab is shown, brings the
     * launcher back with the book's page in the store tab.
     */
    @Test
    public void aLinkOpenedOverTheStoreTabShowsItsPageThere() throws Exception {
        ActivityController<Pandareader> launcher = launch();
        Pandareader home = launcher.get();
        Taps.tap(text(home.findViewById(R.id.tab_group), home.getString(R.string.pad_text_shop)));
        frames(home, () -> text(home.getWindow().getDecorView(), "Author 1") != null, 300);

        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("YOUR_WECHAT_APP_ID://bookid=1005&restype=8"));
        Intent started = shadowOf(Robolectric.buildActivity(com.nd.android.pandareader.wxapi.WXURLActivity.class, link)
                .setup().get()).getNextStartedActivity();
        launcher.newIntent(started);
        frames(home, () -> false, 10);
        assertEquals(1, home.tabGroup.getCurrentTab());
        assertTrue(home.getCurrentActivity() instanceof StyleActivity);
        assertEquals(started.getStringExtra("intent_url"), home.getCurrentActivity().getIntent().getStringExtra("code_visit_url"));
        // the page is that book's: its name shows
        frames(home, () -> text(home.getWindow().getDecorView(), "Long Voyage") != null, 300);
        assertNotNull(text(home.getWindow().getDecorView(), "Long Voyage"));
    }

    @Test
    public void sideMenuItemsOpenTheirScreens() throws Exception {
        Pandareader home = open();
        View window = home.getWindow().getDecorView();
        // menu closed: no letter of its rows shows anywhere over the shelf, title bar to tab bar
        java.util.Set<Integer> menuInk = new java.util.HashSet<>();
        for (int i = 0; i < home.menuList.getChildCount(); i++) {
            menuInk.add(((android.widget.TextView) ((android.view.ViewGroup) home.menuList.getChildAt(i)).getChildAt(0)).getCurrentTextColor());
        }
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(320, 470, android.graphics.Bitmap.Config.ARGB_8888);
        window.draw(new android.graphics.Canvas(shot));
        int seen = 0;
        for (int y = 0; y < home.tabGroup.getTop(); y++) {
            for (int x = 0; x < shot.getWidth(); x++) {
                seen += menuInk.contains(shot.getPixel(x, y)) ? 1 : 0;
            }
        }
        assertEquals("menu text pixels on the shelf", 0, seen);
        // the title bar's "App name" and "Syn label" read on its face
        View bar = home.getCurrentActivity().findViewById(R.id.shelf_titlebar);
        int face = ((android.graphics.drawable.ColorDrawable) bar.getBackground()).getColor();
        for (int ink : new int[] {((android.widget.TextView) bar.findViewById(R.id.label_top)).getCurrentTextColor(),
                home.getResources().getColor(R.color.topbar_center_color)}) {
            assertTrue(Integer.toHexString(ink), contrast(ink, face) >= 4.5f);
        }
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        frames(home, () -> false, 10);
        // Each row of the open menu reads on the face under it, as drawn and pressed or selected, in their own colours
        drawNow(window, shot);
        for (int i = 0; i < home.menuList.getChildCount(); i++) {
            android.widget.TextView row = (android.widget.TextView) ((android.view.ViewGroup) home.menuList.getChildAt(i)).getChildAt(0);
            int rest = row.getTextColors().getDefaultColor();
            for (int state : new int[] {0, android.R.attr.state_pressed, android.R.attr.state_selected}) {
                int ink = state == 0 ? row.getCurrentTextColor() : row.getTextColors().getColorForState(new int[] {state}, rest);
                float ratio = contrast(ink, commonest(shot, row));
                assertTrue(row.getText() + " " + state + " " + ratio, ratio >= 4.5f && (state == 0 || ink != rest));
            }
        }
        int last = home.menuItems.size() - 1;
        int[] rows = {0, 1, last};
        Class<?>[] expected = {FileBrowser.class, FavoritesActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            home.menuList.setSelection(rows[i]);
            frames(home, () -> false, 5);
            Taps.tap(home.menuList.getChildAt(rows[i] - home.menuList.getFirstVisiblePosition()));
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("menu item " + rows[i], started);
            assertEquals(expected[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void theReviewTabShowsItsPageAndTheShelfTabComesBack() throws Exception {
        com.nd.android.pandareader.bookshelf.BookShelfActivityTest.putBook("Empty Byre.txt");
        Pandareader home = open();

        Taps.tap(text(home.tabGroup, home.getString(R.string.label_pyh)));
        assertEquals(2, home.tabGroup.getCurrentTab());
        assertTrue(home.getCurrentActivity() instanceof com.nd.android.pandareader.zone.PyhActivity);

        frames(home, () -> false, 5);
        // Each tab's title reads on the bar or the thumb drawn under it, the selected one in its own colour
        View window = home.getWindow().getDecorView();
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        window.draw(new android.graphics.Canvas(shot));
        int[] titles = {R.string.label_bookcase, R.string.pad_text_shop, R.string.label_pyh, R.string.usergrade_label, R.string.label_last};
        for (int title : titles) {
            android.widget.TextView tab = (android.widget.TextView) text(home.tabGroup, home.getString(title));
            int[] at = new int[2];
            tab.getLocationInWindow(at);
            float ratio = contrast(tab.getCurrentTextColor(), shot.getPixel(at[0] + 1, at[1] + 1));
            assertTrue(tab.getText() + " " + ratio, ratio >= 4.5f);
        }
        org.junit.Assert.assertNotEquals(((android.widget.TextView) text(home.tabGroup, home.getString(R.string.label_bookcase))).getCurrentTextColor(),
                ((android.widget.TextView) text(home.tabGroup, home.getString(R.string.label_pyh))).getCurrentTextColor());
        Taps.tap(text(home.tabGroup, home.getString(R.string.label_bookcase)));
        assertTrue(home.getCurrentActivity() instanceof BookShelfActivity);
        // and a book's name on the shelf's face
        frames(home, () -> text(window, "Empty Byre") != null, 50);
        android.widget.TextView name = (android.widget.TextView) text(window, "Empty Byre");
        float ratio = contrast(name.getCurrentTextColor(), face(name));
        assertTrue("shelf name " + ratio, ratio >= 4.5f);
        // In list mode (its button) the book's name and its size read on the list's face
        Taps.tap(shown(window, v -> v.getId() == R.id.btn_bs_shelf_list));
        java.util.function.Supplier<View> listed = () -> shown(window, v -> v.getId() == R.id.name
                && "Empty Byre".contentEquals(((android.widget.TextView) v).getText()));
        frames(home, () -> listed.get() != null, 50);
        drawNow(window, shot);
        View row = (View) listed.get().getParent();
        for (int id : new int[] {R.id.name, R.id.discript}) {
            android.widget.TextView line = (android.widget.TextView) row.findViewById(id);
            ratio = contrast(line.getCurrentTextColor(), commonest(shot, line));
            assertTrue("list " + line.getText() + " " + ratio, ratio >= 4.5f);
        }
    }

    private static int tabIcon(android.view.ViewGroup group, int tab) {
        java.util.ArrayList<android.widget.Button> buttons = new java.util.ArrayList<android.widget.Button>();
        java.util.ArrayDeque<View> open = new java.util.ArrayDeque<View>();
        open.add(group);
        while (!open.isEmpty()) {
            View view = open.poll();
            if (view instanceof android.widget.Button) {
                buttons.add((android.widget.Button) view);
            } else if (view instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                    open.add(((android.view.ViewGroup) view).getChildAt(i));
                }
            }
        }
        return org.robolectric.Shadows.shadowOf(buttons.get(tab).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    /**
     * Signed in from the shelf (its sync button asks a guest to sign in), the account tab's
     * icon shows the badge of the reader's cloud shelf.
     */
    @Test
    public void afterSignInTheAccountTabShowsTheCloudShelfBadge() throws Exception {
        Pandareader home = open();
        assertEquals(R.drawable.tab_accout_selector, tabIcon(home.tabGroup, 3));

        org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        com.nd.android.pandareader.bookshelf.BookShelfActivityTest.press(
                home.getCurrentActivity().findViewById(R.id.panel_btn_sync), () -> app.peekNextStartedActivity() != null);
        com.nd.android.pandareader.zone.sessionmanage.StandInAccount.submit(Robolectric.buildActivity(
                com.nd.android.pandareader.zone.sessionmanage.UserLoginActivity.class, app.getNextStartedActivity())
                .setup().get(), "reader01", "secret01");
        frames(home, () -> com.nd.android.pandareader.zone.sessionmanage.SessionManager.getBookshelf() != null, 150);

        // stubs/data/home-shelf/remote_shelf.txt lists three books.
        assertEquals(3, com.nd.android.pandareader.zone.sessionmanage.SessionManager.getBookshelf().count);
        assertEquals(R.drawable.tab_accout_message_selector, tabIcon(home.tabGroup, 3));
    }
}
