package com.nd.android.pandareader.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.common.db.ChapterDatabase;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.wscc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * In the shelf's list view a long press on an entry offers the file operations: rename a
 * book, make a folder, and take a book from another folder into the shelf.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShelfListOrganiseTest {

    private static BookshelfFileBrowser openList(BookShelfActivity shelf) {
        Taps.tap(PandareaderTest.shown(shelf.getWindow().getDecorView(), v -> v.getId() == R.id.btn_bs_shelf_list));
        return shelf.listAdapter;
    }

    /** The list's row at that position, scrolled into view. */
    private static View row(BookShelfActivity shelf, int position) throws InterruptedException {
        ListView list = (ListView) shelf.findViewById(R.id.shelf_listview);
        list.setSelection(position);
        PandareaderTest.frames((Pandareader) shelf.getParent(), () -> false, 5);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static <T extends View> T find(View root, Class<T> type, String text) {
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

    /** Long-presses the list entry of that name and picks the menu's item. */
    private static void chooseOperation(BookShelfActivity shelf, BookshelfFileBrowser browser, String name, int item)
            throws InterruptedException {
        int position = listed(browser, name);
        Taps.longPress(row(shelf, position));
        ListView menu = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, null);
        Taps.tap(menu.getChildAt(item));
    }

    /** The list's position of the entry of that name, once the list read again shows it. */
    private static int listed(BookshelfFileBrowser browser, String name) throws InterruptedException {
        int position = -1;
        // The list is read again in the background after each change.
        for (int wait = 0; wait < 300 && position < 0; wait++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            for (int i = 0; i < browser.entries.size(); i++) {
                if (name.equals(browser.entries.get(i).getName())) {
                    position = i;
                }
            }
            if (position < 0) {
                Thread.sleep(20);
            }
        }
        assertTrue(name + " listed", position >= 0);
        return position;
    }

    /** A picture of at least a finger's size (32dp) on the button. */
    private static void assertPictured(View button) {
        float finger = 32 * button.getResources().getDisplayMetrics().density;
        assertTrue(((android.widget.ImageButton) button).getDrawable() != null && button.getWidth() >= finger && button.getHeight() >= finger);
    }

    /** Types the name into the open name dialog and confirms it. */
    private static void confirmName(BookShelfActivity shelf, String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class, null).setText(name);
        Taps.tap(find(dialog.getWindow().getDecorView(), Button.class, shelf.getString(R.string.common_btn_confirm)));
    }

    @Test
    public void aLongPressRenamesABookAndMakesAFolder() throws Exception {
        File book = BookShelfActivityTest.putBook("old name.txt");
        BookShelfActivity shelf = BookShelfActivityTest.openShelf();
        // The grid-mode button shows its picture on the grid's page and the list's, and taps the
        // grid back.
        View window = shelf.getWindow().getDecorView();
        assertPictured(PandareaderTest.shown(window, v -> v.getId() == R.id.btn_bs_shelf_flow));
        openList(shelf);
        View grid = PandareaderTest.shown(window, v -> v.getId() == R.id.btn_bs_list_flow);
        assertPictured(grid);
        Taps.tap(grid);
        assertFalse(shelf.isListMode);
        BookshelfFileBrowser browser = openList(shelf);

        // A book's menu: rename, new folder, delete, details.
        chooseOperation(shelf, browser, book.getName(), 0);
        confirmName(shelf, "new name");
        listed(browser, "new name.txt");
        assertFalse(book.exists());
        assertTrue("the extension is kept", new File(book.getParentFile(), "new name.txt").exists());

        chooseOperation(shelf, browser, "new name.txt", 1);
        confirmName(shelf, "Poems");
        listed(browser, "Poems");
        File poems = new File(StorageUtils.getStorageDir(), "Poems");
        assertTrue(poems.isDirectory());

        // A renamed folder takes the chapter marks of its books along.
        File ode = new File(poems, "ode.txt");
        Files.write(ode.toPath(), "An ode.\n".getBytes("UTF-8"));
        ChapterDatabase marks = new ChapterDatabase();
        marks.openDatabase();
        assertTrue(marks.insertChapter(ode.getAbsolutePath(), "0", 0L, "Chapter 1", 10));
        chooseOperation(shelf, browser, "Poems", 0);
        // The renames run behind the waiting screen; the list is read again once one is done.
        confirmName(shelf, "Verse");
        listed(browser, "Verse");
        marks.openDatabase();
        try (android.database.Cursor moved = marks.queryChapters(new File(StorageUtils.getStorageDir(), "Verse/ode.txt").getAbsolutePath(), null)) {
            assertEquals(1, moved.getCount());
        }
    }

    @Test
    public void aBookInAFolderOutsideTheShelfIsReachedByTapsAndTakenIntoIt() throws Exception {
        BookShelfActivityTest.putBook("placeholder.txt");
        File poems = new File(StorageUtils.getStorageDir(), "Poems");
        poems.mkdirs();
        // The card's own folder, above the shelf's.
        File book = new File(StorageUtils.externalDir, "found book.txt");
        try (FileOutputStream out = new FileOutputStream(book)) {
            out.write("Found on the card.\n".getBytes("UTF-8"));
        }
        BookShelfActivity shelf = BookShelfActivityTest.openShelf();
        BookshelfFileBrowser browser = openList(shelf);

        // A tap opens a folder of the shelf, and BACK brings the shelf's folder back.
        int folder = position(browser, "Poems");
        Taps.tap(row(shelf, folder));
        waitFor(() -> poems.equals(browser.getCurrentDir()));
        View window = shelf.getParent().getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(position(browser, "placeholder.txt") >= 0);

        // At the shelf's folder the up button shows; it goes up to the card's folder, whose book
        // the long press menu's first item copies into the shelf.
        View up = shelf.findViewById(R.id.btn_uplevel);
        assertEquals(View.VISIBLE, up.getVisibility());
        Taps.tap(up);
        waitFor(() -> new File(StorageUtils.externalDir).equals(browser.getCurrentDir()));
        chooseOperation(shelf, browser, book.getName(), 0);
        File moved = new File(StorageUtils.getStorageDir(), book.getName());
        waitFor(moved::exists);
        assertTrue(book.exists());
    }

    /** The list's row of that name, once the list (read in the background) shows it. */
    private static int position(BookshelfFileBrowser browser, String name) throws InterruptedException {
        int[] found = { -1 };
        waitFor(() -> {
            for (int i = 0; i < browser.entries.size(); i++) {
                if (name.equals(browser.entries.get(i).getName())) {
                    found[0] = i;
                }
            }
            return found[0] >= 0;
        });
        return found[0];
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
