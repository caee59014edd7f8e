/*
 * Reads an NDZ book's unpacked BookInfo.xml. parseBookInfo pulls the metadata fields with an XML
 * pull parser, then parseChapterNames rescans the same file as plain text for each ChapterName
 * element. parse must run before the getters, which otherwise return null or 0, and its result
 * reflects only the chapter-name scan.
 */
package com.nd.android.pandareader.bookread.unzip;

import android.util.Xml;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.XmlUtils;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

public final class NdzBookInfo {

	private String bookId = null;

	private String bookName = null;
	private String author = null;
	private String updateDate = null;
	private String updateTime = null;
	private int totalChapters = 0;
	private String summary = null;

	private String fileName = null;
	private ArrayList<String> chapterNames = new ArrayList<String>();
	
	private String filePath = null;

	public NdzBookInfo(String filePath) {
		this.filePath = filePath;
		// The path needs a '.' after its last '/'; "/sd/abc.ndz", for example, gives fileName
		// "abc".
		this.fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
	}
	
	/**
	 * 解析信息文件
	 */
	public final boolean parse() {
		boolean isOk = false;
		File file = new File(this.filePath);
		if (file.exists()) {
			// The info file sits in a folder named from fileName plus the book's byte length: abc
			// and 12345 give /temp/NDZ/abc12345/BookInfo.xml.
			String infoFile = StorageUtils.resolvePath("/temp/NDZ/" + this.fileName + file.length()
					+ "/BookInfo.xml");
			try {
				Logger.info("NDZ_Parser Begin........................................");
				
				FileInputStream fis = new FileInputStream(new File(infoFile));
				BufferedInputStream bis = new BufferedInputStream(fis, 80960);
				this.parseBookInfo(bis, this.chapterNames);
				bis.close();
				fis.close();
				// Metadata errors are only logged inside parseBookInfo, so isOk can be true with
				// fields left unset.
				boolean namesOk = this.parseChapterNames(infoFile);

				Logger.info("NDZ_Parser End........................................");
				isOk = namesOk;
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		return isOk;
	}

	private boolean parseChapterNames(String infoFile) {
		BufferedReader file = null;
		try {
			this.chapterNames.clear();
			file = new BufferedReader(new FileReader(infoFile));
			StringBuffer str = new StringBuffer(129 * 32);
			char[] chars = new char[257 * 8];
			String begin = "<ChapterName>", end = "</ChapterName>";
			int offset = -1, end_tag_len = end.length(), begin_tag_len = begin.length();
			// offset keeps a found open tag across reads, so after more text arrives only the
			// closing tag is searched for.
			while (true) {
				int len = file.read(chars);
				if (-1 == len)
					break;
				str.append(chars, 0, len);

				// Unescaping runs once on each chapter name after it is cut out of the buffer.
				while (true) {
					if (-1 == offset) {
						offset = str.indexOf(begin);
						if (-1 == offset) {
							// With no open tag in it, a buffer over 200 chars is cut to its last
							// 20, which still holds a 13-char "<ChapterName>" split across two
							// reads.
							if (str.length() > 200) {
								str.delete(0, str.length() - 20);
							}
							break;
						}
					}

					int end_offset = str.indexOf(end, offset);
					if (-1 == end_offset) {
						// If the closing tag is not yet in a buffer of more than 1024 chars, the
						// whole scan fails.
						if (str.length() > (1024)) {
							file.close();
							return false;
						}
						break;
					}

					// The name is cut with the open tag's '>' in front, and that character is dropped
					// after unescapeXml.
					StringBuffer name = new StringBuffer(str.substring(offset + begin_tag_len - 1, end_offset));
					XmlUtils.unescapeXml(name);
					this.chapterNames.add(name.substring(1));
					// Deleting through the closing tag lets the inner loop find the next name in
					// the same buffer.
					str.delete(0, end_offset + end_tag_len);
					offset = -1;
				}
			}
			file.close();
		} catch (Exception e) {
			Logger.error(e);
			if (null != file) {
				try {
					file.close();
				} catch (Exception ignored) {
				}
			}
			return false;
		}
		return true;
	}

	public final String getBookId() {
		return bookId;
	}

	public final String getBookName() {
		return bookName;
	}

	public final String getAuthor() {
		return author;
	}

	public final String getUpdateDate() {
		return updateDate;
	}

	public final String getUpdateTime() {
		return updateTime;
	}

	public final int getTotalChapters() {
		return totalChapters;
	}

	public final String getSummary() {
		return summary;
	}

	public final String getChapterName(int chapterNo) {
		// chapterNo is 1-based and must be at least 1. Numbers past the parsed names give "", e.g.
		// when totalchapter in the XML exceeds the ChapterName count.
		if (chapterNo > this.chapterNames.size())
			return "";
		return (chapterNo > this.chapterNames.size()) ? ""
				: this.chapterNames.get(chapterNo - 1);
	}

	private void parseBookInfo(BufferedInputStream bis, ArrayList<String> list) {
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(bis, "UTF-8");
			int eventCode = parser.getEventType();
			boolean done = false;
			while (!done) {
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:
					// This clear is superseded, since parseChapterNames clears the list again
					// before filling it.
					list.clear();
					break;
				case XmlPullParser.START_TAG:
					if ("name".equals(parser.getName())) {
						bookName = parser.nextText();
					} else if ("author".equals(parser.getName())) {
						author = parser.nextText();
					} else if ("updatetime".equals(parser.getName())) {
						String upTime = parser.nextText();
						// updatetime needs at least 19 characters: characters 0 to 9 become
						// updateDate and 11 to 18 become updateTime.
						updateDate = upTime.substring(0, 10);
						updateTime = upTime.substring(11, 19);
					} else if ("totalchapter".equals(parser.getName())) {
						totalChapters = Integer.parseInt(parser.nextText());
					} else if ("summary".equals(parser.getName())) {
						summary = parser.nextText();
						// Returning at summary ends the parse, so tags after it are never read.
						return;
					} else if ("bookid".equals(parser.getName())) {
						bookId = parser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				case XmlPullParser.END_DOCUMENT:
					done = true;
					break;
				default:
					break;
				}
				if (!done) {
					eventCode = parser.next();
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}

	}
}
