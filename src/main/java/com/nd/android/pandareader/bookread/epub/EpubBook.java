/*
 * Opens an EPUB file by unpacking its entries into a per-book cache folder and then reading its
 * package: container.xml gives the OPF path, and the OPF gives the manifest, spine, metadata and
 * NCX. The NCX gives a flat chapter list with depths, and the spine is used instead when the NCX
 * yields no chapters. Chapter paths are relative to the OPF folder, which getCachePrefix appends
 * to the cache folder. The navigation methods step over chapters that share a file.
 */
package com.nd.android.pandareader.bookread.epub;

import android.util.Xml;

import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * An EPUB book: the zip's container.xml names the OPF package, whose metadata, manifest and spine
 * give the book information, and whose NCX gives the chapter tree. The zip is unpacked under
 * temp/ once; chapter paths are relative to the OPF folder, which is the end of the cache prefix.
 */
public final class EpubBook {

	private final String path;
	/**
	 * Cache folder relative to storage, built from the file name and size; it is fixed at
	 * construction.
	 */
	private final String basePrefix;
	/**
	 * Folder of the OPF with a trailing slash, or empty when the OPF is at the zip root;
	 * readPackage sets it.
	 */
	private String opfDir = "";
	private final EpubBookInfo info;
	private final List<EpubChapter> chapters = new ArrayList<EpubChapter>();

	private EpubBook(String path) {
		this.path = path;
		this.basePrefix = basePrefix(path);
		this.info = new EpubBookInfo(path);
	}

	/** The reader's callers open a book without a checked exception; a bad file fails unchecked. */
	public static EpubBook open(String path) {
		EpubBook book = new EpubBook(path);
		// Everything is unpacked before the package is read, and the zip is closed on both success
		// and failure.
		try (ZipFile zip = new ZipFile(path)) {
			book.extractAll(zip);
			book.readPackage(zip);
		} catch (XmlPullParserException e) {
			// Parser errors keep only their message and are wrapped like I/O errors, so callers
			// catch a single unchecked type.
			throw new UncheckedIOException(new IOException(e.getMessage()));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return book;
	}

	static String basePrefix(String path) {
		File file = new File(path);
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// Drops only the last extension and never a leading dot, so /sdcard/a.b.epub of 1234 bytes
		// gives epub/a.b1234/, while a file named .epub keeps its full name.
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		return "epub/" + name + file.length() + "/";
	}

	public final String getCachePrefix() {
		return basePrefix + opfDir;
	}

	public final EpubBookInfo getBookInfo() {
		return info;
	}

	public final int getChapterCount() {
		return chapters.size();
	}

	public final EpubChapter getChapter(int index) {
		return index >= 0 && index < chapters.size() ? chapters.get(index) : null;
	}

	/**
	 * The next chapter that lies in another file than the given one; -1 when there is none.
	 */
	public final int getNextIndex(int index) {
		EpubChapter current = getChapter(index);
		for (int i = index + 1; i < chapters.size(); i++) {
			// A null current chapter, from an out-of-range index, accepts the first later chapter;
			// with paths a, a, b, c and index 0 the result is 2.
			if (current == null || !chapters.get(i).getPath().equals(current.getPath())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The first chapter of the file before the given chapter's file; -1 when there is none.
	 */
	public final int getPrevIndex(int index) {
		EpubChapter current = getChapter(index);
		int found = -1;
		// Walks back from the chapter before the given one, skips chapters in its own file, then
		// follows the run of the nearest other file back to its start; with paths a, b, b, c, c
		// and index 3 the result is 1.
		for (int i = Math.min(index, chapters.size()) - 1; i >= 0; i--) {
			String p = chapters.get(i).getPath();
			if (current != null && p.equals(current.getPath())) {
				continue;
			}
			if (found >= 0 && !p.equals(chapters.get(found).getPath())) {
				break;
			}
			found = i;
		}
		return found;
	}

	final String getPath() {
		return path;
	}

	/**
	 * The name of the zip entry whose copy under temp/ is the given file; null when there is none.
	 */
	final String entryName(String absolutePath) throws IOException {
		String root = new File(StorageUtils.resolvePath("temp/" + basePrefix)).getAbsolutePath() + "/";
		String target = new File(absolutePath).getAbsolutePath();
		// The trailing slash on root stops a sibling folder whose name merely starts with the same
		// text from matching.
		if (!target.startsWith(root)) {
			return null;
		}
		ZipFile zip = new ZipFile(path);
		try {
			ZipEntry entry = zip.getEntry(target.substring(root.length()));
			return entry == null || entry.isDirectory() ? null : entry.getName();
		} finally {
			zip.close();
		}
	}

	/**
	 * Unpacks the entry whose copy under temp/ is the given file.
	 */
	final boolean extractFile(String absolutePath) throws IOException {
		String name = entryName(absolutePath);
		// Names containing .. are refused, the same rule that extractAll applies.
		if (name == null || name.contains("..")) {
			return false;
		}
		ZipFile zip = new ZipFile(path);
		try {
			extract(zip, zip.getEntry(name));
			return true;
		} finally {
			zip.close();
		}
	}

	private void extractAll(ZipFile zip) throws IOException {
		Enumeration<? extends ZipEntry> entries = zip.entries();
		while (entries.hasMoreElements()) {
			ZipEntry entry = entries.nextElement();
			if (!entry.isDirectory() && !entry.getName().contains("..")) {
				File out = new File(StorageUtils.resolvePath("temp/" + basePrefix + entry.getName()));
				// An entry already unpacked at its exact size is skipped; getSize returns -1 when
				// the size is unknown, so such an entry is unpacked again on every open.
				if (!out.exists() || out.length() != entry.getSize()) {
					extract(zip, entry);
				}
			}
		}
	}

	private void extract(ZipFile zip, ZipEntry entry) throws IOException {
		File out = new File(StorageUtils.resolvePath("temp/" + basePrefix + entry.getName()));
		out.getParentFile().mkdirs();
		InputStream in = zip.getInputStream(entry);
		FileOutputStream fos = new FileOutputStream(out);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				fos.write(buffer, 0, n);
			}
		} finally {
			fos.close();
			in.close();
		}
	}

	private void readPackage(ZipFile zip) throws IOException, XmlPullParserException {
		String opfPath = null;
		XmlPullParser parser = parser(zip, "META-INF/container.xml");
		for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
			if (e == XmlPullParser.START_TAG && "rootfile".equals(parser.getName())) {
				opfPath = parser.getAttributeValue(null, "full-path");
				break;
			}
		}
		if (opfPath == null) {
			throw new IOException("no OPF package in " + path);
		}
		// For example, OEBPS/content.opf gives OEBPS/.
		opfDir = opfPath.lastIndexOf('/') >= 0 ? opfPath.substring(0, opfPath.lastIndexOf('/') + 1) : "";

		Map<String, String> hrefs = new HashMap<String, String>();
		List<String> spine = new ArrayList<String>();
		String tocId = null;
		String coverId = null;
		parser = parser(zip, opfPath);
		for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
			if (e != XmlPullParser.START_TAG) {
				continue;
			}
			String tag = parser.getName();
			if ("item".equals(tag)) {
				// Manifest ids map to hrefs that are decoded once here, so later lookups see plain
				// names.
				hrefs.put(parser.getAttributeValue(null, "id"), decode(parser.getAttributeValue(null, "href")));
			} else if ("itemref".equals(tag)) {
				spine.add(parser.getAttributeValue(null, "idref"));
			} else if ("spine".equals(tag)) {
				tocId = parser.getAttributeValue(null, "toc");
			} else if ("meta".equals(tag) && "cover".equals(parser.getAttributeValue(null, "name"))) {
				coverId = parser.getAttributeValue(null, "content");
			} else if ("title".equals(tag)) {
				// With namespace processing on, getName returns local names, so dc:title and the
				// other Dublin Core tags match here.
				info.setTitle(parser.nextText());
			} else if ("creator".equals(tag)) {
				info.setAuthor(parser.nextText());
			} else if ("publisher".equals(tag)) {
				info.setPublisher(parser.nextText());
			} else if ("language".equals(tag)) {
				info.setLanguage(parser.nextText());
			} else if ("description".equals(tag)) {
				info.setDescription(parser.nextText());
			} else if ("source".equals(tag)) {
				info.setSource(parser.nextText());
			}
		}
		if (coverId != null && hrefs.containsKey(coverId)) {
			info.setCover(hrefs.get(coverId));
		}

		String ncx = tocId == null ? null : hrefs.get(tocId);
		// The NCX href is relative to the OPF folder, and the NCX is read only if the zip contains
		// it.
		if (ncx != null && zip.getEntry(opfDir + ncx) != null) {
			readNcx(zip, opfDir + ncx);
		}
		// When the NCX gives no chapters, each spine item the manifest knows becomes a depth-1
		// chapter named by its href, in spine order.
		if (chapters.isEmpty()) {
			for (String id : spine) {
				String href = hrefs.get(id);
				if (href != null) {
					addChapter(href, href, 1);
				}
			}
		}
		for (int i = 0; i + 1 < chapters.size(); i++) {
			// A chapter is marked expanded when the next one is deeper; this loop never sets the
			// last chapter.
			chapters.get(i).setExpanded(chapters.get(i + 1).getDepth() > chapters.get(i).getDepth());
		}
		info.setChapters(chapters);
	}

	private void readNcx(ZipFile zip, String ncxPath) throws IOException, XmlPullParserException {
		// Folder of the NCX with a trailing slash, or empty for an NCX at the zip root, since
		// lastIndexOf returns -1 and -1 plus 1 is 0.
		String ncxDir = ncxPath.substring(0, ncxPath.lastIndexOf('/') + 1);
		XmlPullParser parser = parser(zip, ncxPath);
		int depth = 0;
		String label = null;
		boolean inNavMap = false;
		for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
			String tag = parser.getName();
			if (e == XmlPullParser.START_TAG) {
				if ("navMap".equals(tag)) {
					inNavMap = true;
				} else if (inNavMap && "navPoint".equals(tag)) {
					// Depth counts the open navPoints, so a top-level point is 1 and its children
					// are 2; label is reset so that each point takes its own first text.
					depth++;
					label = null;
				} else if (inNavMap && "text".equals(tag) && label == null) {
					label = parser.nextText().trim();
				} else if (inNavMap && "content".equals(tag)) {
					// Sources are relative to the NCX and are rebased onto the OPF folder with any
					// fragment kept; for example, text/c1.html#p in OEBPS/toc.ncx becomes
					// OEBPS/text/c1.html#p and then text/c1.html#p.
					String src = ncxDir + decode(parser.getAttributeValue(null, "src"));
					if (src.startsWith(opfDir)) {
						src = src.substring(opfDir.length());
					}
					addChapter(label == null ? src : label, src, depth);
				}
			} else if (e == XmlPullParser.END_TAG) {
				if ("navPoint".equals(tag)) {
					depth--;
				} else if ("navMap".equals(tag)) {
					inNavMap = false;
				}
			}
		}
	}

	private void addChapter(String name, String href, int depth) {
		EpubChapter chapter = new EpubChapter();
		chapter.setName(name);
		chapter.setPath(href);
		chapter.setDepth(depth);
		chapter.setLevel(depth);
		chapters.add(chapter);
	}

	private static XmlPullParser parser(ZipFile zip, String name) throws IOException, XmlPullParserException {
		ZipEntry entry = zip.getEntry(name);
		if (entry == null) {
			throw new IOException("missing " + name);
		}
		XmlPullParser parser = Xml.newPullParser();
		// Lets the tag checks use local names without prefixes; a null encoding leaves detection
		// to the parser.
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(zip.getInputStream(entry), null);
		return parser;
	}

	private static String decode(String href) {
		if (href == null) {
			return null;
		}
		try {
			// A literal plus is escaped first, because URLDecoder would otherwise turn it into a
			// space; on a decoding error the raw href is kept.
			return URLDecoder.decode(href.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			return href;
		}
	}
}
