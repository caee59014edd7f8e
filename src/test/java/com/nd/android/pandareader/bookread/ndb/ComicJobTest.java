/*
 * Builds comic files under StorageUtils' storage directory (a two-page CBZ zip of PNGs and a comic
 * UMD written byte by byte), opens them through NdbJobTest's file-browser helper, and follows the
 * started intents into ComicActivity, directly or through UMDContents. Pages are told apart by
 * picture width: the first is 40 px and the second 41 px, which is what assertPageDrawn and the
 * frame waits check. Each test marks external storage mounted and registers StatFs figures before
 * writing its file.
 */
package com.nd.android.pandareader.bookread.ndb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.bookread.umd.UMDContents;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/** A CBZ comic or a comic UMD opened from the file browser shows its first page in the comic reader; a tap at the right turns on. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ComicJobTest {

	/** The page's picture, as its image view draws it (through the view's matrix), lies on the view with height. */
	static void assertPageDrawn(ImageView view, int pageWidth) {
		assertTrue(view.isShown() && view.getHeight() > 0);
		// Width identifies the page, since the test pictures are 40 and 41 px wide.
		assertEquals(pageWidth, view.getDrawable().getIntrinsicWidth());
		// The drawable's bounds are mapped through the image matrix into view coordinates; for
		// example, bounds 0..40 by 0..60 scaled by 2 become 0..80 by 0..120. intersect then clips
		// that box to the view, and a zero result or zero height fails.
		RectF drawn = new RectF(view.getDrawable().getBounds());
		view.getImageMatrix().mapRect(drawn);
		assertTrue("drawn at " + drawn, drawn.intersect(0, 0, view.getWidth(), view.getHeight()) && drawn.height() > 0);
	}

	@Test
	public void fileBrowserOpensACbzInTheComicReader() throws Exception {
		// Storage is marked mounted and given StatFs figures for externalDir before any file is
		// written or opened by the browser.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		File cbz = new File(StorageUtils.getStorageDir(), "strip.cbz");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(cbz))) {
			for (String page : new String[] { "01.png", "02.png" }) {
				zip.putNextEntry(new ZipEntry(page));
				// Page 01 is 40 px wide and page 02 is 41 px, both 60 px high; ImageIO writes into
				// the current zip entry, and closeEntry ends it before the next.
				ImageIO.write(new BufferedImage(page.startsWith("01") ? 40 : 41, 60, BufferedImage.TYPE_INT_RGB), "png", zip);
				zip.closeEntry();
			}
		}
		// The activity tapInFileBrowser returns is asked for the next intent it started, which
		// must target ComicActivity.
		Intent comic = shadowOf(NdbJobTest.tapInFileBrowser(cbz)).getNextStartedActivity();
		assertEquals(ComicActivity.class.getName(), comic.getComponent().getClassName());

		ComicActivity reader = Robolectric.buildActivity(ComicActivity.class, comic).setup().get();
		ShadowLooper.idleMainLooper();
		assertFalse(reader.isFinishing());
		// The title bar shows the file name without its .cbz extension.
		assertEquals("strip", ((TextView) reader.findViewById(R.id.main_comic_topbar_title)).getText().toString());
		assertPageDrawn(reader.mCenterImage, 40);

		// a tap on the page's right quarter turns to the next page
		View page = reader.getWindow().getDecorView();
		// Ten pixels from the right edge at mid height lies in the right quarter for any window
		// wider than 40 px.
		Taps.tapAt(page, page.getWidth() - 10, page.getHeight() / 2f);
		// The wait ends once page index 1 is current, the centre image has no running animation,
		// and the 41 px picture is set, so the checks below see the finished turn.
		PandareaderTest.frames(reader, () -> reader.mCurrentPage == 1 && reader.mCenterImage.getAnimation() == null
				&& reader.mCenterImage.getDrawable().getIntrinsicWidth() == 41, 1000);
		assertEquals(1, reader.mCurrentPage);
		// the page is shown on the whole screen
		assertTrue(reader.mCenterImage.getHeight() > page.getHeight() / 2);
		assertPageDrawn(reader.mCenterImage, 41);
	}

	/**
	 * Encodes a black picture, width by 60 px, as PNG bytes.
	 */
	private static byte[] png(int width) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, 60, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** A comic UMD: its type, title, two page pictures, and two chapters starting at pages 0 and 1. */
	private static File comicUmd(String name) throws Exception {
		// Everything is written little-endian into 4096 bytes; a put past that size would throw
		// BufferOverflowException.
		ByteBuffer out = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
		out.put(new byte[] { (byte) 0x89, (byte) 0x9b, (byte) 0x9a, (byte) 0xde });
		// The length byte counts the whole record: '#' 1, short 2, byte 1, length 1, byte 1, short
		// 2, giving 8.
		out.put((byte) '#').putShort((short) 1).put((byte) 0).put((byte) 8).put((byte) 2).putShort((short) 0);
		byte[] title = "Tide".getBytes(StandardCharsets.UTF_16LE);
		// The length is the 5 header bytes plus the title; "Tide" is 8 bytes in UTF-16LE, giving
		// 13.
		out.put((byte) '#').putShort((short) 2).put((byte) 0).put((byte) (5 + title.length)).put(title);
		out.put((byte) '#').putShort((short) 10).put((byte) 0).put((byte) 9).putInt(0);
		for (int width : new int[] { 40, 41 }) {
			byte[] page = png(width);
			// Each '$' record's length is 9 header bytes ('$' plus two ints) plus the payload; the
			// first int is written with the page's width, 40 or 41.
			out.put((byte) '$').putInt(width).putInt(9 + page.length).put(page);
		}
		out.put((byte) '#').putShort((short) 131).put((byte) 1).put((byte) 9).putInt(0);
		// The payload is two ints, 0 and 1, the chapters' start pages, hence the length of 9 + 8.
		out.put((byte) '$').putInt(131).putInt(9 + 8).putInt(0).putInt(1);
		ByteBuffer titles = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
		for (String chapter : new String[] { "Dawn", "Dusk" }) {
			byte[] text = chapter.getBytes(StandardCharsets.UTF_16LE);
			// Each title is a length byte counting the UTF-16LE text plus a two-byte zero, then
			// the text and the zero; "Dawn" is 8 bytes, so its length byte is 10.
			titles.put((byte) (text.length + 2)).put(text).putShort((short) 0);
		}
		out.put((byte) '#').putShort((short) 132).put((byte) 1).put((byte) 9).putInt(0);
		// Only the bytes written so far (titles.position()) are copied, not the whole 64-byte
		// array.
		out.put((byte) '$').putInt(132).putInt(9 + titles.position()).put(titles.array(), 0, titles.position());
		File file = new File(StorageUtils.getStorageDir(), name);
		// Arrays.copyOf trims the 4096-byte buffer to the bytes actually put.
		Files.write(file.toPath(), Arrays.copyOf(out.array(), out.position()));
		return file;
	}

	@Test
	public void fileBrowserOpensAComicUmdInTheComicReader() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		File umd = comicUmd("tide.umd");
		Intent contents = shadowOf(NdbJobTest.tapInFileBrowser(umd)).getNextStartedActivity();
		UMDContents list = Robolectric.buildActivity(UMDContents.class, contents).setup().get();
		ShadowLooper.idleMainLooper();
		// The UMD goes to UMDContents first, and the looper is idled so it can start the reader;
		// the reader's intent is therefore read from UMDContents, not from the browser.
		Intent comic = shadowOf(list).getNextStartedActivity();
		assertEquals(ComicActivity.class.getName(), comic.getComponent().getClassName());

		ComicActivity reader = Robolectric.buildActivity(ComicActivity.class, comic).setup().get();
		ShadowLooper.idleMainLooper();
		assertFalse(reader.isFinishing());
		assertPageDrawn(reader.mCenterImage, 40);
		// the contents (menu key, title bar's contents button) list the chapters; a finger on the second shows its page
		MagazineJobTest.press(reader, KeyEvent.KEYCODE_MENU);
		Taps.tap(reader.findViewById(R.id.main_comic_content));
		ListView chapters = (ListView) PandareaderTest.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				v -> v instanceof ListView);
		assertEquals(2, chapters.getCount());
		// Row 1 is Dusk, which starts at page 1, so the 41 px picture and page index 1 must
		// follow.
		Taps.tap(chapters.getChildAt(1));
		PandareaderTest.frames(reader, () -> reader.mCenterImage.getDrawable().getIntrinsicWidth() == 41, 1000);
		assertPageDrawn(reader.mCenterImage, 41);
		assertEquals(1, reader.mCurrentPage);
	}

	@Test
	public void aComicUmdOpenedFromTheFileBrowserExportsEachChaptersPage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		File umd = comicUmd("dawn.umd");
		Intent contents = shadowOf(NdbJobTest.tapInFileBrowser(umd)).getNextStartedActivity();
		// No looper idling follows setup, so the exported pictures must already exist once setup
		// returns.
		Robolectric.buildActivity(UMDContents.class, contents).setup();
		// one page a chapter: each is named by its chapter alone and holds that chapter's picture
		File temp = new File(StorageUtils.resolvePath("/temp/"));
		// d000Dawn.jpg and d001Dusk.jpg pair chapters 0 and 1 with their titles, and their widths
		// show each holds its own chapter's page.
		assertEquals(40, ImageIO.read(new File(temp, "d000Dawn.jpg")).getWidth());
		assertEquals(41, ImageIO.read(new File(temp, "d001Dusk.jpg")).getWidth());
	}
}
