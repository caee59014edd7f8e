package com.nd.android.pandareader.bookread.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.bookread.scan.ScanManager;
import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareader.favorite.BookmarkDatabase;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.model.FavoriteItem;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareader.zone.novelzone.ROChapterActivity;
import com.nd.android.pandareader.zone.novelzone.StandInChapterList;
import com.nd.android.pandareader.zone.style.StyleActivity;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * While the online book is open in the reader, its whole-book NDB downloads (the store book
 * page's Download button, the download service); leaving the reader imports it: the online book's
 * bookmarks and history move to the NDB and its packed shelf entry goes.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class DownloadImportTest {

	/** The shelf's packed entry for the online book, as BookPacker.packBook zips it (BookInfo.xml). */
	private static File packedShelfEntry(String readUrl) throws Exception {
		File ndl = new File(StorageUtils.resolvePath("/Stand-in Book.ndl"));
		ndl.getParentFile().mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(ndl))) {
			out.putNextEntry(new ZipEntry("BookInfo.xml"));
			out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><data><bookname>Stand-in Book</bookname>"
					+ "<author>Stand-in</author><bookId>1001</bookId><resType>5</resType><imgUrl></imgUrl>"
					+ "<readUrl>" + readUrl.replace("&", "&amp;") + "</readUrl><introduction></introduction>"
					+ "<updatetime></updatetime><chapternum>3</chapternum></data>").getBytes(StandardCharsets.UTF_8));
			out.closeEntry();
		}
		return ndl;
	}

	private static final String[] CHAPTERS = { "The first chapter.\n", "The second chapter.\n" };

	/**
	 * A text (type 1) NDB as NdbBook reads it: its cover title, chapter offsets, chapter titles and
	 * the zlib-packed UTF-16LE text.
	 */
	private static byte[] textNdb(String coverTitle) {
		ByteBuffer titles = ByteBuffer.allocate(128).order(ByteOrder.LITTLE_ENDIAN);
		for (String title : new String[] { "One", "Two" }) {
			byte[] text = title.getBytes(StandardCharsets.UTF_16LE);
			titles.putShort((short) text.length).putShort((short) 0).put(text).putInt(0);
		}
		Deflater deflater = new Deflater();
		deflater.setInput((CHAPTERS[0] + CHAPTERS[1]).getBytes(StandardCharsets.UTF_16LE));
		deflater.finish();
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		byte[] buffer = new byte[256];
		while (!deflater.finished()) {
			packed.write(buffer, 0, deflater.deflate(buffer));
		}
		ByteBuffer out = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
		out.put("NDBK".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(1);
		block(out, 17, coverTitle.getBytes(StandardCharsets.US_ASCII));
		block(out, 131, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(0).putInt(2 * CHAPTERS[0].length()).array());
		block(out, 132, Arrays.copyOf(titles.array(), titles.position()));
		out.put((byte) '#').putShort((short) 132).putShort((short) 1).putInt(packed.size()).putInt(0).put(packed.toByteArray());
		return Arrays.copyOf(out.array(), out.position());
	}

	private static void block(ByteBuffer out, int type, byte[] body) {
		out.put((byte) '#').putShort((short) type).putShort((short) 0).putInt(body.length).putInt(0).put(body);
	}

	private static void press(TextViewerActivity reader, int keyCode) {
		TextViewerActivityTest.press(reader, keyCode);
	}

	private static int count(Cursor cursor) {
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	/** The store page's Download button tapped: the download service takes the book. */
	private static void download(StyleActivity page) throws Exception {
		View window = page.getParent().getWindow().getDecorView();
		View button = PandareaderTest.text(window, "Download");
		button.requestRectangleOnScreen(new Rect(0, 0, button.getWidth(), button.getHeight()), true);
		PandareaderTest.frames(page.getParent(), () -> false, 5);
		Taps.tap(button);
	}

	@Test
	public void leavingTheOnlineBookImportsItsDownloadedNdb() throws Exception {
		StubServer server = StandInChapterList.signIn();
		byte[] ndb = textNdb("Stand-in Book");
		server.handle("books/1001.ndb", null, request -> StubServer.Reply.bytes(ndb));
		// the book's store page (found by search), its Chapters, the first row: the book read online, on into its second chapter
		StyleActivity page = StandInChapterList.bookPage("stand-in", "Download");
		ROChapterActivity list = Robolectric.buildActivity(ROChapterActivity.class, StandInChapterList.tapOn(page, "Chapters")).setup().get();
		TextViewerActivityTest.waitFor(() -> ((ListView) list.findViewById(R.id.ro_list)).getChildCount() == 3, list);
		StandInChapterList.tap(list, 0);
		TextViewerActivityTest.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null, list);
		ActivityController<TextViewerActivity> controller = Robolectric.buildActivity(TextViewerActivity.class, shadowOf(list).getNextStartedActivity()).setup();
		TextViewerActivity reader = controller.get();
		TextViewerActivityTest.waitForReader(reader);
		OnlineChapterTest.turnIntoChapterTwo(reader);
		File ndl = packedShelfEntry(reader.getIntent().getStringExtra("key_primeval_url"));
		assertTrue(reader.chapterIndex + " " + reader.isWaiting() + " " + reader.textDraw.getPageHeadText(),
				reader.textDraw.getPageHeadText().startsWith("The second chapter"));
		// the reader's bookmark button marks the online book's second chapter (its menu opens once the
		// chapter is laid out and the reader takes keys: the key is dropped before)
		TextViewerActivityTest.pressWhenTaken(reader, KeyEvent.KEYCODE_MENU);
		View mark = reader.findViewById(R.id.txt_bookmark);
		TextViewerActivityTest.waitFor(() -> mark.isShown() && mark.getWidth() > 0, reader);
		Taps.tap(mark);
		press(reader, KeyEvent.KEYCODE_BACK);
		BookmarkDatabase bookmarks = new BookmarkDatabase();
		bookmarks.openDatabase();
		assertEquals(1, count(bookmarks.queryOnlineBookmarks("1001")));
		// its summary is the page's first text
		Cursor marked = bookmarks.queryOnlineBookmarks("1001");
		marked.moveToFirst();
		assertEquals("The second chapter.", marked.getString(marked.getColumnIndex("MarkPlace")));
		marked.close();
		bookmarks.close();

		// the book page's Download button, the reader open: the download service takes the book, its import waits for the reader
		download(page);
		TextViewerActivityTest.waitFor(() -> ScanManager.getInstance().isShouldScan(), reader);
		assertTrue("the import waits for the reader", ScanManager.getInstance().isShouldScan());
		assertTrue(ndl.exists());
		String ndbPath = DownloadData.buildSavePath("Stand-in Book.ndb", 5);

		press(reader, KeyEvent.KEYCODE_BACK);
		TextViewerActivityTest.waitFor(() -> reader.isFinishing(), reader);
		assertTrue(reader.isFinishing());
		// the system ends the finished reader (its onPause writes history)
		controller.pause().stop().destroy();
		assertFalse("the packed entry is replaced", ndl.exists());
		bookmarks.openDatabase();
		assertEquals(0, count(bookmarks.queryOnlineBookmarks("1001")));
		Cursor moved = bookmarks.queryBookmarks(ndbPath, null, null);
		assertEquals(1, moved.getCount());
		// at the second chapter's start in the NDB's text (its UTF-16 mark, then the first chapter)
		moved.moveToFirst();
		assertEquals(2 + 2 * CHAPTERS[0].length(), moved.getInt(moved.getColumnIndex("offset")));
		moved.close();
		bookmarks.close();
		// the reading history goes with them
		FavoriteDatabase history = new FavoriteDatabase();
		history.openDatabase();
		assertEquals(0, count(history.queryBookHistory("1001")));
		assertEquals(1, count(history.queryHistory(ndbPath)));
		history.close();
	}

	/** A note made some lines into the online book's second chapter moves to the NDB past that chapter's start, not onto it. */
	@Test
	public void leavingTheOnlineBookMovesItsNoteToItsPlaceInTheNdb() throws Exception {
		StubServer server = StandInChapterList.signIn();
		byte[] ndb = textNdb("Stand-in Book");
		server.handle("books/1001.ndb", null, request -> StubServer.Reply.bytes(ndb));
		StyleActivity page = StandInChapterList.bookPage("stand-in", "Download");
		ROChapterActivity list = Robolectric.buildActivity(ROChapterActivity.class, StandInChapterList.tapOn(page, "Chapters")).setup().get();
		TextViewerActivityTest.waitFor(() -> ((ListView) list.findViewById(R.id.ro_list)).getChildCount() == 3, list);
		StandInChapterList.tap(list, 0);
		TextViewerActivityTest.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null, list);
		ActivityController<TextViewerActivity> controller = Robolectric.buildActivity(TextViewerActivity.class, shadowOf(list).getNextStartedActivity()).setup();
		TextViewerActivity reader = controller.get();
		TextViewerActivityTest.waitForReader(reader);
		OnlineChapterTest.turnIntoChapterTwo(reader);
		packedShelfEntry(reader.getIntent().getStringExtra("key_primeval_url"));
		// a selection a third down the page, its note button
		TextNotesTest notes = new TextNotesTest();
		notes.take(reader);
		notes.select(notes.x, notes.x * 2);
		TextNotesTest.tap(reader.notePopup, R.id.btn_note);

		// an NDB an earlier test of this JVM downloaded would make the button ask first
		String ndbPath = DownloadData.buildSavePath("Stand-in Book.ndb", 5);
		new File(ndbPath).delete();
		download(page);
		TextViewerActivityTest.waitFor(() -> ScanManager.getInstance().isShouldScan(), reader);
		press(reader, KeyEvent.KEYCODE_BACK);
		TextViewerActivityTest.waitFor(() -> reader.isFinishing(), reader);
		controller.pause().stop().destroy();
		FavoriteDatabase db = new FavoriteDatabase();
		db.openDatabase();
		try (Cursor moved = db.queryNotes(ndbPath, null, null)) {
			assertEquals(1, moved.getCount());
			moved.moveToFirst();
			int offset = moved.getInt(moved.getColumnIndex("offset"));
			assertTrue("offset " + offset, offset > 2 + 2 * CHAPTERS[0].length());
		} finally {
			db.close();
		}
	}

	/**
	 * A download of another book (another cover title) onto the path of an NDB on the card replaces
	 * it, and the old book's bookmarks go with it.
	 */
	@Test
	public void anotherBookDownloadedOverAnNdbDropsItsBookmarks() throws Exception {
		StubServer server = StandInChapterList.signIn();
		byte[] ndb = textNdb("Another Book");
		server.handle("books/1001.ndb", null, request -> StubServer.Reply.bytes(ndb));
		File old = new File(DownloadData.buildSavePath("Stand-in Book.ndb", 5));
		old.getParentFile().mkdirs();
		Files.write(old.toPath(), textNdb("Stand-in Book"));
		BookmarkDatabase bookmarks = new BookmarkDatabase();
		bookmarks.openDatabase();
		FavoriteItem mark = new FavoriteItem();
		mark.setFileName(old.getAbsolutePath());
		mark.setSummary("The second chapter.");
		mark.setFileType(2 + 2 * CHAPTERS[0].length());
		bookmarks.addBookmark(mark);
		assertEquals(1, count(bookmarks.queryBookmarks(old.getAbsolutePath(), null, null)));
		bookmarks.close();

		// the book's store page: its Download button; the file is there, and the prompt's confirm downloads it again
		StyleActivity page = StandInChapterList.bookPage("stand-in", "Download");
		download(page);
		Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
		TextViewerActivityTest.waitFor(() -> Arrays.equals(ndb, read(old)), page);
		assertArrayEquals(ndb, read(old));
		bookmarks.openDatabase();
		assertEquals(0, count(bookmarks.queryBookmarks(old.getAbsolutePath(), null, null)));
		bookmarks.close();
	}

	private static byte[] read(File file) {
		try {
			return Files.readAllBytes(file.toPath());
		} catch (java.io.IOException e) {
			return null;
		}
	}
}
