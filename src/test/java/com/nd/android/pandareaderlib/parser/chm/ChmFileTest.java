/*
 * Tests ChmFile on a CHM book. open parses the file and returns null for one without an ITSF
 * header. CHMIndex parses the contents file named by getIndexFilePath into a flat list.
 * resolvePath extracts a page to disk and returns its path, including a page decoded from several
 * LZX frames. ChmCache is cleared after each test, so each test starts with it emptied.
 */
package com.nd.android.pandareaderlib.parser.chm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import android.os.Environment;

@RunWith(RobolectricTestRunner.class)
public class ChmFileTest {

	@Before
	public void mountStorage() {
		// the reader keeps its temp files on the memory card
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Copies the named book from the other-formats classpath folder into the app's cache
	 * directory, overwriting any earlier copy.
	 */
	static File copyResource(String name) throws Exception {
		File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (InputStream in = ChmFileTest.class.getResourceAsStream("/other-formats/" + name);
				FileOutputStream fos = new FileOutputStream(out)) {
			in.transferTo(fos);
		}
		return out;
	}

	@After
	public void tearDown() {
		ChmCache.clear();
	}

	@Test
	public void readsContentsAndLzxPagesAcrossResetBlocks() throws Exception {
		File book = copyResource("book.chm");
		ChmFile chm = ChmFile.open(book.getPath());
		assertNotNull(chm);

		// flatten turns the contents tree into a list; the book holds two entries, and the second
		// names its page by a rooted path.
		ArrayList<CHMIndex> contents = CHMIndex.parseFile(chm.getIndexFilePath()).flatten();
		assertEquals(2, contents.size());
		assertEquals("Second", contents.get(1).getName());
		assertEquals("/page2.html", contents.get(1).getLocal());

		// page2 is 149289 bytes: five 32K LZX frames, decoded over two reset intervals
		String page = new String(Files.readAllBytes(new File(chm.resolvePath("/page2.html")).toPath()),
				StandardCharsets.UTF_8);
		// 149289 lies between 4 × 32768 = 131072 and 5 × 32768 = 163840, so the last frame is
		// needed. The page is ASCII, so its char count equals its byte count.
		assertEquals(149289, page.length());
		assertTrue(page.startsWith("<html><body><h1>Second</h1>\n<p>0 "));
		assertTrue(page.endsWith("<p>END-OF-PAGE2</p></body></html>"));
		// Checking the start, a paragraph deep inside and the end catches any frame decoded
		// wrongly across the reset.
		assertTrue(page.contains("<p>899 "));

		// resolvePath accepts the page name with or without a leading slash.
		String index = new String(Files.readAllBytes(new File(chm.resolvePath("index.html")).toPath()),
				StandardCharsets.UTF_8);
		assertEquals("<html><head><title>Index</title></head><body><h1>Start</h1><p>Hello CHM</p>"
				+ "<img src=\"pic.gif\"></body></html>", index);
	}

	@Test
	public void imagesComeOutWithTheNextPageAndOtherFilesAreNoChm() throws Exception {
		File book = copyResource("book.chm");
		ChmFile chm = ChmFile.open(book.getPath());
		// With .gif registered as an image extension, resolving the page also extracts pic.gif
		// into the same folder.
		chm.setImageExtensions(new String[] { ".gif" });
		File page = new File(chm.resolvePath("/index.html"));
		File image = new File(page.getParentFile(), "pic.gif");
		// File.length is 0 for a missing file, so 43 also proves the image was written.
		assertEquals(43, image.length());

		File notChm = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plain.chm");
		Files.write(notChm.toPath(), "just text, no ITSF header".getBytes(StandardCharsets.UTF_8));
		// A file without the ITSF header makes open return null rather than throw.
		assertNull(ChmFile.open(notChm.getPath()));
	}
}
