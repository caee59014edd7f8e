package com.nd.android.pandareader.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.view.View;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareader.setting.Setting;
import com.nd.android.pandareader.setting.SettingHub;
import com.nd.android.pandareader.setting.color.TypefaceActivity;
import com.nd.android.pandareader.setting.color.TypefaceManager;
import com.nd.android.pandareader.zone.sessionmanage.SessionJobsTest;
import com.nd.android.pandareader.zone.sessionmanage.StandInAccount;
import com.nd.android.wscc.R;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import com.nd.miniserver.FileTransferActivity;
import com.nd.miniserver.FileTransferJobTest;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.AppHost;

/**
 * The shelf tab lists the books in the shelf folder on its pages, and a tap on a book opens
 * it in a reader.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w320dp-h533dp-hdpi")
public class BookShelfActivityTest {

    public static BookShelfActivity openShelf() throws Exception {
        return (BookShelfActivity) PandareaderTest.open().getCurrentActivity();
    }

    public static File putBook(String name) throws Exception {
        AppHost.pointAppAtStandIn();
        // A device has room on its card; Robolectric's StatFs has none until told.
        org.robolectric.shadows.ShadowStatFs.registerStats(StorageUtils.externalDir, 10000, 10000, 10000);
        File book = new File(StorageUtils.getStorageDir(), name);
        book.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(book)) {
            out.write("A short book.\n".getBytes("UTF-8"));
        }
        return book;
    }

    /**
     * The side menu's Settings make the app's font folder, and a font downloaded from
     * their font screen its download folder; the shelf shows the books and neither folder.
     */
    @Test
    public void listsTheShelfFolderBooksOnItsPages() throws Exception {
        File book = putBook("shelf book.txt");
        StandInAccount.pointAtStandIn();
        StandInAccount.signIn("reader01", "secret01");
        Setting hub = SettingHub.open();
        SettingHub.tap(hub.getLocalActivityManager().getActivity("Module1").findViewById(R.id.label_font_style));
        TypefaceActivity fonts = Robolectric.buildActivity(TypefaceActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        PandareaderTest.frames(fonts, () -> PandareaderTest.text(fonts.getWindow().getDecorView(), "Plainhand") != null, 300);
        View row = PandareaderTest.text(fonts.getWindow().getDecorView(), "Plainhand");
        while (row.findViewById(R.id.btn_typeface_install) == null) {
            row = (View) row.getParent();
        }
        Taps.tap(row.findViewById(R.id.btn_typeface_install));
        PandareaderTest.frames(fonts, () -> TypefaceManager.hasFontFile("Plainhand"), 300);
        File[] appFolders = {new File(StorageUtils.getStorageDir(), fonts.getString(R.string.font)),
                new File(StorageUtils.getStorageDir(), fonts.getString(R.string.label_typeface))};
        BookShelfActivity shelf = openShelf();

        assertNotNull(shelf.bookFiles);
        assertTrue(shelf.bookFiles.contains(book));
        for (File folder : appFolders) {
            assertTrue(folder.isDirectory());
            assertFalse(shelf.bookFiles + "", shelf.bookFiles.contains(folder));
        }
        // At the library root the pager holds the library page in front of the book pages.
        assertTrue(shelf.isAtLibraryRoot());
        assertEquals(2, shelf.pagerAdapter.getCount());
    }

    /** The shown cover of that file on the shelf's pages. */
    static View coverOf(BookShelfActivity shelf, File file) {
        return PandareaderTest.shown(shelf.getWindow().getDecorView(),
                v -> v.getTag() instanceof BookTag && file.equals(((BookTag) v.getTag()).getFile()));
    }

    @Test
    public void aTapOnAFolderShowsItsBooksAndATapOnOneOpensItsReader() throws Exception {
        File book = putBook("Poems/tapped book.txt");
        Pandareader home = PandareaderTest.open();
        BookShelfActivity shelf = (BookShelfActivity) home.getCurrentActivity();
        // The folder holding a book shows the cover made of its books, not the empty folder's.
        PandareaderTest.frames(home, () -> shadowOf(((BookShelfImageView) coverOf(shelf, book.getParentFile())).getDrawable())
                .getCreatedFromResId() != R.drawable.shelf_book_empty_cover, 30);
        assertTrue(shadowOf(((BookShelfImageView) coverOf(shelf, book.getParentFile())).getDrawable())
                .getCreatedFromResId() != R.drawable.shelf_book_empty_cover);

        Taps.tap(coverOf(shelf, book.getParentFile()));
        PandareaderTest.frames(home, () -> coverOf(shelf, book) != null, 20);
        assertEquals(book.getParentFile(), shelf.currentFolder);
        Taps.tap(coverOf(shelf, book));

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.nd.android.pandareader.bookread.text.TextViewerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(book.getAbsolutePath(), started.getStringExtra("absolutePath"));
    }

    @Test
    public void searchingTheShelfKeepsTheMatchingBooks() throws Exception {
        File wanted = putBook("moonlight tales.txt");
        File other = putBook("river songs.txt");
        BookShelfActivity shelf = openShelf();
        // The search box says what it is for, in grid and in list mode, at 4.5:1 or more on its face
        View window = shelf.getParent().getWindow().getDecorView();
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        for (int mode : new int[] {R.id.btn_bs_shelf_list, R.id.btn_bs_list_flow}) {
            PandareaderTest.frames((Pandareader) shelf.getParent(), () -> false, 5);
            PandareaderTest.drawNow(window, shot);
            SessionJobsTest.hintReads((android.widget.EditText) PandareaderTest.shown(window, v -> v.getId() == R.id.search_text), shelf.getString(R.string.hite_search), shot);
            Taps.tap(PandareaderTest.shown(window, v -> v.getId() == mode));
        }

        // A tap on the search field turns its page's sort buttons into the search button.
        View field = PandareaderTest.shown(shelf.getWindow().getDecorView(), v -> v.getId() == R.id.search_text);
        Taps.tap(field);
        ((android.widget.EditText) field).setText("moonlight");
        // The shelf swallows the first touch down after the field's (isSearchClosing), so the
        // search button takes the second tap.
        View search = PandareaderTest.shown(shelf.getWindow().getDecorView(), v -> v.getId() == R.id.btn_search);
        Taps.tap(search);
        Taps.tap(search);
        for (int i = 0; i < 50 && shelf.isSearching && !shelf.bookFiles.contains(wanted); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertTrue(shelf.isSearching);
        assertTrue(shelf.bookFiles.contains(wanted));
        assertTrue(!shelf.bookFiles.contains(other));
    }

    /**
     * In edit mode a tap on a folder opens its panel, whose list shows its books in rows of three;
     * a book's delete button there deletes the book. The folder's own delete button deletes it
     * with the books left.
     */
    @Test
    public void inEditModeAFoldersDeleteButtonDeletesItWithItsBooks() throws Exception {
        File book = putBook("Old Poems/in folder.txt");
        File other = putBook("Old Poems/deleted from the panel.txt");
        Pandareader home = PandareaderTest.open();
        BookShelfActivity shelf = (BookShelfActivity) home.getCurrentActivity();
        File folder = book.getParentFile();
        Taps.longPress(coverOf(shelf, folder));
        PandareaderTest.frames(home, () -> false, 10);

        Taps.tap(coverOf(shelf, folder));
        PandareaderTest.frames(home, () -> false, 10);
        View list = shelf.findViewById(R.id.folder_file_list);
        View cover = PandareaderTest.shown(list, v -> v.getTag() instanceof BookTag && other.equals(((BookTag) v.getTag()).getFile()));
        assertTrue(cover.getWidth() + " of " + list.getWidth(), cover.getWidth() > list.getWidth() / 4);
        Taps.tap(((View) cover.getParent()).findViewById(R.id.shelf_delete));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        Taps.tap(ShelfGridOrganiseTest.find(dialog.getWindow().getDecorView(), android.widget.Button.class,
                shelf.getString(R.string.common_btn_confirm)));
        assertFalse(other.exists());
        assertTrue(book.exists());
        Taps.tap(shelf.findViewById(R.id.edit_empty));

        Taps.tap(ShelfGridOrganiseTest.cellOf(shelf, folder).findViewById(R.id.shelf_delete));
        dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        Taps.tap(ShelfGridOrganiseTest.find(dialog.getWindow().getDecorView(), android.widget.Button.class,
                shelf.getString(R.string.common_btn_confirm)));

        assertTrue(!folder.exists());
        assertTrue(!shelf.bookFiles.contains(folder));
    }

    @Test
    public void theShelfLeavesTheRemovedCardAndComesBackWhenItIsMounted() throws Exception {
        BookShelfActivity shelf = openShelf();
        File book = putBook("after mount.txt");
        android.net.Uri card = android.net.Uri.parse("file://" + StorageUtils.externalDir);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, card));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(shelf.currentFolder.getAbsolutePath().startsWith(StorageUtils.getInternalAppDir()));

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, card));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(new File(StorageUtils.getStorageDir()), shelf.currentFolder);
        assertTrue(shelf.bookFiles.contains(book));
    }

    /** A book posted to the Wi-Fi transfer server at url as a browser's upload form sends it; the file it lands in. */
    private static File post(String url, String name) throws Exception {
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(url + "/upload").openConnection();
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        try (java.io.OutputStream out = post.getOutputStream()) {
            out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                    + "\"\r\nContent-Type: text/plain\r\n\r\nA book sent from the PC.\n\r\n--XyZ--\r\n").getBytes("UTF-8"));
        }
        assertEquals(303, post.getResponseCode());
        return new File(StorageUtils.getStorageDir(), name);
    }

    /**
     * Books that come while the launcher is away join the shelf when it comes back, which
     * builds its pages again from the ones it had: two written to the card (a page more), then two
     * sent from a browser through the side menu's Wi-Fi transfer, then two more written (once
     * the menu's slide had left the shelf's pending layout undone, so their page was never laid out).
     */
    @Test
    public void booksAddedWhileAwayJoinTheShelfWhenItComesBack() throws Exception {
        // One page of books (nine a page)
        for (int i = 1; i <= 8; i++) {
            putBook("on the shelf " + i + ".txt");
        }
        FileTransferJobTest.phoneOnWifiAtThisMachine();
        ActivityController<Pandareader> launcher = PandareaderTest.launch();
        Pandareader home = launcher.get();
        BookShelfActivity shelf = (BookShelfActivity) home.getCurrentActivity();
        launcher.pause();
        comesBackWith(launcher, shelf, write("written 1.txt", "written 2.txt"));

        View window = home.getWindow().getDecorView();
        window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MENU));
        window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_MENU));
        PandareaderTest.frames(home, () -> false, 10);
        Taps.tap(PandareaderTest.text(home.findViewById(R.id.list_menu), home.getString(R.string.title_wifi_transfer)));
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        launcher.pause();
        FileTransferActivity transfer = Robolectric.buildActivity(FileTransferActivity.class, started).setup().get();
        String url = FileTransferJobTest.waitForAddress(transfer);
        File one = post(url, "sent one.txt"), two = post(url, "sent two.txt");
        Taps.tap(transfer.findViewById(R.id.common_back));
        assertTrue(transfer.isFinishing());
        comesBackWith(launcher, shelf, one, two);
        // the side menu closed, slides reach each one's page and a tap opens it
        launcher.pause();
        File[] more = write("written 3.txt", "written 4.txt");
        comesBackWith(launcher, shelf, more);
        com.nd.android.pandareader.setting.SettingHub.press(home, android.view.KeyEvent.KEYCODE_MENU);
        PandareaderTest.frames(home, () -> false, 10);
        for (File book : more) {
            for (int i = 0; i < shelf.pagerAdapter.getCount() && !inSight(coverOf(shelf, book)); i++) {
                ShelfGridOrganiseTest.slide(shelf.viewPager, -shelf.viewPager.getWidth() * 0.6f);
                PandareaderTest.frames(home, () -> false, 20);
            }
            Taps.tap(coverOf(shelf, book));
            assertEquals(book.getAbsolutePath(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("absolutePath"));
        }
    }

    private static boolean inSight(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return view.getWidth() > 0 && at[0] >= 0 && at[0] + view.getWidth() <= view.getRootView().getWidth();
    }

    private static File[] write(String... names) throws Exception {
        File[] books = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            books[i] = new File(StorageUtils.getStorageDir(), names[i]);
            java.nio.file.Files.write(books[i].toPath(), "A book copied to the card.\n".getBytes("UTF-8"));
        }
        return books;
    }

    /** The launcher resumed: the shelf shows the covers of the books added while it was away, beside those it had. */
    private static void comesBackWith(ActivityController<Pandareader> launcher, BookShelfActivity shelf, File... added) throws Exception {
        java.util.List<File> books = new java.util.ArrayList<File>(shelf.bookFiles);
        books.addAll(java.util.Arrays.asList(added));
        launcher.resume();
        PandareaderTest.frames(launcher.get(), () -> books.stream().allMatch(book -> coverOf(shelf, book) != null), 300);
        for (File book : books) {
            assertNotNull(book.getName(), coverOf(shelf, book));
        }
        assertEquals(books.size(), shelf.bookFiles.size());
    }

    /**
     * Presses a top-bar button until {@code taken} holds (within 3 s of a press): the button's
     * listener takes no second press within a second of wall-clock time, and the shelf takes none
     * for 3 s after it resumes. The first start's shelf guide is waited for first, and its start
     * forgotten: it is not what a press starts.
     */
    public static void press(android.view.View button, java.util.function.BooleanSupplier taken) throws InterruptedException {
        for (int i = 0; i < 300 && com.nd.android.pandareader.AdaptConfig.getInstance().isWizardEnabled()
                && com.nd.android.pandareader.common.guide.GuideStateManager.getInstance().isGuideNeeded(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        String guide = com.nd.android.pandareader.common.guide.ShelfGuideActivity.class.getName();
        while (app.peekNextStartedActivity() != null && app.peekNextStartedActivity().getComponent().getClassName().equals(guide)) {
            app.getNextStartedActivity();
        }
        while (shadowOf((android.app.Activity) button.getContext()).peekNextStartedActivityForResult() != null
                && shadowOf((android.app.Activity) button.getContext()).peekNextStartedActivityForResult().intent.getComponent()
                        .getClassName().equals(guide)) {
            shadowOf((android.app.Activity) button.getContext()).getNextStartedActivityForResult();
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(1100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Taps.tap(button);
            for (int wait = 0; wait < 100; wait++) {
                ShadowLooper.idleMainLooper();
                if (taken.getAsBoolean()) {
                    return;
                }
                Thread.sleep(30);
            }
        }
        assertTrue("the press was taken", taken.getAsBoolean());
    }
}
