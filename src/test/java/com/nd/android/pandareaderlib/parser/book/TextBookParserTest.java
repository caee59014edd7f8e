/*
 * Tests TextBookParser on a UMD book. BookFileUtils.detectType recognises the book and fills the
 * parser's title, chapters and pageOffsets. exportPages writes the text to temp/harbour.txt as
 * UTF-16LE behind a byte order mark. getLocation and getReadPosition convert between byte offsets
 * in that export and chapter positions. Books are copied from the other-formats classpath folder
 * into the app's cache directory, and external storage is marked mounted before each test.
 */
package com.nd.android.pandareaderlib.parser.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nd.android.pandareaderlib.parser.ndb.BookPosition;
import com.nd.android.pandareaderlib.parser.ndb.PageAnchor;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import android.os.Environment;

@RunWith(RobolectricTestRunner.class)
public class TextBookParserTest {

	@Before
	public void mountStorage() {
		// the reader keeps its temp files on the memory card
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * A missing resource makes getResourceAsStream return null, so the test fails at transferTo;
	 * an existing copy of the same name is overwritten.
	 */
	private static File copyResource(String name) throws Exception {
		File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (InputStream in = TextBookParserTest.class.getResourceAsStream("/other-formats/" + name);
				FileOutputStream fos = new FileOutputStream(out)) {
			in.transferTo(fos);
		}
		return out;
	}

	@Test
	public void textUmdGivesChaptersAndExportsItsPagesAsUnicodeText() throws Exception {
		File umd = copyResource("harbour.umd");
		TextBookParser parser = new TextBookParser();
		// 1 is what detectType returns for this UMD; the file at the end of the next test gets 0.
		assertEquals(1, BookFileUtils.detectType(umd.getPath(), parser));
		assertEquals("Harbour Tales", parser.getTitle());
		assertEquals(2, parser.getChapterCount());
		assertEquals("Chapter Two", parser.getChapters().get(1).getTitle());
		// "Chapter One\nThe harbour was quiet at dawn.\n" is 43 chars, or 86 UTF-16 bytes. With
		// the 2-byte mark, the second chapter starts at 88.
		assertTrue(Arrays.equals(new int[] { 0, 88 }, parser.pageOffsets));

		// with no temp folder yet, the export makes it in the app's storage folder
		File temp = new File(StorageUtils.resolvePath("/temp/"));
		// Files are deleted deepest first (reverse order puts children before their folders), so
		// exportPages has to create the temp folder itself.
		if (temp.exists()) {
			try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(temp.toPath())) {
				files.sorted(java.util.Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
		}
		BookFileUtils.exportPages(umd.getPath(), parser);
		File txt = new File(StorageUtils.resolvePath("/temp/harbour.txt"));
		byte[] data = Files.readAllBytes(txt.toPath());
		// a UTF-16LE byte-order mark, paragraph separators turned into new lines, no trailing NULs
		assertEquals((byte) 0xFF, data[0]);
		assertEquals((byte) 0xFE, data[1]);
		// Decoding starts after the 2 mark bytes; the expected text has no NUL padding and no
		// trailing newline.
		String text = new String(data, 2, data.length - 2, StandardCharsets.UTF_16LE);
		assertEquals("Chapter One\nThe harbour was quiet at dawn.\nChapter Two\nShips left with the tide.", text);
	}

	@Test
	public void readingPositionsMapToChaptersAndBack() throws Exception {
		File umd = copyResource("harbour.umd");
		// 100 bytes into the exported text (its 2-byte mark counted) lies 12 bytes into the second chapter
		BookPosition position = TextBookParser.getLocation(umd.getPath(), 100, 0);
		assertEquals(1, position.getIndex());
		assertEquals(12, position.getOffset());
		PageAnchor anchor = TextBookParser.getReadPosition(position);
		// Mapping the position back must give the same 100, so the two conversions are inverses
		// here.
		assertEquals(100, anchor.getOffset());

		File notUmd = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plain.umd");
		Files.write(notUmd.toPath(), "not a umd".getBytes(StandardCharsets.UTF_8));
		// A file with the .umd name but other content gets 0, so detection goes by the bytes and
		// not by the extension.
		assertEquals(0, BookFileUtils.detectType(notUmd.getPath(), new TextBookParser()));
	}
}
