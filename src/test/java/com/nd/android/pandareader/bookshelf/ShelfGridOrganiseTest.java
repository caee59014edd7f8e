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
import android.view.inputmethod.EditorInfo;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.wscc.R;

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
 * H6 on the shelf's pages (grid): a long press turns on edit mode, where a cover's delete button
 * deletes the book, a tap on a cover opens its edit panel (rename, cover), a book dropped on
 * another book or on a folder goes into a folder, and the sort button orders the pages.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h533dp-hdpi")
public class ShelfGridOrganiseTest {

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

    @Test
    public void aLongPressTurnsOnEditModeWhereTheDeleteButtonDeletesTheBook() throws Exception {
        File book = BookShelfActivityTest.putBook("grid delete.txt");
        File other = BookShelfActivityTest.putBook("grid stays.txt");
        Pandareader home = PandareaderTest.open();
        BookShelfActivity shelf = (BookShelfActivity) home.getCurrentActivity();

        cellOf(shelf, book).findViewById(R.id.shelf_cover).performLongClick();
        PandareaderTest.frames(home, () -> false, 10);
        assertTrue(shelf.isEditMode);
        View delete = cellOf(shelf, book).findViewById(R.id.shelf_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());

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
        cellOf(shelf, book).findViewById(R.id.shelf_cover).performLongClick();
        PandareaderTest.frames(home, () -> false, 10);

        Taps.tap(cellOf(shelf, book).findViewById(R.id.shelf_cover));
        PandareaderTest.frames(home, () -> false, 10);
        assertTrue("the edit panel is open", shelf.backHandler.isEditVisible());

        // A tap on the name opens its editor; the keyboard's Done renames the book.
        Taps.tap(shelf.findViewById(R.id.book_edit_name));
        EditText name = (EditText) shelf.findViewById(R.id.edit_view);
        name.setText("grid new");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        File renamed = new File(book.getParentFile(), "grid new.txt");
        assertFalse(book.exists());
        assertTrue(renamed.exists());
        assertTrue(shelf.bookFiles.contains(renamed));
    }

    @Test
    public void aCoverChosenInTheEditPanelIsTheBooksCoverOnceThePanelCloses() throws Exception {
        File book = BookShelfActivityTest.putBook("grid cover.txt");
        Pandareader home = PandareaderTest.open();
        BookShelfActivity shelf = (BookShelfActivity) home.getCurrentActivity();
        cellOf(shelf, book).findViewById(R.id.shelf_cover).performLongClick();
        PandareaderTest.frames(home, () -> false, 10);
        Taps.tap(cellOf(shelf, book).findViewById(R.id.shelf_cover));
        PandareaderTest.frames(home, () -> false, 10);
        assertTrue(shelf.backHandler.isEditVisible());

        // Slot 2 of the cover strip is cover 1 of book_cover_name_list; a touch beside the panel closes it.
        Taps.tap(((ViewGroup) shelf.backHandler.coverContainer.getChildAt(2)).getChildAt(0));
        Taps.tap(shelf.findViewById(R.id.edit_empty));

        assertFalse(shelf.backHandler.isEditVisible());
        assertEquals(1, CoverCache.getInstance().getCoverIndex(book.getAbsolutePath()));
    }

    @Test
    public void aBookDroppedOnABookMakesAFolderOfBothAndOneDroppedOnAFolderGoesIn() throws Exception {
        File first = BookShelfActivityTest.putBook("drop a.txt");
        File second = BookShelfActivityTest.putBook("drop b.txt");
        File third = BookShelfActivityTest.putBook("drop c.txt");
        BookShelfActivity shelf = BookShelfActivityTest.openShelf();
        cellOf(shelf, first).findViewById(R.id.shelf_cover).performLongClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        int start = shelf.getCurrentPageStartIndex();

        shelf.showTopListener.swapPosition(shelf.bookFiles.indexOf(first) - start, shelf.bookFiles.indexOf(second) - start);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        File folder = new File(first.getParentFile(), shelf.getString(R.string.pad_create_folder));
        assertTrue(new File(folder, first.getName()).exists());
        assertTrue(new File(folder, second.getName()).exists());
        assertTrue(shelf.bookFiles.contains(folder));
        assertFalse(shelf.bookFiles.contains(first));

        shelf.showTopListener.swapPosition(shelf.bookFiles.indexOf(third) - start, shelf.bookFiles.indexOf(folder) - start);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(new File(folder, third.getName()).exists());
        assertFalse(shelf.bookFiles.contains(third));
    }

    @Test
    public void theSortButtonOfEditModeSortsThePagesByTheChosenOrder() throws Exception {
        File earlier = BookShelfActivityTest.putBook("aa earlier.txt");
        BookShelfActivity shelf = BookShelfActivityTest.openShelf();
        Thread.sleep(20);
        File later = BookShelfActivityTest.putBook("zz later.txt");
        cellOf(shelf, earlier).findViewById(R.id.shelf_cover).performLongClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // By name "aa earlier" comes first; sort by the time the books came onto the shelf, newest first.
        // The sort button shows dialog 3100. Robolectric's showDialog leaves out the dialog's
        // onCreate before onPrepareDialog, so the platform's steps are taken here.
        Dialog dialog = shelf.onCreateDialog(3100);
        dialog.create();
        shelf.onPrepareDialog(3100, dialog);
        dialog.show();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Taps.tap(dialog.findViewById(R.id.rdo_lib_time));
        Taps.tap(find(dialog.getWindow().getDecorView(), Button.class, shelf.getString(R.string.common_btn_confirm)));
        for (int i = 0; i < 150 && !(shelf.bookFiles.indexOf(later) >= 0 && shelf.bookFiles.indexOf(later) < shelf.bookFiles.indexOf(earlier)); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(shelf.bookFiles + "", shelf.bookFiles.indexOf(later) >= 0
                && shelf.bookFiles.indexOf(later) < shelf.bookFiles.indexOf(earlier));
    }
}
