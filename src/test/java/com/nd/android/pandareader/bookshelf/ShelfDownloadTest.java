package com.nd.android.pandareader.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.nd.android.pandareader.download.DownloadFinishedPromptTest;
import com.nd.android.pandareader.download.DownloadPanel;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;

import stubserver.AppHost;
import stubserver.StubServer;

/**
 * A book downloaded from the store (its page's Download button) is a book on the shelf; a
 * failed download stands on the shelf as a paused one, with its progress, and is cancelled by its
 * delete button.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h533dp-hdpi")
public class ShelfDownloadTest {

    /** The text of the first visible download label on the shelf's pages, or null. */
    private static String shownProgress(BookShelfActivity shelf) {
        for (int page = 0; page < shelf.pagerAdapter.getShelfPageCount(); page++) {
            String text = findProgress(shelf.pagerAdapter.getPageView(page));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    private static String findProgress(View view) {
        if (view != null && view.getId() == R.id.shelf_download_layout && view.getVisibility() == View.VISIBLE) {
            return ((TextView) view.findViewById(R.id.shelf_download_textview)).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = findProgress(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /** From the store tab the first book's page, where its Download button is tapped. */
    static void downloadTheStoresFirstBook(Pandareader home) throws Exception {
        DownloadFinishedPromptTest.booksPage(home);
        Taps.tap(PandareaderTest.text(home.getWindow().getDecorView(), "Download"));
    }

    @Test
    public void aBookDownloadedFromTheStoreIsOnTheShelf() throws Exception {
        BookShelfActivityTest.putBook("already here.txt");
        Pandareader home = PandareaderTest.open();
        BookShelfActivity shelf = (BookShelfActivity) home.getCurrentActivity();

        downloadTheStoresFirstBook(home);
        Taps.tap(PandareaderTest.text(home.findViewById(R.id.tab_group), home.getString(R.string.label_bookcase)));
        // The store's book folder is one of the shelf's: its books stand on the shelf.
        File book = new File(StorageUtils.getStorageDir() + "/" + shelf.getString(R.string.label_book), "Stand-in Book.txt");
        PandareaderTest.frames(home, () -> shelf.bookFiles.contains(book) && shownProgress(shelf) == null, 300);
        assertTrue(book.isFile());
        assertTrue(shelf.bookFiles + "", shelf.bookFiles.contains(book));
        assertNotNull(BookShelfActivityTest.coverOf(shelf, book));
        // The store's covers are cached in the storage folder's Images, a working folder the shelf does not show.
        File coverCache = new File(StorageUtils.getStorageDir(), "Images");
        assertTrue(coverCache.isDirectory());
        assertEquals(shelf.bookFiles + "", null, BookShelfActivityTest.coverOf(shelf, coverCache));
    }

    @Test
    public void aFailedDownloadStandsOnTheShelfAndIsCancelledByItsDeleteButton() throws Exception {
        StubServer server = AppHost.pointAppAtStandIn();
        BookShelfActivityTest.putBook("beside the download.txt");
        Pandareader home = PandareaderTest.open();
        BookShelfActivity shelf = (BookShelfActivity) home.getCurrentActivity();

        // A link to a book the server does not have (the stand-in store offers none; the app's
        // link router takes it as a store page does): the download panel opens over the home
        // screen, the download fails and the panel closes.
        ActionRouter.forActivity(home).handleUrlInView(new WebView(home),
                "ndaction:download(" + server.baseUrl() + "files/no such book.txt,9,Lost Book.txt)", null, null, false);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DownloadPanel.class.getName(), started.getComponent().getClassName());
        // The panel comes over the launcher, which the system pauses until it is back.
        android.app.Instrumentation system = new android.app.Instrumentation();
        system.callActivityOnPause(home);
        ActivityController<DownloadPanel> panelControl = Robolectric.buildActivity(DownloadPanel.class, started).setup();
        PandareaderTest.frames(home, () -> panelControl.get().isFinishing(), 300);
        assertTrue(panelControl.get().isFinishing());
        panelControl.pause().stop().destroy();
        system.callActivityOnResume(home);
        PandareaderTest.frames(home, () -> false, 10);
        // The shelf lists a failed download as a paused one, to be started again with a tap.
        assertEquals("0%", shownProgress(shelf));

        // In edit mode the download's delete button cancels it, and the shelf drops it.
        Taps.longPress(ShelfGridOrganiseTest.cellOf(shelf, new File("Lost Book.txt")).findViewById(R.id.shelf_cover));
        PandareaderTest.frames(home, () -> false, 10);
        Taps.tap(ShelfGridOrganiseTest.cellOf(shelf, new File("Lost Book.txt")).findViewById(R.id.shelf_delete));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        Taps.tap(ShelfGridOrganiseTest.find(dialog.getWindow().getDecorView(), android.widget.Button.class,
                shelf.getString(R.string.common_btn_confirm)));

        assertEquals(null, shownProgress(shelf));
        assertFalse(shelf.bookFiles.contains(new File("Lost Book.txt")));
        assertTrue(com.nd.android.pandareader.bookread.ndb.settings.EzineDatabase.getAllDownloads(shelf).isEmpty());
    }
}
