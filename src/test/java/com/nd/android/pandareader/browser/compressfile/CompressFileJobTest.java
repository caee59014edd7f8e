/*
 * Drives the archive flow end to end under Robolectric. Each test writes an archive onto the
 * simulated card, opens the file browser from the home screen's side menu and taps the archive's
 * row. It then builds by hand each activity whose start intent the previous screen recorded. Zip
 * archives are written with java.util.zip. Rar archives are put together byte by byte by rar,
 * which frames each header through rarBlock over a buffer from littleEndian. story supplies the
 * text stored for each entry, so the same call also gives the text an extracted file must hold.
 */
package com.nd.android.pandareader.browser.compressfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;

import com.nd.android.pandareader.bookread.picture.ViewImage;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookread.text.TextViewerActivityTest;
import com.nd.android.pandareader.bookread.vipimage.VipImage;
import com.nd.android.pandareader.bookread.vipimage.VipImageJobTest;
import com.nd.android.pandareader.browser.filebrowser.FileBrowser;
import com.nd.android.pandareader.browser.filebrowser.FileBrowserJobTest;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareader.setting.SettingHub;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.pandareader.Taps;
import com.nd.android.wscc.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * An archive tapped in the file browser lists its books by name (GBK names by pinyin); a tapped
 * one is extracted and opens in the text reader as its own entry of the archive.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CompressFileJobTest {

	@Test
	public void aZipListsItsBooksAndOpensOne() throws Exception {
		// Marks the card mounted and registers 500 free blocks of 1000 for the external dir, so
		// the browser sees the card and extraction has room.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		// "chapter one" (yi) first in the archive, "chapter two" (er) second, which lists first
		String[] names = { "\u7b2c\u4e00\u7ae0.txt", "\u7b2c\u4e8c\u7ae0.txt" };
		File zip = new File(StorageUtils.getStorageDir(), "stories.zip");
		// Entry names are written in GBK rather than the stream's default UTF-8, so the listing
		// has to read GBK-named entries to show and order them.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip), Charset.forName("GBK"))) {
			for (String name : names) {
				out.putNextEntry(new ZipEntry(name));
				out.write(story(name));
				out.closeEntry();
			}
		}
		// The first listed row must be names[1], the second entry in the archive, so the reader it
		// opens gets chapterIndex 1.
		listsItsBooksAndOpensTheFirst("stories.zip", names);
	}

	@Test
	public void aRarListsItsBooksAndOpensOne() throws Exception {
		// b.txt is stored first and a.txt sorts first, so the listed order is the reverse of the
		// archive order, as the shared check expects.
		String[] names = { "b.txt", "a.txt" };
		rar("stories.rar", names);
		listsItsBooksAndOpensTheFirst("stories.rar", names);
	}

	/**
	 * A rar holding a PDF before its text: the text read, the reader's contents open the archive's
	 * list with the text marked, and Back reopens the text.
	 */
	@Test
	public void theReadersContentsMarkAndReopenTheRarsChapterRead() throws Exception {
		// The PDF comes first in the archive and sorts first, so row 1, the row tapped below, is
		// b.txt.
		rar("mixed.rar", "a.pdf", "b.txt");
		FileBrowser browser = FileBrowserJobTest.openFromSideMenu(PandareaderTest.open());
		Taps.tap(FileBrowserJobTest.row(browser, FileBrowserJobTest.waitForRow(browser, "mixed.rar")));
		CompressFileActivity archive = Robolectric.buildActivity(CompressFileActivity.class,
				shadowOf(browser).getNextStartedActivity()).setup().get();
		Taps.tap(archive.listView.getChildAt(1));
		ActivityController<TextViewerActivity> controller = Robolectric.buildActivity(TextViewerActivity.class,
				VipImageJobTest.waitForStart(archive)).setup();
		TextViewerActivity book = controller.get();
		TextViewerActivityTest.waitForReader(book);
		// Menu shows the reader's controls; the txt_content button asks for the contents, and its
		// intent is captured before the reader is torn down.
		TextViewerActivityTest.pressWhenTaken(book, KeyEvent.KEYCODE_MENU);
		Taps.tap(book.findViewById(R.id.txt_content));
		Intent contents = shadowOf(book).getNextStartedActivity();
		// The reader is destroyed so that the list built next runs with no reader behind it.
		controller.pause().stop().destroy();

		CompressFileActivity list = Robolectric.buildActivity(CompressFileActivity.class, contents).setup().get();
		// Row 1, the chapter just read, carries the tag "selected"; Back must then start the
		// reader on b.txt again rather than simply close the list.
		assertEquals("selected", list.listView.getChildAt(1).getTag());
		TextViewerActivityTest.press(list, KeyEvent.KEYCODE_BACK);
		Intent again = VipImageJobTest.waitForStart(list);
		assertEquals(TextViewerActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("b.txt", again.getStringExtra("chapterName"));
	}

	/** With no room left for a copy in the temp folder, swiping to a zip's other picture says the unzip failed. */
	@Test
	public void aZipsPictureWithNoRoomToExtractSaysTheUnzipFailed() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		File zip = new File(StorageUtils.getStorageDir(), "album.zip");
		// No charset is given because the names are ASCII; each entry is a 20x20 RGB JPEG written
		// straight into the zip stream.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String name : new String[] { "one.jpg", "two.jpg" }) {
				out.putNextEntry(new ZipEntry(name));
				ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "jpg", out);
				out.closeEntry();
			}
		}
		FileBrowser browser = FileBrowserJobTest.openFromSideMenu(PandareaderTest.open());
		Taps.tap(FileBrowserJobTest.row(browser, FileBrowserJobTest.waitForRow(browser, "album.zip")));
		CompressFileActivity archive = Robolectric.buildActivity(CompressFileActivity.class,
				shadowOf(browser).getNextStartedActivity()).setup().get();
		// Row 1 is two.jpg; the list starts VipImage, which in turn starts the ViewImage viewer.
		Taps.tap(archive.listView.getChildAt(1));
		VipImage image = Robolectric.buildActivity(VipImage.class, VipImageJobTest.waitForStart(archive)).setup().get();
		ViewImage viewer = Robolectric.buildActivity(ViewImage.class, VipImageJobTest.waitForStart(image)).setup().get();
		// the card fills up and the temp copy of the first picture is gone
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 0, 0);
		new File(StorageUtils.getStorageDir(), "temp/one.jpg").delete();
		// Swiping half the window's width moves to the other picture, whose temp copy was just
		// deleted. Extracting it again meets zero free blocks, so the viewer must toast unzip_fail
		// and finish.
		Taps.swipe(viewer.getWindow().getDecorView(), viewer.getWindow().getDecorView().getWidth() / 2f);
		assertEquals(viewer.getString(R.string.unzip_fail), ShadowToast.getTextOfLatestToast());
		assertTrue(viewer.isFinishing());
	}

	/**
	 * A RAR 4 archive with stored (uncompressed) entries: marker, archive header, a header and the
	 * bytes of each entry, end of archive. Each header starts with its CRC's low 16 bits.
	 */
	private static void rar(String archiveName, String... names) throws Exception {
		// The card state is set here too, because the rar tests call this before any other setup.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		ByteArrayOutputStream rar = new ByteArrayOutputStream();
		rar.write(new byte[] { 'R', 'a', 'r', '!', 0x1a, 0x07, 0x00 });
		// Archive header: an 11-byte body plus the 2-byte CRC that rarBlock adds gives the header
		// size 13 written inside it.
		rar.write(rarBlock(littleEndian(11).put((byte) 0x73).putShort((short) 0).putShort((short) 13)));
		for (String name : names) {
			byte[] data = story(name);
			CRC32 crc = new CRC32();
			crc.update(data);
			// The body is 30 bytes of fixed fields plus the name, and 32 + name.length() counts
			// the CRC too. Packed and unpacked sizes are both data.length because the bytes follow
			// as stored, and the data's CRC32 comes next. The buffer is sized by name.length(), so
			// each name must take one GBK byte per char, as the ASCII names passed here do;
			// otherwise put throws BufferOverflowException.
			rar.write(rarBlock(littleEndian(30 + name.length()).put((byte) 0x74).putShort((short) 0x8000)
					.putShort((short) (32 + name.length())).putInt(data.length).putInt(data.length).put((byte) 0)
					.putInt((int) crc.getValue()).putInt(0x210000).put((byte) 20).put((byte) 0x30)
					.putShort((short) name.length()).putInt(0x20).put(name.getBytes("GBK"))));
			// The entry's bytes follow its header directly.
			rar.write(data);
		}
		// End-of-archive block: a 5-byte body, 7 bytes with the CRC.
		rar.write(rarBlock(littleEndian(5).put((byte) 0x7b).putShort((short) 0x4000).putShort((short) 7)));
		Files.write(new File(StorageUtils.getStorageDir(), archiveName).toPath(), rar.toByteArray());
	}

	private static byte[] story(String name) throws Exception {
		// For example, "a.txt" gives "Story a.txt\n", 12 bytes.
		return ("Story " + name + "\n").getBytes("GBK");
	}

	private static ByteBuffer littleEndian(int size) {
		// Each caller fills the buffer exactly, because rarBlock takes its whole backing array.
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static byte[] rarBlock(ByteBuffer body) {
		// array() is the full backing array, so any unfilled tail would enter both the CRC and the
		// block as zeros.
		byte[] bytes = body.array();
		CRC32 crc = new CRC32();
		crc.update(bytes);
		// The (short) cast keeps the CRC32's low 16 bits, written little-endian ahead of the body.
		return ByteBuffer.allocate(bytes.length + 2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) crc.getValue())
				.put(bytes).array();
	}

	/** The archive's two books, {@code names} in archive order, the second listing first. */
	private static void listsItsBooksAndOpensTheFirst(String archiveName, String[] names) throws Exception {
		FileBrowser browser = FileBrowserJobTest.openFromSideMenu(PandareaderTest.open());
		Taps.tap(FileBrowserJobTest.row(browser, FileBrowserJobTest.waitForRow(browser, archiveName)));
		// The first tap on an archive opens its list of entries, not a reader.
		Intent started = shadowOf(browser).getNextStartedActivity();
		assertEquals(CompressFileActivity.class.getName(), started.getComponent().getClassName());

		CompressFileActivity archive = Robolectric.buildActivity(CompressFileActivity.class, started).setup().get();
		assertEquals(2, archive.chapterItems.size());
		assertEquals(names[1], archive.chapterItems.get(0).getName());
		Taps.tap(archive.listView.getChildAt(0));
		Intent reader = VipImageJobTest.waitForStart(archive);
		assertEquals(TextViewerActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals(names[1], reader.getStringExtra("chapterName"));
		// chapterIndex counts archive order, not listing order: names[1] is index 1.
		assertEquals(1, reader.getIntExtra("chapterIndex", -1));
		// The file extracted for the tapped entry must hold exactly that entry's text.
		assertEquals(new String(story(names[1]), "GBK"), new String(Files.readAllBytes(new File(archive.extractedFilePath).toPath()), "GBK"));

		// the book read and left, a tap on the archive opens that book again, where it was left
		ActivityController<TextViewerActivity> controller = Robolectric.buildActivity(TextViewerActivity.class, reader).setup();
		TextViewerActivity book = controller.get();
		TextViewerActivityTest.waitForReader(book);
		SettingHub.press(book, KeyEvent.KEYCODE_BACK);
		assertTrue(book.isFinishing());
		controller.pause().stop().destroy();
		// The browser from the start of this helper is still alive, so the same row is tapped
		// again. This time it must start TextViewerActivity directly, with the same chapterName
		// and absolutePath as the first opening.
		Taps.tap(FileBrowserJobTest.row(browser, FileBrowserJobTest.waitForRow(browser, archiveName)));
		Intent again = shadowOf(browser).getNextStartedActivity();
		assertEquals(TextViewerActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(names[1], again.getStringExtra("chapterName"));
		assertEquals(reader.getStringExtra("absolutePath"), again.getStringExtra("absolutePath"));
	}
}
