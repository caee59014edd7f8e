/*
 * A Robolectric test that builds an NDZ archive in the storage folder and opens it from the file
 * browser. The archive is a zip holding BookInfo.xml and one inner zip per chapter, and each inner
 * zip holds a single .txt. A tap in the browser unpacks the first chapter into the temp folder in
 * the background, then starts the text reader with that chapter's entry name. The reader's
 * contents list is an NDZContents screen, and a tap on its second row starts the reader on the
 * second chapter. Because each start waits on background work, the started helper polls for it
 * instead of reading it straight away.
 */
package com.nd.android.pandareader.bookread.unzip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookread.text.TextViewerActivityTest;
import com.nd.android.pandareader.bookread.text.textpanel.TextDraw;
import com.nd.android.pandareader.bookread.ndb.NdbJobTest;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/** An NDZ opened from the file browser has its first chapter unpacked and read in the text reader; its contents open the second. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class NdzJobTest {

	/**
	 * Closing the ZipOutputStream writes the archive's central directory, so the bytes read after
	 * the try block form a complete zip with one entry.
	 */
	private static byte[] zip(String name, byte[] content) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry(name));
			zip.write(content);
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}

	/** The screen the activity starts once the chapter is unpacked in the background. */
	private static Intent started(Activity activity) throws InterruptedException {
		Intent started = null;
		// It polls up to 600 times at 50 ms, about 30 s in all. Each round idles the main looper
		// so that work posted from the unpacking thread runs. It returns null if nothing was
		// started in that time.
		for (int i = 0; i < 600 && started == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			started = shadowOf(activity).getNextStartedActivity();
		}
		return started;
	}

	@Test
	public void fileBrowserOpensTheFirstChapterOfAnNdz() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		// The ChapterName elements list the chapters in order, and their values match the outer
		// entry names written below; totalchapter agrees with that count of 2.
		String info = "<book><bookid>7</bookid><name>Tide</name><author>Ann</author>"
				+ "<updatetime>2026-01-02 03:04:05</updatetime><totalchapter>2</totalchapter><summary>Sea</summary>"
				+ "<ChapterName>0001c1.zip</ChapterName><ChapterName>0002c2.zip</ChapterName></book>";
		File ndz = new File(StorageUtils.getStorageDir(), "tide.ndz");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(ndz))) {
			out.putNextEntry(new ZipEntry("BookInfo.xml"));
			out.write(info.getBytes(StandardCharsets.UTF_8));
			// Outer entry "0001c1.zip" holds inner entry "0001c1.txt" with the text "Text of
			// 0001c1", and "0002c2" follows the same pattern. Each putNextEntry closes the entry
			// before it.
			for (String chapter : new String[] { "0001c1", "0002c2" }) {
				out.putNextEntry(new ZipEntry(chapter + ".zip"));
				out.write(zip(chapter + ".txt", ("Text of " + chapter).getBytes(StandardCharsets.UTF_8)));
			}
		}
		Activity browser = NdbJobTest.tapInFileBrowser(ndz);
		Intent reader = started(browser);
		assertNotNull(reader);
		assertEquals(TextViewerActivity.class.getName(), reader.getComponent().getClassName());
		// chapterName carries the outer entry's name with its .zip ending, not the name of the
		// unpacked .txt.
		assertEquals("0001c1.zip", reader.getStringExtra("chapterName"));
		// The first chapter's text is unpacked under the storage's temp folder; resolvePath turns
		// the app path into a file path.
		File text = new File(StorageUtils.resolvePath("/temp/0001c1.txt"));
		assertEquals("Text of 0001c1", new String(Files.readAllBytes(text.toPath()), StandardCharsets.UTF_8));

		// The reader's contents list, and a finger on the second chapter: the reader opens on its text.
		TextViewerActivity book = Robolectric.buildActivity(TextViewerActivity.class, reader).setup().get();
		TextViewerActivityTest.waitForReader(book);
		TextViewerActivityTest.pressWhenTaken(book, KeyEvent.KEYCODE_MENU);
		Taps.tap(book.findViewById(R.id.txt_content));
		Intent list = started(book);
		NDZContents contents = Robolectric.buildActivity(NDZContents.class, list).setup().get();
		// Two rows means both chapters from BookInfo.xml are listed; row index 1 is the second
		// chapter, 0002c2.
		TextViewerActivityTest.waitFor(() -> contents.listView.getChildCount() == 2, contents);
		Taps.tap(contents.listView.getChildAt(1));
		Intent second = started(contents);
		TextViewerActivity chapter = Robolectric.buildActivity(TextViewerActivity.class, second).setup().get();
		TextViewerActivityTest.waitForReader(chapter);
		TextDraw page = ReflectionHelpers.getField(chapter, "textDraw");
		// The page head shows the start of the opened chapter's text, so it matches the second
		// inner .txt.
		assertEquals("Text of 0002c2", page.getPageHeadText().trim());
	}
}
