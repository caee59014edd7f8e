/*
 * Checks EPUB contents. The test builds small EPUB zips in the cache folder: container.xml points
 * at OEBPS/content.opf, whose spine lists two chapters, and an NCX gives the contents tree. The
 * first test reads the flat chapter list through EpubTocLoader.getInstance and checks that
 * chapters are unpacked under temp. The second checks EpubBook's next and previous indices and
 * that a file that is not a zip gives no book info. The third opens EpubInfoActivity on a deeper
 * tree and checks the rows it shows and the index a tapped row returns.
 */
package com.nd.android.pandareader.bookread.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.bookread.text.TextViewerActivityTest;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import android.content.Intent;
import android.os.Environment;


/** An EPUB's contents, as its contents screen loads them from the text reader. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class EpubTocLoaderTest {

	/**
	 * Runs before each test, so the reader can unpack its temp files.
	 */
	@Before
	public void mountStorage() {
		// the reader keeps its temp files on the memory card
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * The second chapter's href has its space written as %20, while its zip entry holds a real
	 * space; the tests expect the decoded path.
	 */
	private static final String OPF = "<?xml version=\"1.0\"?>"
			+ "<package xmlns=\"http://www.idpf.org/2007/opf\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" version=\"2.0\">"
			+ "<metadata><dc:title>Sea Tales</dc:title><dc:creator>A. Writer</dc:creator></metadata>"
			+ "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
			+ "<item id=\"c1\" href=\"text/ch1.xhtml\" media-type=\"application/xhtml+xml\"/>"
			+ "<item id=\"c2\" href=\"text/ch%202.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
			+ "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>";

	/**
	 * Part One holds The Harbour, an anchor in the same file. Flattened in document order this
	 * gives three chapters: Part One at depth 1, The Harbour at 2 and Part Two at 1.
	 */
	private static final String NCX = "<?xml version=\"1.0\"?>"
			+ "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><navMap>"
			+ "<navPoint id=\"p1\"><navLabel><text>Part One</text></navLabel><content src=\"text/ch1.xhtml\"/>"
			+ "<navPoint id=\"p1a\"><navLabel><text>The Harbour</text></navLabel><content src=\"text/ch1.xhtml#harbour\"/></navPoint>"
			+ "</navPoint>"
			+ "<navPoint id=\"p2\"><navLabel><text>Part Two</text></navLabel><content src=\"text/ch%202.xhtml\"/></navPoint>"
			+ "</navMap></ncx>";

	/** A two-part EPUB (the first part holding an anchored chapter) in the app's cache folder. */
	public static File makeEpub(String name) throws Exception {
		// Uses the default contents tree.
		return makeEpub(name, NCX);
	}

	/**
	 * Writes the entries in a fixed order, with mimetype first, and returns the zip file.
	 */
	private static File makeEpub(String name, String ncx) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			put(zip, "mimetype", "application/epub+zip");
			put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?>"
					+ "<container xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\" version=\"1.0\">"
					+ "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
					+ "</rootfiles></container>");
			put(zip, "OEBPS/content.opf", OPF);
			put(zip, "OEBPS/toc.ncx", ncx);
			put(zip, "OEBPS/text/ch1.xhtml", "<html><body><h1>The Lighthouse</h1>"
					+ "<p>The keeper climbed the hundred steps each evening to light the lamp.</p>"
					+ "<p>Ships passed the rocks safely all winter long.</p></body></html>");
			// The entry name keeps the real space that the href encodes as %20.
			put(zip, "OEBPS/text/ch 2.xhtml", "<html><body><p>two</p></body></html>");
		}
		return file;
	}

	/**
	 * Each entry is closed before the next one is opened.
	 */
	private static void put(ZipOutputStream zip, String name, String text) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(text.getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
	}

	@After
	public void tearDown() {
		// EpubTocLoader is reached through static methods, so it is released after each test and
		// the next getInstance starts afresh.
		EpubTocLoader.release();
	}

	@Test
	public void contentsTreeAndChaptersAsTheContentsScreenLoadsThem() throws Exception {
		File epub = makeEpub("sea.epub");
		EpubTocLoader loader = EpubTocLoader.getInstance(epub.getPath());
		// The selection is set before getBookInfo, so the tree is built around chapter 1, The
		// Harbour.
		loader.setSelectedChapter(1);
		EpubBookInfo info = loader.getBookInfo();

		List<EpubChapter> chapters = info.getChapters();
		// Three rows: Part One, The Harbour, Part Two.
		assertEquals(3, chapters.size());
		assertEquals("Part One", chapters.get(0).getName());
		assertEquals(1, chapters.get(0).getDepth());
		assertTrue(chapters.get(0).isExpanded());
		// the part that holds the selected chapter is open
		assertTrue(chapters.get(0).isVisible());
		assertEquals(2, chapters.get(1).getDepth());
		// The anchor "#harbour" is dropped from the path, leaving only the file.
		assertEquals("text/ch1.xhtml", chapters.get(1).getPath());
		assertFalse(chapters.get(1).isExpanded());
		// "%20" is decoded to a space.
		assertEquals("text/ch 2.xhtml", chapters.get(2).getPath());

		// the reader opens temp/<prefix><chapter path>, unpacked from the zip
		String prefix = loader.getTocPath();
		// The chapter file's path is "temp/", then the loader's toc prefix, then the chapter's
		// path, for example "text/ch 2.xhtml".
		File chapter = new File(StorageUtils.resolvePath("temp/" + prefix + chapters.get(2).getPath()));
		assertEquals("<html><body><p>two</p></body></html>",
				new String(Files.readAllBytes(chapter.toPath()), StandardCharsets.UTF_8));
		// Loading the book also leaves a meta file for it.
		assertTrue(new File(EpubTocLoader.getMetaPath(epub.getPath())).exists());
	}

	@Test
	public void neighboursSkipAnchorsOfTheSameFileAndBrokenBooksGiveNoInfo() throws Exception {
		EpubBook book = EpubTocLoader.loadToc(makeEpub("sea2.epub").getPath());
		// From 0, row 1 shares ch1.xhtml and is skipped, giving 2; from 1 the next other file is
		// also 2; from 2 nothing follows, giving -1.
		assertEquals(2, book.getNextIndex(0));
		assertEquals(2, book.getNextIndex(1));
		assertEquals(-1, book.getNextIndex(2));
		// From 2 the step back lands on 0, the first row of ch1.xhtml; from 1 the only earlier row
		// is the same file, giving -1.
		assertEquals(0, book.getPrevIndex(2));
		assertEquals(-1, book.getPrevIndex(1));

		File notEpub = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bad.epub");
		// Plain text is not a zip, so getBookInfo below gives null.
		Files.write(notEpub.toPath(), "plain text".getBytes(StandardCharsets.UTF_8));
		assertNull(EpubTocLoader.getInstance(notEpub.getPath()).getBookInfo());
	}

	/**
	 * Builds one navPoint whose src sits under text/, with the child navPoints nested inside it.
	 */
	private static String point(String name, String src, String children) {
		return "<navPoint><navLabel><text>" + name + "</text></navLabel><content src=\"text/" + src + "\"/>" + children + "</navPoint>";
	}

	/** The contents of a three-level book, opened at the chapter after a closed section, list every row and open the tapped one. */
	@Test
	public void contentsOpenedAfterAClosedSectionListEveryChapter() throws Exception {
		// Keeps NCX's header up to its first navPoint and swaps in a deeper tree. Flattened, it
		// gives 0 Part One, 1 Harbour, 2 Boats, 3 Oars, 4 Nets, 5 Part Two.
		String ncx = NCX.substring(0, NCX.indexOf("<navPoint")) + point("Part One", "ch1.xhtml", point("Harbour", "ch1.xhtml#b",
				point("Boats", "ch1.xhtml#c", point("Oars", "ch1.xhtml#d", "")) + point("Nets", "ch1.xhtml#e", "")))
				+ point("Part Two", "ch%202.xhtml", "") + "</navMap></ncx>";
		Intent open = new Intent(RuntimeEnvironment.getApplication(), EpubInfoActivity.class)
				.putExtra("absolutePath", makeEpub("deep.epub", ncx).getPath()).putExtra("chapterIndex", 4);
		EpubInfoActivity contents = Robolectric.buildActivity(EpubInfoActivity.class, open).setup().get();
		TextViewerActivityTest.waitFor(() -> contents.listView.getChildCount() > 0, contents);
		// Part One, Harbour, Boats (closed), Nets, Part Two
		assertEquals(5, contents.listView.getCount());
		// Row 4 on screen is Part Two; it must map back to its index 5 in the full list, since
		// Oars is hidden.
		Taps.tap(contents.listView.getChildAt(4));
		assertEquals(5, shadowOf(contents).getResultIntent().getIntExtra("chapterIndex", -1));
	}
}
