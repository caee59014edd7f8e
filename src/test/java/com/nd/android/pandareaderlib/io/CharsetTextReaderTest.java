/*
 * Tests that CharsetTextReader detects a text file's charset and reads its lines back. The cases
 * are GBK, UTF-8 and UTF-16 files with a byte order mark, a chapter file enciphered with
 * FileCipher, and a long file whose last line has no newline and crosses the reader's first
 * window. Each case writes bytes into a JUnit temporary folder. assertReadsBack then checks the
 * detected charset index, both lines and the end of input. Every reader here is used in the order
 * construct, readString, read lines or chunks, reset.
 */
package com.nd.android.pandareaderlib.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import com.nd.android.pandareaderlib.log.crypt.FileCipher;

import org.junit.Before;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import stubserver.AppHost;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The reader opens a text file in the charset it detects and reads it line by line.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CharsetTextReaderTest {
	/**
	 * Runs AppHost's setup before each test, so every test starts from it.
	 */
	@Before
	public void pointAtStandIn() throws Exception {
		AppHost.pointAppAtStandIn();
	}

	private static final String LINE1 = "第一章 山雨欲来风满楼";
	private static final String LINE2 = "天色渐暗，城门已闭。";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The stream is closed before the file is returned, so all bytes are on disk when the reader
	 * opens it; the rule's folder removes the file after the test.
	 */
	private File write(String name, byte[] bytes) throws IOException {
		File file = folder.newFile(name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
		return file;
	}

	/**
	 * Puts a byte order mark ahead of the encoded text: a 2-byte head and a 65-byte body give a
	 * 67-byte array with the body starting at index 2.
	 */
	private static byte[] concat(byte[] head, byte[] body) {
		byte[] all = new byte[head.length + body.length];
		System.arraycopy(head, 0, all, 0, head.length);
		System.arraycopy(body, 0, all, head.length, body.length);
		return all;
	}

	/**
	 * The indices used here are 1 for GBK, 2 for marked UTF-16LE, 3 for UTF-8 and 4 for marked
	 * UTF-16BE. trim drops the line's CRLF, and a third read returning null proves the file holds
	 * exactly two lines.
	 */
	private static void assertReadsBack(File file, int charsetIndex) throws IOException {
		assertEquals(charsetIndex, CharsetTextReader.detectFileCharset(file.getAbsolutePath()));
		CharsetTextReader reader = new CharsetTextReader(file.getAbsolutePath(), 0);
		reader.readString();
		// (a byte order mark is not read as text)
		assertEquals(LINE1, reader.readLineBuffer().toString().trim());
		assertEquals(LINE2, reader.readLineBuffer().toString().trim());
		assertNull(reader.readLineBuffer());
		reader.reset();
	}

	@Test
	public void readsGbkUtf8AndBomMarkedUtf16() throws IOException {
		// Both lines end in CRLF, so a trailing empty line must not appear as a third line.
		String text = LINE1 + "\r\n" + LINE2 + "\r\n";
		assertReadsBack(write("gbk.txt", text.getBytes("GBK")), 1);
		assertReadsBack(write("utf8.txt", text.getBytes("UTF-8")), 3);
		// Java's UTF-16LE and UTF-16BE encoders write no mark, so the only mark is the prepended
		// FF FE (little-endian) or FE FF (big-endian).
		assertReadsBack(write("le.txt", concat(new byte[] { (byte) 0xff, (byte) 0xfe }, text.getBytes("UTF-16LE"))), 2);
		assertReadsBack(write("be.txt", concat(new byte[] { (byte) 0xfe, (byte) 0xff }, text.getBytes("UTF-16BE"))), 4);
	}

	@Test
	public void readsAnEncryptedChapterFromAnyOffset() throws IOException {
		byte[] plain = (LINE1 + "\r\n" + LINE2 + "\r\n").getBytes("UTF-8");
		// The key of a chapter file is its length mod 8; the transform is its own inverse.
		FileCipher.decrypt((int) (plain.length % 8L), plain, 0, plain.length, 0);
		File chapter = write("0001.NDE", plain);

		// Although only enciphered bytes are on disk, the reader still detects UTF-8 and returns
		// the plain lines.
		assertReadsBack(chapter, 3);

		RandomAccessInputStream in = new RandomAccessInputStream(chapter.getAbsolutePath());
		// The skip is 31 + 2 = 33 bytes, the start of LINE2, so deciphering must also work when
		// reading begins mid-file rather than at byte 0.
		int skip = LINE1.getBytes("UTF-8").length + 2;
		in.seekTo(skip);
		byte[] rest = new byte[LINE2.getBytes("UTF-8").length];
		assertEquals(rest.length, in.read(rest, 0, rest.length));
		assertEquals(LINE2, new String(rest, "UTF-8"));
		in.close();
	}

	@Test
	public void readsTheLastLineOfALongBookWithoutStrayBytes() throws IOException {
		// 4095 lines of 32 bytes, then a last line with no closing newline that runs past the
		// reader's first 128 KiB window.
		StringBuilder text = new StringBuilder();
		// Each LINE2 line is 30 + 2 bytes, so 4095 lines take 131040 bytes, 32 short of 131072.
		for (int i = 0; i < 4095; i++) {
			text.append(LINE2).append("\r\n");
		}
		// The last line is 3 × 31 = 93 bytes, so the file ends at 131133 and the line straddles
		// the 131072-byte boundary.
		String last = LINE1 + LINE1 + LINE1;
		File book = write("long.txt", (text + last).getBytes("UTF-8"));
		CharsetTextReader reader = new CharsetTextReader(book.getAbsolutePath(), 0);
		reader.readString();
		String chunk = null;
		// Chunks are read until the reader returns null or a chunk without text. Only the last
		// text is kept, and it must equal the final line exactly, with nothing left over from the
		// previous window.
		for (TextOffsetCalculator read; (read = reader.readChunk()) != null && read.getText() != null;) {
			chunk = read.getText();
		}
		assertEquals(last, chunk);
		reader.reset();
	}
}
