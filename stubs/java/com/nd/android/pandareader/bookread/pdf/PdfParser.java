package com.nd.android.pandareader.bookread.pdf;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.nd.android.pandareader.common.ScreenSize;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the PDF renderer plug-in (a native library downloaded at run time, which is not
 * here). It reads a PDF's page objects and their media boxes, so that the viewer can lay out its
 * pages, and draws every page blank. It has no text, links, outline or decryption.
 */
public final class PdfParser {

	private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
	private static final Pattern MEDIA_BOX = Pattern.compile(
			"/MediaBox\\s*\\[\\s*(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s*\\]");

	private final List<ScreenSize> pageSizes = new ArrayList<ScreenSize>();
	private final boolean encrypted;

	private PdfParser(String text) {
		ScreenSize defaultSize = new ScreenSize(612, 792);
		Matcher box = MEDIA_BOX.matcher(text);
		if (box.find()) {
			defaultSize = sizeOf(box);
		}
		Matcher page = PAGE.matcher(text);
		while (page.find()) {
			int end = text.indexOf("endobj", page.end());
			int start = text.lastIndexOf(" obj", page.start());
			Matcher own = MEDIA_BOX.matcher(text);
			own.region(Math.max(start, 0), end < 0 ? text.length() : end);
			pageSizes.add(own.find() ? sizeOf(own) : defaultSize);
		}
		encrypted = text.contains("/Encrypt");
	}

	public static PdfParser createPdfParser(String path) throws IOException {
		RandomAccessFile file = new RandomAccessFile(path, "r");
		try {
			byte[] data = new byte[(int) file.length()];
			file.readFully(data);
			String text = new String(data, StandardCharsets.ISO_8859_1);
			if (!text.startsWith("%PDF-")) {
				throw new IOException("not a PDF file: " + path);
			}
			return new PdfParser(text);
		} finally {
			file.close();
		}
	}

	private static ScreenSize sizeOf(Matcher box) {
		float width = Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1));
		float height = Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2));
		return new ScreenSize(Math.round(Math.abs(width)), Math.round(Math.abs(height)));
	}

	public int countPages() {
		return pageSizes.size();
	}

	public ScreenSize getPageSize(int page) {
		ScreenSize size = pageSizes.get(page);
		return new ScreenSize(size.width, size.height);
	}

	public void drawPage(int page, Bitmap bitmap, int pageWidth, int pageHeight, int patchX, int patchY,
			int patchWidth, int patchHeight) {
		bitmap.eraseColor(Color.WHITE);
	}

	public LinkInfo[] getPageLinks(int page) {
		return new LinkInfo[0];
	}

	public OutlineItem[] getOutline() {
		return null;
	}

	public boolean needsPassword() {
		return encrypted;
	}

	public boolean authenticatePassword(String password) {
		return false;
	}

	public void onDestroy() {
		pageSizes.clear();
	}
}
