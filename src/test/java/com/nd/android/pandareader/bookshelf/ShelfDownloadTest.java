package com.nd.android.pandareader.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.nd.android.pandareader.download.DownloadPanel;
import com.nd.android.pandareader.home.GroupHost;
import com.nd.android.pandareader.home.Pandareader;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import stubserver.AppHost;
import stubserver.StubServer;

/**
 * H9: a book downloading from the store stands on the shelf with its progress, and is a book on the
 * shelf once it has arrived; a download on the shelf is cancelled by its delete button.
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

    static ActivityController<Pandareader> openHome() throws Exception {
        GroupHost.startTabsInTheGroup();
        ActivityController<Pandareader> homeControl = Robolectric.buildActivity(Pandareader.class).setup();
        Pandareader home = homeControl.get();
        for (int i = 0; i < 100 && !(home.getCurrentActivity() instanceof BookShelfActivity); i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the shelf guide of the first start
        }
        return homeControl;
    }

    /** Follows a store page's download link: the download panel opens over the home screen and binds the service. */
    static ActivityController<DownloadPanel> openDownloadPanel(ActivityController<Pandareader> homeControl, String link) {
        Pandareader home = homeControl.get();
        ActionRouter.forActivity(home).handleUrlInView(new WebView(home), link, null, null, false);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(DownloadPanel.class.getName(), started.getComponent().getClassName());
        homeControl.pause();
        return Robolectric.buildActivity(DownloadPanel.class, started).create().start().resume();
    }

    @Test
    public void aStoreDownloadShowsItsProgressOnTheShelfThenBecomesABook() throws Exception {
        StubServer server = AppHost.pointAppAtStandIn();
        BookShelfActivityTest.putBook("already here.txt");
        ActivityController<Pandareader> homeControl = openHome();
        BookShelfActivity shelf = (BookShelfActivity) homeControl.get().getCurrentActivity();

        // A store page's download link for a book: the download panel opens over the home screen.
        ActivityController<DownloadPanel> panelControl = openDownloadPanel(homeControl,
                "ndaction:download(" + server.baseUrl() + "files/chapter.txt,9,Moon Tales.txt)");
        DownloadPanel panel = panelControl.get();
        TextView panelProgress = (TextView) panel.findViewById(R.id.progresstext);
        for (int i = 0; i < 3000 && !panelProgress.getText().toString().endsWith("%"); i++) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            } else {
                Thread.sleep(10);
            }
        }
        assertTrue("the panel shows the progress", panelProgress.getText().toString().endsWith("%"));

        // "Download in the background": the panel closes and the home screen with the shelf comes back.
        panel.findViewById(R.id.download_button).performClick();
        panelControl.pause().stop().destroy();
        homeControl.resume();
        String progress = null;
        for (int i = 0; i < 3000 && progress == null; i++) {
            progress = shownProgress(shelf);
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            } else {
                Thread.sleep(10);
            }
        }
        assertNotNull("the download is on the shelf", progress);
        assertTrue(progress, progress.endsWith("%"));

        // Once it has arrived it is a book on the shelf, and no download is shown any more.
        File book = new File(StorageUtils.getStorageDir() + "/" + shelf.getString(R.string.label_book), "Moon Tales.txt");
        for (int i = 0; i < 300 && !(shelf.bookFiles.contains(book) && shownProgress(shelf) == null); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(book.isFile());
        assertTrue(shelf.bookFiles + "", shelf.bookFiles.contains(book));
        assertEquals(null, shownProgress(shelf));
    }

    @Test
    public void aFailedDownloadOnTheShelfIsCancelledByItsDeleteButton() throws Exception {
        StubServer server = AppHost.pointAppAtStandIn();
        BookShelfActivityTest.putBook("beside the download.txt");
        ActivityController<Pandareader> homeControl = openHome();
        BookShelfActivity shelf = (BookShelfActivity) homeControl.get().getCurrentActivity();

        // The store names a book the server does not have: the download fails, the panel closes.
        ActivityController<DownloadPanel> panelControl = openDownloadPanel(homeControl,
                "ndaction:download(" + server.baseUrl() + "files/no such book.txt,9,Lost Book.txt)");
        for (int i = 0; i < 300 && !panelControl.get().isFinishing(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(panelControl.get().isFinishing());
        panelControl.pause().stop().destroy();
        homeControl.resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The shelf lists a failed download as a paused one, to be started again with a tap.
        assertEquals("0%", shownProgress(shelf));

        // In edit mode the download's delete button cancels it, and the shelf drops it.
        View cell = ShelfGridOrganiseTest.cellOf(shelf, new File("Lost Book.txt"));
        cell.findViewById(R.id.shelf_cover).performLongClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShelfGridOrganiseTest.cellOf(shelf, new File("Lost Book.txt")).findViewById(R.id.shelf_delete).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ShelfGridOrganiseTest.find(dialog.getWindow().getDecorView(), android.widget.Button.class,
                shelf.getString(R.string.common_btn_confirm)).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(null, shownProgress(shelf));
        assertFalse(shelf.bookFiles.contains(new File("Lost Book.txt")));
        assertTrue(com.nd.android.pandareader.bookread.ndb.settings.EzineDatabase.getAllDownloads(shelf).isEmpty());
    }
}
