package com.nd.android.pandareaderlib.io;

import com.nd.android.pandareaderlib.log.Logger;

import org.mozilla.intl.chardet.nsDetector;
import org.mozilla.intl.chardet.nsPSMDetector;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Guesses a text file's charset with jchardet. Reading stops as soon as the detector names one
 * (ContentListener sets content); pure ASCII text gives "ASCII", and an undecided file gives
 * "UTF-8" while that is still probable, else "nomatch", which the reader takes as its default GBK.
 */
public final class CharsetDetector {
	/** At most this much of the file is fed to the detector. */
	private static final int MAX_BYTES = 64 * 1024;

	/** Charset the detector named, set by ContentListener. */
	String content = null;

	private boolean found = false;

	static void notifyReady(CharsetDetector detector) {
		detector.found = true;
	}

	/** Reads through RandomAccessInputStream, so an encrypted chapter is detected on its text. */
	public String detect(File file) throws IOException {
		InputStream in = new RandomAccessInputStream(file.getAbsolutePath());
		try {
			return detect(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				Logger.debug(e);
			}
		}
	}

	public String detect(InputStream in) throws IOException {
		nsDetector detector = new nsDetector(nsPSMDetector.ALL);
		detector.Init(new ContentListener(this));
		byte[] buffer = new byte[4096];
		boolean ascii = true;
		boolean done = false;
		int total = 0;
		int count;
		while (!found && total < MAX_BYTES && (count = in.read(buffer, 0, buffer.length)) != -1) {
			total += count;
			if (ascii) {
				ascii = detector.isAscii(buffer, count);
			}
			if (!ascii && !done) {
				done = detector.DoIt(buffer, count, false);
			}
		}
		detector.DataEnd();
		if (content != null) {
			return content;
		}
		if (ascii) {
			return "ASCII";
		}
		// The order of the probable charsets means nothing (UTF-16 or Big5 came first for a short
		// GBK file); UTF-8's verifier fails on almost any other multi-byte text.
		for (String probable : detector.getProbableCharsets()) {
			if (probable.equals("UTF-8")) {
				return probable;
			}
		}
		return "nomatch";
	}
}
