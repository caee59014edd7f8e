package com.nd.android.pandareader.zone.data;

import com.nd.android.pandareader.bookread.book.BookKeyValue;
import com.nd.android.pandareaderlib.log.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Reads one page of a book's chapter list:
 * {@code <chapters chapterIndex=".." version=".." totalCount=".."><item key="name" value="url"/>...</chapters>}.
 * The counts of the page last read are kept for the loader to take.
 */
public final class AdvCache {
	private static int chapterIndex;
	private static int version;
	private static int totalCount;

	private final Document document;

	public AdvCache(String xml) throws UnsupportedEncodingException {
		document = XmlUtils.parseStream(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		if (document == null) {
			throw new IllegalArgumentException("not a chapter list");
		}
	}

	public AdvCache(File file) {
		document = XmlUtils.parseFile(file);
		if (document == null) {
			throw new IllegalArgumentException("not a chapter list: " + file);
		}
	}

	/** The chapters of the page as name (key) and download address (value); null when it has none. */
	public BookKeyValue[] parse() {
		Element root = document.getDocumentElement();
		chapterIndex = parseInt(root.getAttribute("chapterIndex"));
		version = parseInt(root.getAttribute("version"));
		totalCount = parseInt(root.getAttribute("totalCount"));
		List<Element> items = XmlUtils.selectElements(root, "item");
		if (items == null || items.isEmpty()) {
			return null;
		}
		BookKeyValue[] list = new BookKeyValue[items.size()];
		for (int i = 0; i < list.length; i++) {
			list[i] = new BookKeyValue();
			list[i].setKey(items.get(i).getAttribute("key"));
			list[i].setValue(items.get(i).getAttribute("value"));
		}
		return list;
	}

	public static int getChapterIndex() {
		return chapterIndex;
	}

	public static int getVersion() {
		return version;
	}

	public static int getTotalCount() {
		return totalCount;
	}

	private static int parseInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
