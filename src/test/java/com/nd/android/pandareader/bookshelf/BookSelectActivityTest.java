package com.nd.android.pandareader.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareader.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;

/**
 * WeChat's request for a message opens the book picker over the shelf's books; a tap on a
 * folder shows its books, and a tap on a book pack answers WeChat with that book.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h533dp-hdpi")
public class BookSelectActivityTest {

    private static View waitForCover(BookSelectActivity picker, File file) throws InterruptedException {
        View cover = null;
        for (int i = 0; i < 100 && cover == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            cover = PandareaderTest.shown(picker.getWindow().getDecorView(),
                    v -> v.getTag() instanceof BookTag && file.equals(((BookTag) v.getTag()).getFile()));
            Thread.sleep(cover == null ? 50 : 0);
        }
        return cover;
    }

    /** WeChat is on the phone and asks for a message: its entry opens the picker. */
    private static BookSelectActivity picker() {
        com.nd.android.pandareader.wxapi.WeChatJobsTest.installWeChat();
        Intent request = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        request.putExtra("_wxapi_command_type", 3);
        request.putExtra("_wxapi_basereq_transaction", "t1");
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, request).setup().get();
        return Robolectric.buildActivity(BookSelectActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
    }

    /** Each test starts with an empty shelf (the card's folder is the first test's for the whole run). */
    @Before
    public void anEmptyShelf() throws Exception {
        new ShelfGridOrganiseTest().anEmptyShelf();
    }

    @Test
    public void aBookPackPickedInAFolderAnswersWeChat() throws Exception {
        File pack = BookShelfActivityTest.putBook("Sea/tide.ndl");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(pack))) {
            out.putNextEntry(new ZipEntry("BookInfo.xml"));
            out.write(("<book><bookId>7</bookId><bookname>Tide</bookname><resType>8</resType>"
                    + "<introduction>The sea comes in.</introduction></book>").getBytes(StandardCharsets.UTF_8));
        }
        BookSelectActivity picker = picker();

        Taps.tap(waitForCover(picker, pack.getParentFile()));
        // The pack takes the folder's cell, which takes no second tap within 2 s (wall clock).
        View cover = waitForCover(picker, pack);
        Thread.sleep(2100);
        Taps.tap(cover);
        for (int i = 0; i < 100 && WXAPIFactory.SENT.isEmpty(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }

        GetMessageFromWX.Resp answer = (GetMessageFromWX.Resp) WXAPIFactory.SENT.get(0);
        assertEquals("t1", answer.transaction);
        assertEquals("Reading Tide", answer.message.title);
        assertTrue(picker.isFinishing());
    }


    /** Up from a folder on the picker's second page, the picker shows that page again. */
    @Test
    public void upFromAFolderShowsThePageItIsOn() throws Exception {
        for (int i = 1; i <= 11; i++) {
            BookShelfActivityTest.putBook(String.format("Shelf %02d/book.txt", i));
        }
        BookSelectActivity picker = picker();
        waitForCover(picker, picker.bookFiles.get(0));
        File folder = null;
        for (File file : picker.bookFiles) {
            folder = file.getName().startsWith("Shelf") ? file : folder;
        }
        int page = picker.bookFiles.indexOf(folder) / (picker.columnCount * picker.rowCount);
        assertEquals(1, page);
        ShelfGridOrganiseTest.slide(picker.viewPager, -picker.viewPager.getWidth() * 0.6f);
        PandareaderTest.frames(picker, () -> false, 20);
        Taps.tap(waitForCover(picker, folder));
        waitForCover(picker, new File(folder, "book.txt"));

        Taps.tap(picker.findViewById(com.nd.android.wscc.R.id.btn_uplevel));
        PandareaderTest.frames(picker, () -> false, 20);
        assertEquals(picker.bookFiles.get(0).getParentFile(), picker.currentDir);
        assertEquals(page, picker.viewPager.getCurrentItem());
    }

    /** The picker lists the shelf's books and folders, not the app's working folders or files that are no books. */
    @Test
    public void listsTheShelfsBooksWithoutTheAppsOwnFiles() throws Exception {
        File book = BookShelfActivityTest.putBook("kept.txt");
        File work = BookShelfActivityTest.putBook("temp/BookInfo.xml").getParentFile();
        File note = BookShelfActivityTest.putBook("notes.xml");
        BookSelectActivity picker = picker();
        waitForCover(picker, book);
        assertTrue(picker.bookFiles.contains(book));
        assertFalse(picker.bookFiles.contains(work));
        assertFalse(picker.bookFiles.contains(note));
    }
}
