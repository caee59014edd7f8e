package com.nd.android.pandareader.bookshelf.synchro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.nd.android.pandareader.favorite.BookmarkDatabase;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.model.BookItem;
import com.nd.android.pandareader.favorite.model.FavoriteItem;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.AppHost;
import stubserver.StubServer;

/**
 * J5: the shelf's sync button runs the synchronizer against the cloud bookshelf service: the
 * device's shelf book, history, bookmark and note go up in the upload (Type 0) and the cloud
 * keeps them; the cloud's history and bookmarks come down, and the device's note comes back as one
 * note.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CloudSyncTest {

	@Test
	public void syncSendsTheLocalShelfHistoryMarksAndNotesAndTakesTheCloudOnes() throws Exception {
		StubServer server = AppHost.pointAppAtStandIn();
		RuntimeEnvironment.getApplication();
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		File book = new File(StorageUtils.resolvePath("/Books/rain.txt"));
		book.getParentFile().mkdirs();
		Files.write(book.toPath(), "rain falls on the roof".getBytes("UTF-8"));
		FavoriteDatabase history = new FavoriteDatabase();
		assertTrue(history.openDatabase());
		assertTrue(history.saveHistory(book.getAbsolutePath(), "rain", 40, "Chapter 1"));
		BookItem note = new BookItem();
		note.setCoverUrl(book.getAbsolutePath());
		note.setAuthor("Chapter 1");
		note.setCreatedTime(5);
		note.setUpdatedTime(9);
		note.setTag("wet roof");
		assertTrue(history.saveNote(note));
		history.close();
		BookmarkDatabase marks = new BookmarkDatabase();
		assertTrue(marks.openDatabase());
		FavoriteItem mark = new FavoriteItem();
		mark.setTitle(book.getAbsolutePath());
		mark.setSummary("the roof");
		mark.setChapterName("Chapter 1");
		assertTrue(marks.addBookmark(mark));
		marks.close();

		// A built-in cover chosen for the book in the shelf's edit panel.
		com.nd.android.pandareader.bookshelf.BookFileHelper.setCoverInfo(book, 2, "5",
				new com.nd.android.pandareader.bookshelf.CoversDbHelper(RuntimeEnvironment.getApplication()));
		// The sync settings' "sync books" box, which puts the shelf's books (not only .ndl) in the sync.
		SynchroSettings settings = SynchroManager.loadSettings();
		settings.setSyncBook(true);
		assertTrue(SynchroManager.saveSettings(settings));

		// What the shelf's sync button starts in the plain sync mode (BookShelfActivity.startSync).
		new Thread(SynchroManager.createRefreshTask()).start();
		for (int i = 0; i < 300 && !(SynchroManager.getSyncThread().isDone() || i > 5 && !SynchroManager.isSyncRunning()); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}

		String data = cloudCopy(server, 2);
		assertTrue(data, data.contains("<chapter>Chapter 1</chapter><chapterindex>0</chapterindex><shift>40%</shift>"));
		assertTrue(data, data.contains("<name>the roof</name>"));
		assertTrue(data, data.contains("<remark>wet roof</remark>"));
		history = new FavoriteDatabase();
		history.openDatabase();
		Cursor rows = history.queryHistorySorted(false);
		StringBuilder names = new StringBuilder();
		while (rows.moveToNext()) {
			names.append(rows.getString(0)).append('\n');
		}
		rows.close();
		rows = history.queryAllNotes();
		assertEquals(1, rows.getCount());
		rows.moveToFirst();
		assertEquals("wet roof", rows.getString(rows.getColumnIndex("noteContent")));
		rows.close();
		history.close();
		assertTrue(names.toString(), names.toString().contains("cloud.txt"));
		// ...and the cloud's bookmark of that book,
		marks = new BookmarkDatabase();
		marks.openDatabase();
		rows = marks.queryAll();
		StringBuilder summaries = new StringBuilder();
		while (rows.moveToNext()) {
			summaries.append(rows.getString(1)).append(' ').append(rows.getString(rows.getColumnIndex("LastReadTime"))).append('\n');
		}
		rows.close();
		marks.close();
		// ...with the time the cloud gives it.
		assertTrue(summaries.toString(), summaries.toString().contains("A mark 2026-12-01 09:00:00"));
		data = cloudCopy(server, 1);
		// The shelf's book went up in the shelf list with its cover and the cloud keeps it,
		assertTrue(data, data.contains("<path>lib/Books/rain.txt</path><coverimage>6</coverimage><size>22</size>"));
		// ...and the book keeps its cover on the shelf.
		com.nd.android.pandareader.bookshelf.ShelfItem cover = new com.nd.android.pandareader.bookshelf.ShelfItem();
		assertTrue(new com.nd.android.pandareader.bookshelf.CoversDbHelper(RuntimeEnvironment.getApplication())
				.loadCover(book.getAbsolutePath(), cover));
		assertEquals("5", cover.author);
	}

	/** The device's cloud copy as the service answers it (no upload; Type 1: shelf, 2: history, marks, notes). */
	private static String cloudCopy(StubServer server, int type) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl()
				+ "service/bookshelfservice.aspx?qt=1002&Type=" + type + "&mobilekey="
				+ com.nd.android.pandareaderlib.parser.ndb.NdbBook.getDeviceId(RuntimeEnvironment.getApplication())).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.getOutputStream().close();
		try (InputStream in = connection.getInputStream()) {
			byte[] reply = in.readAllBytes();
			try (InputStream xml = new GZIPInputStream(new java.io.ByteArrayInputStream(Base64.getMimeDecoder().decode(reply)))) {
				return new String(xml.readAllBytes(), "UTF-8");
			}
		}
	}
}
