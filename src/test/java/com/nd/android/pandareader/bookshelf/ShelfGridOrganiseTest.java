package com.nd.android.pandareader.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.common.db.ChapterDatabase;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.wscc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * On the shelf's pages (grid): a long press turns on edit mode, where a cover's delete button
 * deletes the book, a tap on a cover opens its edit panel (rename, cover, home-screen shortcut), a
 * book dropped on another book or on a folder goes into a folder, and the sort button orders the
 * pages. On
 * Robolectric's default screen (320x470dp), where two rows of three fit on a page.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = com.nd.android.pandareader.browser.filebrowser.FileRulesTest.PhoneDialogs.class)
public class ShelfGridOrganiseTest {

    /** The card's folder is the first test's for the whole run: each test starts with an empty shelf. */
    @Before
    public void anEmptyShelf() throws Exception {
        java.nio.file.Path shelf = BookShelfActivityTest.putBook("none.txt").getParentFile().toPath();
        try (java.util.stream.Stream<java.nio.file.Path> all = java.nio.file.Files.walk(shelf)) {
            all.sorted(java.util.Comparator.reverseOrder()).filter(path -> !path.equals(shelf)).forEach(path -> path.toFile().delete());
        }
    }

    /** The shelf cell (cover with its delete button) that shows the file. */
    static View cellOf(BookShelfActivity shelf, File file) {
        for (int page = 0; page < shelf.pagerAdapter.getShelfPageCount(); page++) {
            ViewGroup table = (ViewGroup) shelf.pagerAdapter.getPageView(page);
            for (int row = 0; table != null && row < table.getChildCount(); row++) {
                ViewGroup cells = (ViewGroup) table.getChildAt(row);
                for (int col = 0; col < cells.getChildCount(); col++) {
                    Object tag = cells.getChildAt(col).findViewById(R.id.shelf_cover).getTag();
                    if (tag instanceof BookTag && file.equals(((BookTag) tag).getFile())) {
                        return cells.getChildAt(col);
                    }
                }
            }
        }
        return null;
    }

    static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.contentEquals(((Button) root).getText()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A finger slid across the view's middle and lifted while it moves: the shelf's pager turns
     * the page only as far as the finger took it, or by the finger's speed at the lift.
     */
    static void slide(View view, float dx) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + (view.getWidth() - dx) / 2, y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        long down = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 4; step++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * step, MotionEvent.ACTION_MOVE, x + dx * step / 4, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 90, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    /** The launcher opened on a shelf of that many books so named, slid by a finger to their second page. */
    private static Pandareader onPageTwo(String name, int books) throws Exception {
        for (int i = 1; i <= books; i++) {
            BookShelfActivityTest.putBook(name + " " + i + ".txt");
        }
        Pandareader home = PandareaderTest.open();
        BookShelfActivity shelf = (BookShelfActivity) home.getCurrentActivity();
        slide(shelf.viewPager, -shelf.viewPager.getWidth() * 0.6f);
        PandareaderTest.frames(home, () -> false, 20);
        return home;
    }

    /** A tap on the shelf's tab while it is shown brings the shelf back to its first page of books. */
    @Test
    public void theShelfTabTappedAgainShowsTheFirstPage() throws Exception {
        Pandareader home = onPageTwo("paged", 7);
        BookShelfActivity shelf = (BookShelfActivity) home.getCurrentActivity();
        // the library page comes first, then two pages of books
        assertEquals(2, shelf.viewPager.getCurrentItem());

        Taps.tap(PandareaderTest.text(home.findViewById(R.id.tab_group), home.getString(R.string.label_bookcase)));
        PandareaderTest.frames(home, () -> false, 20);
        assertEquals(1, shelf.viewPager.getCurrentItem());
    }

    @Test
    public void aLongPressTurnsOnEditModeWhereTheDeleteButtonDeletesTheBook() throws Exception {
        Pandareader home = onPageTwo("grid", 8);
        BookShelfActivity shelf = (BookShelfActivity) home.getCurrentActivity();
        // Six books a page: the seventh is the first of the second page, a finger's swipe away.
        File book = shelf.bookFiles.get(6), other = shelf.bookFiles.get(5);

        Taps.longPress(BookShelfActivityTest.coverOf(shelf, book));
        PandareaderTest.frames(home, () -> false, 10);
        assertTrue(shelf.isEditMode);
        View delete = cellOf(shelf, book).findViewById(R.id.shelf_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());

        // Held and let go a third of a cover past the eighth book (past the 20% that makes a folder):
        // the seventh book takes the eighth's place on the second page.
        File eighth = shelf.bookFiles.get(7);
        View cover = cellOf(shelf, book).findViewById(R.id.shelf_cover);
        drop(home, cover, cellOf(shelf, eighth).findViewById(R.id.shelf_cover), cover.getWidth() / 3f);
        assertEquals(java.util.Arrays.asList(eighth, book), shelf.bookFiles.subList(6, 8));

        Taps.tap(delete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Taps.tap(find(dialog.getWindow().getDecorView(), Button.class, shelf.getString(R.string.common_btn_confirm)));

        assertFalse(book.exists());
        assertFalse(shelf.bookFiles.contains(book));
        assertTrue(other.exists());
        assertTrue(shelf.bookFiles.contains(other));
        assertNotNull(cellOf(shelf, other));
    }

    @Test
    public void inEditModeATapOnABookOpensItsPanelWhereItIsRenamed() throws Exception {
        File book = BookShelfActivityTest.putBook("grid old.txt");
        Pandareader home = PandareaderTest.open();
        BookShelfActivity shelf = (BookShelfActivity) home.getCurrentActivity();
        // A chapter mark the reader kept for the book.
        ChapterDatabase marks = new ChapterDatabase();
        marks.openDatabase();
        assertTrue(marks.insertChapter(book.getAbsolutePath(), "0", 0L, "Chapter 1", 10));
        Taps.longPress(cellOf(shelf, book).findViewById(R.id.shelf_cover));
        PandareaderTest.frames(home, () -> false, 10);

        Taps.tap(cellOf(shelf, book).findViewById(R.id.shelf_cover));
        PandareaderTest.frames(home, () -> false, 10);
        assertTrue("the edit panel is open", shelf.editPanel.isEditVisible());

        // A tap on the name opens its editor; the Enter key renames the book.
        Taps.tap(shelf.findViewById(R.id.book_edit_name));
        EditText name = (EditText) shelf.findViewById(R.id.edit_view);
        name.setText("grid new");
        View window = home.getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        File renamed = new File(book.getParentFile(), "grid new.txt");
        assertFalse(book.exists());
        assertTrue(renamed.exists());
        assertTrue(shelf.bookFiles.contains(renamed));
        // The chapter mark went along with the book.
        marks.openDatabase();
        try (android.database.Cursor old = marks.queryChapters(book.getAbsolutePath(), null);
                android.database.Cursor moved = marks.queryChapters(renamed.getAbsolutePath(), null)) {
            assertEquals(0, old.getCount());
            assertEquals(1, moved.getCount());
        }
        // The panel's shortcut button puts the renamed book on the home screen; a tap there opens it.
        Taps.tap(shelf.findViewById(R.id.btn_create_book_shortcut));
        android.content.Intent shortcut = org.robolectric.Shadows.shadowOf(home.getApplication()).getBroadcastIntents().stream()
                .filter(sent -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())).findFirst().get();
        android.content.Intent open = shortcut.getParcelableExtra(android.content.Intent.EXTRA_SHORTCUT_INTENT);
        assertNotNull("an activity of the app takes the shortcut", home.getPackageManager().resolveActivity(open, 0));
        org.robolectric.Robolectric.buildActivity(com.nd.android.pandareader.OpenFileActivity.class, open).setup();
        android.content.Intent reader = org.robolectric.Shadows.shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(com.nd.android.pandareader.bookread.text.TextViewerActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(renamed.getAbsolutePath(), reader.getStringExtra("absolutePath"));
    }

    /** The launcher opened, the shelf put in edit mode by a long press on the book, and the book's edit panel opened by a tap. */
    private static Pandareader editPanelOf(File book) throws Exception {
        Pandareader home = PandareaderTest.open();
        BookShelfActivity shelf = (BookShelfActivity) home.getCurrentActivity();
        Taps.longPress(cellOf(shelf, book).findViewById(R.id.shelf_cover));
        PandareaderTest.frames(home, () -> false, 10);
        Taps.tap(cellOf(shelf, book).findViewById(R.id.shelf_cover));
        PandareaderTest.frames(home, () -> false, 10);
        return home;
    }

    /** A store book pack on the shelf, of that store type (5 a novel, 8 a book). */
    private static File pack(String name, String id, int type) throws Exception {
        File pack = BookShelfActivityTest.putBook(name);
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(pack))) {
            out.putNextEntry(new java.util.zip.ZipEntry("BookInfo.xml"));
            out.write(("<book><bookId>" + id + "</bookId><bookname>" + name + "</bookname><resType>" + type
                    + "</resType></book>").getBytes("UTF-8"));
        }
        return pack;
    }

    /**
     * A novel pack's edit panel offers its two push switches, the shelf's mark on; a tap turns it
     * off for the book. The panel of a pack of another type, opened after it, offers none.
     */
    @Test
    public void aNovelPacksEditPanelOffersItsPushSwitches() throws Exception {
        File novel = pack("novel.ndl", "11", 5), other = pack("other.ndl", "12", 8);
        Pandareader home = editPanelOf(novel);
        BookShelfActivity shelf = (BookShelfActivity) home.getCurrentActivity();
        assertTrue(shelf.findViewById(R.id.panel_push_chapter).isShown());
        View mark = shelf.findViewById(R.id.btn_push_shelf);
        assertTrue(mark.isShown() && mark.isSelected());
        Taps.tap(mark);
        assertFalse(mark.isSelected());
        assertFalse(com.nd.android.pandareader.zone.push.PushScheduler.getChapterRecord("11").notifyBookShelf);

        View window = home.getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        PandareaderTest.frames(home, () -> false, 10);
        Taps.tap(cellOf(shelf, other).findViewById(R.id.shelf_cover));
        PandareaderTest.frames(home, () -> false, 10);
        assertTrue(shelf.editPanel.isEditVisible());
        assertFalse(shelf.findViewById(R.id.panel_push_book_shelf).isShown());
        assertFalse(shelf.findViewById(R.id.panel_push_chapter).isShown());
    }

    @Test
    public void aCoverChosenInTheEditPanelIsTheBooksCoverOnceThePanelCloses() throws Exception {
        File book = BookShelfActivityTest.putBook("grid cover.txt");
        Pandareader home = editPanelOf(book);
        BookShelfActivity shelf = (BookShelfActivity) home.getCurrentActivity();
        assertTrue(shelf.editPanel.isEditVisible());

        // Slot 2 of the cover strip is cover 1 of book_cover_name_list; a touch beside the panel closes it.
        Taps.tap(((ViewGroup) shelf.editPanel.coverContainer.getChildAt(2)).getChildAt(0));
        Taps.tap(shelf.findViewById(R.id.edit_empty));

        assertFalse(shelf.editPanel.isEditVisible());
        assertEquals(1, CoverCache.getInstance().getCoverIndex(book.getAbsolutePath()));
    }

    /** A book renamed in its edit panel keeps the cover chosen there before. */
    @Test
    public void aRenamedBookKeepsItsChosenCover() throws Exception {
        File book = BookShelfActivityTest.putBook("grid cover old.txt");
        Pandareader home = editPanelOf(book);
        BookShelfActivity shelf = (BookShelfActivity) home.getCurrentActivity();
        Taps.tap(((ViewGroup) shelf.editPanel.coverContainer.getChildAt(2)).getChildAt(0));
        Taps.tap(shelf.findViewById(R.id.edit_empty));
        assertEquals(1, CoverCache.getInstance().getCoverIndex(book.getAbsolutePath()));

        Taps.tap(cellOf(shelf, book).findViewById(R.id.shelf_cover));
        PandareaderTest.frames(home, () -> false, 10);
        Taps.tap(shelf.findViewById(R.id.book_edit_name));
        ((EditText) shelf.findViewById(R.id.edit_view)).setText("grid cover new");
        View window = home.getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        File renamed = new File(book.getParentFile(), "grid cover new.txt");
        assertTrue(renamed.exists());
        assertEquals(1, CoverCache.getInstance().getCoverIndex(renamed.getAbsolutePath()));
    }

    /**
     * A finger holds the cover (which lifts it), slides it onto the other cover, rests there (a
     * slow move picks the book under it) and lets go.
     */
    private static void drop(Pandareader home, View from, View onto, float aside) throws InterruptedException {
        int[] a = new int[2], b = new int[2];
        from.getLocationInWindow(a);
        onto.getLocationInWindow(b);
        View window = from.getRootView();
        float x = a[0] + from.getWidth() / 2f, y = a[1] + from.getHeight() / 2f;
        float dx = b[0] - a[0] + aside, dy = b[1] - a[1];
        long down = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Thread.sleep(600);
        for (float step : new float[] {dx / 2, dx, dx + 1}) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + step, y + (dx == 0 ? 0 : dy * Math.min(1, step / dx)), 0));
            // the shelf times the finger's speed by the wall clock
            Thread.sleep(600);
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                x + dx + 1, y + dy, 0));
        PandareaderTest.frames(home, () -> false, 10);
    }

    @Test
    public void aBookDroppedOnABookMakesAFolderOfBothAndOneDroppedOnAFolderGoesIn() throws Exception {
        File first = BookShelfActivityTest.putBook("drop a.txt");
        File second = BookShelfActivityTest.putBook("drop b.txt");
        File third = BookShelfActivityTest.putBook("drop c.txt");
        Pandareader home = PandareaderTest.open();
        BookShelfActivity shelf = (BookShelfActivity) home.getCurrentActivity();
        Taps.longPress(cellOf(shelf, first).findViewById(R.id.shelf_cover));
        PandareaderTest.frames(home, () -> false, 10);

        drop(home, cellOf(shelf, first).findViewById(R.id.shelf_cover), cellOf(shelf, second).findViewById(R.id.shelf_cover), 0);
        File folder = new File(first.getParentFile(), shelf.getString(R.string.pad_create_folder));
        assertTrue(new File(folder, first.getName()).exists());
        assertTrue(new File(folder, second.getName()).exists());
        assertTrue(shelf.bookFiles.contains(folder));
        assertFalse(shelf.bookFiles.contains(first));

        drop(home, cellOf(shelf, third).findViewById(R.id.shelf_cover), cellOf(shelf, folder).findViewById(R.id.shelf_cover), 0);
        assertTrue(new File(folder, third.getName()).exists());
        assertFalse(shelf.bookFiles.contains(third));
    }

    /** A book dropped on a book keeps in its row the cover number a sync brought down for it. */
    @Test
    public void aBookDroppedOnABookKeepsItsStoredCoverNumber() throws Exception {
        File first = BookShelfActivityTest.putBook("kept a.txt");
        File second = BookShelfActivityTest.putBook("kept b.txt");
        ShelfItem row = new ShelfItem();
        row.type = 2;
        row.author = "15";
        new CoversDbHelper(org.robolectric.RuntimeEnvironment.getApplication()).saveCover(row, first.getAbsolutePath(), false);
        Pandareader home = PandareaderTest.open();
        BookShelfActivity shelf = (BookShelfActivity) home.getCurrentActivity();
        Taps.longPress(cellOf(shelf, first).findViewById(R.id.shelf_cover));
        PandareaderTest.frames(home, () -> false, 10);
        drop(home, cellOf(shelf, first).findViewById(R.id.shelf_cover), cellOf(shelf, second).findViewById(R.id.shelf_cover), 0);

        File moved = new File(new File(first.getParentFile(), shelf.getString(R.string.pad_create_folder)), first.getName());
        assertTrue(moved.exists());
        String stored = null;
        for (ShelfItem item : shelf.coversDb.loadAllCovers()) {
            if (item.fileNameMd5.equals(BookFileHelper.md5(moved.getAbsolutePath().toLowerCase()))) {
                stored = item.author;
            }
        }
        assertEquals("15", stored);
    }

    /** Taps the sort button, the dialog's view and OK, and gives the shelf time to show {@code shown}. */
    private static void sortBy(BookShelfActivity shelf, int view, java.util.function.BooleanSupplier shown) throws Exception {
        Taps.tap(shelf.findViewById(R.id.shelf_sort_setting_button));
        Dialog dialog = ShadowDialog.getLatestDialog();
        Taps.tap(dialog.findViewById(view));
        Taps.tap(find(dialog.getWindow().getDecorView(), Button.class, shelf.getString(R.string.common_btn_confirm)));
        for (int i = 0; i < 150 && !shown.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(shelf.bookFiles + "", shown.getAsBoolean());
    }

    /**
     * The sort button orders the pages by the chosen order; its check lists the folders
     * in front of the books when ticked, as it is at first, and after them when not.
     */
    @Test
    public void theSortButtonOfEditModeSortsThePagesByTheChosenOrder() throws Exception {
        File folder = BookShelfActivityTest.putBook("zz folder/inside.txt").getParentFile();
        File earlier = BookShelfActivityTest.putBook("aa earlier.txt");
        BookShelfActivity shelf = BookShelfActivityTest.openShelf();
        Thread.sleep(20);
        File later = BookShelfActivityTest.putBook("zz later.txt");
        Taps.longPress(cellOf(shelf, earlier).findViewById(R.id.shelf_cover));

        assertEquals(folder, shelf.bookFiles.get(0));

        // By name "aa earlier" comes first; sort by the time the books came onto the shelf, newest first.
        sortBy(shelf, R.id.rdo_lib_time, () -> shelf.bookFiles.indexOf(later) >= 0
                && shelf.bookFiles.indexOf(later) < shelf.bookFiles.indexOf(earlier));
        assertEquals(folder, shelf.bookFiles.get(0));
        // Untick: the folder goes behind the books, in their order; tick: in front again.
        sortBy(shelf, R.id.panel_folder_site, () -> shelf.bookFiles.indexOf(folder) > shelf.bookFiles.indexOf(earlier));
        assertEquals(java.util.Arrays.asList(later, earlier, folder), shelf.bookFiles.subList(0, 3));
        sortBy(shelf, R.id.panel_folder_site, () -> folder.equals(shelf.bookFiles.get(0)));
        assertEquals(java.util.Arrays.asList(folder, later, earlier), shelf.bookFiles.subList(0, 3));
    }
}
