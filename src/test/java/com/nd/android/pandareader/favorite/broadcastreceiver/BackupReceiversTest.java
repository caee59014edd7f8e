/*
 * Drives the history backup, history restore and chapter restore receivers with explicit
 * broadcasts, then checks the files and database rows they leave behind. Each broadcast goes
 * through send, which waits for that receiver's success flag file, so a receiver may finish its
 * work off the main thread. The history test saves one row, backs it up to XML, marks all history
 * deleted and restores the row from that XML. The chapter test writes a chapter XML for a stored
 * book and expects two chapter rows from it. Each test calls book first, since it registers the
 * storage figures and creates the file the records point at.
 */
package com.nd.android.pandareader.favorite.broadcastreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;

import com.nd.android.pandareader.browser.filebrowser.FileBrowser;
import com.nd.android.pandareader.common.db.ChapterDatabase;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/** The desktop assistant's broadcasts to the manifest's receivers back up and restore the reading history and chapters. */
@RunWith(RobolectricTestRunner.class)
public class BackupReceiversTest {

	/**
	 * Naming the receiver as the component means only that class gets the broadcast. It then idles
	 * the main looper and polls up to 100 times at 20 ms each (about two seconds) for the flag
	 * file. On timeout it returns quietly, so the caller's own assertion is what fails.
	 */
	private static void send(Class<?> receiver, Intent intent) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(intent.setComponent(new ComponentName(app, receiver)));
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < 100 && !new File(flag(receiver)).exists(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	/**
	 * Any class other than the two history receivers falls through to the chapter receiver's flag
	 * path.
	 */
	private static String flag(Class<?> receiver) {
		return receiver == HistoryBackupReceiver.class ? HistoryBackupReceiver.successPath
				: receiver == HistoryRestoreReceiver.class ? HistoryRestoreReceiver.successPath : ChapterRestoreReceiver.successPath;
	}

	private static File book(String name) throws Exception {
		// Registers 1000 blocks, 500 free and 500 available for the external directory with the
		// StatFs shadow, so space queries on that directory return these figures.
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		// The path is resolved under external storage, and the parent directories are created so
		// the write below cannot fail on a missing folder.
		File book = new File(StorageUtils.resolvePath("/books/" + name));
		book.getParentFile().mkdirs();
		Files.write(book.toPath(), "wind".getBytes("UTF-8"));
		return book;
	}

	private static int historyRows() {
		FavoriteDatabase history = new FavoriteDatabase();
		history.openDatabase();
		// Counts what the history list would return. After markAllHistoryDeleted the test expects
		// zero here, so rows marked deleted are left out of this query.
		Cursor rows = history.queryHistorySorted(false);
		int count = rows.getCount();
		rows.close();
		history.close();
		return count;
	}

	@Test
	public void historyIsBackedUpToTheXmlFileAndRestoredFromIt() throws Exception {
		File book = book("wind.txt");
		FavoriteDatabase history = new FavoriteDatabase();
		assertTrue(history.openDatabase());
		// Saves one row at 25 percent with the chapter title "Chapter 2", the values later
		// searched for in the XML and read back from the restored row.
		assertTrue(history.saveHistory(book.getAbsolutePath(), "wind", 25, "Chapter 2"));
		history.close();

		send(HistoryBackupReceiver.class, new Intent());
		assertTrue(new File(HistoryBackupReceiver.successPath).exists());
		String xml = new String(Files.readAllBytes(new File(HistoryBackupReceiver.historyFilePath).toPath()), StandardCharsets.UTF_8);
		assertTrue(xml, xml.contains("wind.txt") && xml.contains("Chapter 2") && xml.contains("<percent>25</percent>"));

		history = new FavoriteDatabase();
		history.openDatabase();
		// Marks every row deleted so the list reads zero before the restore; the single row
		// counted after it can then only come from the backup XML.
		history.markAllHistoryDeleted();
		history.close();
		assertEquals(0, historyRows());
		send(HistoryRestoreReceiver.class, new Intent());
		assertTrue(new File(HistoryRestoreReceiver.successPath).exists());
		assertEquals(1, historyRows());
		// The restored row keeps its percent, and is dated (today's restore: the history list sorts
		// its rows and shows their times by that date; it was left empty, so the row came last, timeless).
		history = new FavoriteDatabase();
		history.openDatabase();
		Cursor rows = history.queryHistorySorted(false);
		rows.moveToFirst();
		assertEquals(25, rows.getInt(rows.getColumnIndex("Percentum")));
		String dated = rows.getString(rows.getColumnIndex("LastReadTime"));
		assertTrue(dated, dated.startsWith(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
		rows.close();
		history.close();
	}

	@Test
	public void chapterInfoFileRestoresTheBookChapters() throws Exception {
		File book = book("rain.txt");
		File info = new File(FileBrowser.ndPath, "chapters.xml");
		info.getParentFile().mkdirs();
		// Two chapInfo entries sit under one ebook element whose path attribute is the book's
		// absolute path, the key the chapters are queried by afterwards.
		Files.write(info.toPath(), ("<data><ebook path=\"" + book.getAbsolutePath() + "\"><chapInfo><chaptername>One</chaptername>"
				+ "<offset>0</offset><percent>0%</percent></chapInfo><chapInfo><chaptername>Two</chaptername><offset>2</offset>"
				+ "<percent>50%</percent></chapInfo></ebook></data>").getBytes(StandardCharsets.UTF_8));

		// The receiver finds the chapter file through the filePath extra rather than a fixed
		// location.
		send(ChapterRestoreReceiver.class, new Intent().putExtra("filePath", info.getAbsolutePath()));
		assertTrue(new File(ChapterRestoreReceiver.successPath).exists());
		ChapterDatabase chapters = new ChapterDatabase();
		chapters.open(RuntimeEnvironment.getApplication());
		Cursor rows = chapters.queryChapters(book.getAbsolutePath(), null);
		assertEquals(2, rows.getCount());
		rows.close();
		chapters.close();
	}
}
