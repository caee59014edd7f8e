/*
 * Builds small NDB book files byte by byte in the app's storage folder and drives them through the
 * app's screens under Robolectric. textNdb writes a little-endian header followed by three blocks
 * (chapter offsets, chapter titles and the deflated UTF-16LE text), and tapInFileBrowser taps that
 * file's row in the file browser. Each test then follows the started intents one by one: file
 * browser, then MagazineDispatchActivity, then NdbType1Activity, then TextViewerActivity, building
 * each next activity from the intent the previous one started. mountStorage runs before every test
 * so the storage folder reads as mounted with free space.
 */
package com.nd.android.pandareader.bookread.ndb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookread.text.TextViewerActivityTest;
import com.nd.android.pandareader.bookread.text.textpanel.TextDraw;
import com.nd.android.pandareader.browser.filebrowser.FileBrowser;
import com.nd.android.pandareader.browser.filebrowser.FileBrowserJobTest;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.Deflater;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/** An NDB opened from the file browser is routed by its book type; a text NDB reaches the text reader, whose contents open a chapter. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class NdbJobTest {

	/**
	 * The way to a book from the start: the app opens, its side menu's local-files row opens the file browser, and a
	 * finger taps the book's row (the book lies in the app's folder, where the browser opens).
	 */
	public static FileBrowser tapInFileBrowser(File book) throws Exception {
		FileBrowser browser = FileBrowserJobTest.openFromSideMenu(PandareaderTest.open());
		// waitForRow blocks until the browser lists the file's name, so the tap lands on a row
		// that has been laid out.
		Taps.tap(FileBrowserJobTest.row(browser, FileBrowserJobTest.waitForRow(browser, book.getName())));
		return browser;
	}

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers the external directory with 1000 blocks, 500 of them free and available, so
		// storage checks see room to write.
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
	}

	private static ByteBuffer header(int bookType, int size) {
		ByteBuffer out = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
		// Writes the four ASCII magic bytes, a zero int and the book type, which leaves the
		// buffer's position at 12.
		return out.put("NDBK".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(bookType);
	}

	private static void block(ByteBuffer out, int type, int encMode, byte[] body) {
		// Each block has a 13-byte head: the '#' mark, type and encMode narrowed to shorts, the
		// body length and a zero int. The body follows directly after the head.
		out.put((byte) '#').putShort((short) type).putShort((short) encMode).putInt(body.length).putInt(0).put(body);
	}

	private static File textNdb(String name) throws Exception {
		return textNdb(name, "Rain on the quay.\n", "The ferry was late.");
	}

	/** A type-1 (text) NDB: chapter offsets, chapter titles, and the zlib-packed UTF-16LE text of its two chapters. */
	private static File textNdb(String name, String one, String two) throws Exception {
		// Each title record is a short byte length, a zero short, the UTF-16LE bytes and a zero
		// int. For "One" that is 2 + 2 + 6 + 4 = 14 bytes, so both titles need 28 of the 64 bytes.
		ByteBuffer titles = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
		for (String title : new String[] { "One", "Two" }) {
			byte[] text = title.getBytes(StandardCharsets.UTF_16LE);
			titles.putShort((short) text.length).putShort((short) 0).put(text).putInt(0);
		}
		Deflater deflater = new Deflater();
		deflater.setInput((one + two).getBytes(StandardCharsets.UTF_16LE));
		deflater.finish();
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		byte[] buffer = new byte[256];
		while (!deflater.finished()) {
			// deflate returns how many bytes it wrote into the 256-byte buffer, and only that many
			// are copied. The loop ends once the deflater reports that all finished input has been
			// compressed.
			packed.write(buffer, 0, deflater.deflate(buffer));
		}
		// The buffer has a fixed 4096 bytes, so the blocks plus the packed text must fit in it. If
		// they do not, put throws BufferOverflowException.
		ByteBuffer out = header(1, 4096);
		// Chapter two starts at one.length() * 2 bytes, because UTF-16LE uses two bytes per
		// character here. For "Rain on the quay.\n" (18 characters) that gives offsets 0 and 36.
		block(out, 131, 0, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(0).putInt(one.length() * 2).array());
		block(out, 132, 0, java.util.Arrays.copyOf(titles.array(), titles.position()));
		block(out, 132, 1, packed.toByteArray());
		File file = new File(StorageUtils.getStorageDir(), name);
		// copyOf trims the buffer to its position, so the file holds only the bytes that were
		// written.
		Files.write(file.toPath(), java.util.Arrays.copyOf(out.array(), out.position()));
		return file;
	}

	@Test
	public void fileBrowserOpensATextNdbInTheTextReader() throws Exception {
		File ndb = textNdb("quay.ndb");
		// getNextStartedActivity removes the intent it returns, so each started intent can be read
		// only once.
		Intent dispatch = shadowOf(tapInFileBrowser(ndb)).getNextStartedActivity();
		assertEquals(MagazineDispatchActivity.class.getName(), dispatch.getComponent().getClassName());

		Activity dispatcher = Robolectric.buildActivity(MagazineDispatchActivity.class, dispatch).setup().get();
		Intent chapters = shadowOf(dispatcher).getNextStartedActivity();
		assertEquals(NdbType1Activity.class.getName(), chapters.getComponent().getClassName());

		Activity list = Robolectric.buildActivity(NdbType1Activity.class, chapters).setup().get();
		// Runs the work posted to the main looper, after which the chapter list has started the
		// reader.
		ShadowLooper.idleMainLooper();
		Intent reader = shadowOf(list).getNextStartedActivity();
		assertEquals(TextViewerActivity.class.getName(), reader.getComponent().getClassName());
		String text = new String(Files.readAllBytes(new File(StorageUtils.resolvePath("/temp/quay.txt")).toPath()),
				StandardCharsets.UTF_16LE);
		// endsWith lets the extracted file carry anything before the text, but both chapters must
		// appear whole and in order.
		assertTrue(text, text.endsWith("Rain on the quay.\nThe ferry was late."));

		// The reader's contents list, and a finger on the second chapter: the reader opens at that chapter.
		TextViewerActivity book = Robolectric.buildActivity(TextViewerActivity.class, reader).setup().get();
		TextViewerActivityTest.waitForReader(book);
		TextViewerActivityTest.pressWhenTaken(book, KeyEvent.KEYCODE_MENU);
		Taps.tap(book.findViewById(R.id.txt_content));
		NdbType1Activity contents = Robolectric.buildActivity(NdbType1Activity.class, shadowOf(book).getNextStartedActivity())
				.setup().get();
		// The list shows one child per title block, so a count of 2 means both titles have loaded.
		TextViewerActivityTest.waitFor(() -> contents.listView.getChildCount() == 2, contents);
		Taps.tap(contents.listView.getChildAt(1));
		TextViewerActivity chapter = Robolectric.buildActivity(TextViewerActivity.class,
				shadowOf(contents).getNextStartedActivity()).setup().get();
		TextViewerActivityTest.waitForReader(chapter);
		// textDraw is private, so it is read through reflection.
		TextDraw page = ReflectionHelpers.getField(chapter, "textDraw");
		assertEquals("The ferry was late.", page.getPageHeadText().trim());
	}

	@Test
	public void aLongChapterReachesTheTextReaderWhole() throws Exception {
		StringBuilder one = new StringBuilder();
		for (int day = 1; day <= 40; day++) {
			one.append("Day ").append(day).append(": rain on the quay, and the ferry was late.\n");
		}
		File ndb = textNdb("harbour.ndb", one.toString(), "The ferry came at dusk.");
		Activity dispatcher = Robolectric.buildActivity(MagazineDispatchActivity.class,
				shadowOf(tapInFileBrowser(ndb)).getNextStartedActivity()).setup().get();
		Activity list = Robolectric.buildActivity(NdbType1Activity.class, shadowOf(dispatcher).getNextStartedActivity())
				.setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals(TextViewerActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		String text = new String(Files.readAllBytes(new File(StorageUtils.resolvePath("/temp/harbour.txt")).toPath()),
				StandardCharsets.UTF_16LE);
		// The last day's line is asserted before chapter two, which shows that a first chapter
		// this long was extracted in full.
		assertTrue(text, text.endsWith("Day 40: rain on the quay, and the ferry was late.\nThe ferry came at dusk."));
	}
}
