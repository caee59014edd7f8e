/*
 * Turns the bookshelf, reading history, bookmarks and notes into one XML document, uploads it to
 * the sync server and parses the server's XML reply into a DOM Document. exportData drives the
 * flow: writeXml serializes the sections chosen by syncType into xmlContent, which is saved as a
 * plain copy, Base64-encoded and gzipped into a temp file, and fetchDocument then posts that file
 * as a multipart form and parses the response. The write helpers share one XmlSerializer and move
 * a shared ProgressReporter through fixed percentage bands, returning false once its owner reports
 * cancellation. request is a separate path that fetches a document from the URL given to
 * setRequestUrl, so that setter must be called first.
 */
package com.nd.android.pandareader.sync;

import android.text.TextUtils;
import android.util.Xml;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.bookread.ndb.settings.EzineDatabase;
import com.nd.android.pandareader.bookshelf.CoversDbHelper;
import com.nd.android.pandareader.bookshelf.ShelfItem;
import com.nd.android.pandareader.bookshelf.ShelfItemState;
import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.common.db.SqlEscape;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpMethod;
import com.nd.android.pandareader.download.NetworkClient;
import com.nd.android.pandareader.favorite.model.BookItem;
import com.nd.android.pandareader.favorite.model.FavoriteItem;
import com.nd.android.pandareader.favorite.model.HistoryItem;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.ndaction.NdActionUrl;
import com.nd.android.pandareader.zone.softwarecommend.Base64Utils;
import com.nd.android.pandareaderlib.parser.ndb.BookPosition;
import com.nd.android.pandareaderlib.parser.ndb.NdbBook;
import com.nd.android.pandareaderlib.parser.book.TextBookParser;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.StringUtils;
import com.nd.android.pandareaderlib.util.codec.FileDigester;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlSerializer;

public final class SyncDocumentBuilder
{
	/**
	 * Static paths, so every instance reads and writes the same temp files; UPLOAD_ZIP_PATH is
	 * written by exportData and read back by fetchDocument.
	 */
	private static final String UPLOAD_ZIP_PATH = StorageUtils.getFullPath("/temp/upload.zip");
	private static final String DOWNLOAD_XML_PATH = StorageUtils.getFullPath("/temp/download.xml");
	private static final String EDIT_NAME_XML_PATH = StorageUtils.getFullPath("/temp/editname.xml");
	private static final String UPLOAD_XML_PATH = StorageUtils.getFullPath("/temp/upload.xml");
	/**
	 * Used by downloadDocument and, for syncType 5 only, by fetchDocument; stays null until
	 * setRequestUrl is called, and both paths then return null.
	 */
	private String requestUrl;
	/**
	 * Holds the serialized XML after writeXml succeeds; exportData then replaces it with the
	 * Base64 text of that XML, so its meaning depends on how far the last export got.
	 */
	protected String xmlContent = null;

	/**
	 * Returns null when serialization fails, the zip cannot be written, the owner is cancelled, or
	 * the upload yields no parsable reply. Progress is pushed to 50 after packing and to 100 after
	 * the fetch, even when the fetch returns null.
	 */
	public final Document exportData(int syncType, ArrayList<ShelfItem> shelfItems, ArrayList<HistoryItem> historyItems, ArrayList<FavoriteItem> bookmarks, ArrayList<BookItem> notes, ProgressReporter paramProgressReporter)
	{
		Document localDocument = null;
		if (!writeXml(syncType, shelfItems, historyItems, bookmarks, notes, paramProgressReporter))
			return localDocument;
		try
		{
			// Keeps a readable copy of the outgoing XML; writeFile marks it for deletion when the
			// VM exits.
			writeFile(UPLOAD_XML_PATH, this.xmlContent);
			// The zip therefore holds gzip of Base64 text, while the reply for sync types 0 to 2
			// arrives as Base64 of gzip and is unpacked in the opposite order by fetchDocument.
			this.xmlContent = Base64Utils.encode(this.xmlContent.getBytes("UTF-8"));
			File localFile = new File(UPLOAD_ZIP_PATH);
			FileOutputStream localFileOutputStream = new FileOutputStream(localFile);
			GZIPOutputStream localGZIPOutputStream = new GZIPOutputStream(localFileOutputStream);
			localGZIPOutputStream.write(this.xmlContent.getBytes());
			localGZIPOutputStream.flush();
			localFileOutputStream.flush();
			// Closing the gzip stream writes its trailer; without it the file on disk would be
			// truncated.
			localGZIPOutputStream.close();
			localFileOutputStream.close();
		}
		catch (Exception localException)
		{
			Logger.error(localException);
			return localDocument;
		}
		if (paramProgressReporter != null)
		{
			// Cancellation is checked before moving progress, so a cancelled run returns null
			// without starting the upload.
			if (paramProgressReporter.owner.isCancelled())
				return localDocument;
			paramProgressReporter.owner.checkpoint();
			paramProgressReporter.advance(50);
		}
		// Reaches the network only if the zip exists; any failure inside becomes a null result.
		Document localFetchedDocument = fetchDocument(syncType, paramProgressReporter);
		if (paramProgressReporter != null)
		{
			if (paramProgressReporter.owner.isCancelled())
				return localDocument;
			paramProgressReporter.owner.checkpoint();
			paramProgressReporter.advance(100);
		}
		localDocument = localFetchedDocument;
		return localDocument;
	}

	public final Document request(HashMap<Object, Object> requestParams)
	{
		return downloadDocument(requestParams);
	}

	public final void setRequestUrl(String requestUrl)
	{
		this.requestUrl = requestUrl;
	}

	/**
	 * Used for syncType 4: writes one item per shelf entry with a non-empty summary whose file
	 * exists as a regular file under the storage dir, or whose state is 1, with the state in the
	 * del attribute. Progress runs from 60 to 80, e.g. with 4 items the first one reports 60 + 20
	 * * 1 / 4 = 65. An empty list writes nothing and returns true.
	 */
	private static boolean writeBookFiles(XmlSerializer paramXmlSerializer, ArrayList<ShelfItem> shelfItems, ProgressReporter paramProgressReporter)
	{
		try
		{
			int i = shelfItems.size();
			for (int j = 0; j < i; j++)
			{
				ShelfItem localShelfItem = shelfItems.get(j);
				// coverPath is taken as relative to the storage dir and concatenated directly onto
				// it.
				File localFile = new File(StorageUtils.getStorageDir() + localShelfItem.coverPath);
				// State 1 bypasses the file check, so such entries are written even when the file
				// is gone.
				if (((localFile.exists()) && (localFile.isFile())) || (localShelfItem.state == 1))
				{
					if (!StringUtils.isEmpty(localShelfItem.summary))
					{
						paramXmlSerializer.startTag("", "item");
						paramXmlSerializer.attribute("", "", localShelfItem.summary);
						paramXmlSerializer.attribute("", "del", Integer.toString(localShelfItem.state));
						paramXmlSerializer.endTag("", "item");
					}
				}
				if (paramProgressReporter != null)
				{
					if (paramProgressReporter.owner.isCancelled())
						return false;
					paramProgressReporter.owner.checkpoint();
					// The division only runs inside the loop, so i is at least 1 here.
					paramProgressReporter.advance((int)(60.0F + 20.0F * (j + 1) / i));
				}
			}
			return true;
		}
		catch (Exception localException)
		{
			Logger.error(localException);
		}
		return false;
	}

	/**
	 * Used for syncType 5: lists shelf entries with progress 0 and a non-empty summary, writing
	 * the summary and coverPath (as fname) into each item. Progress runs from 80 to 100, e.g. 2
	 * items report 90 then 100.
	 */
	private static boolean writeNewBooks(XmlSerializer paramXmlSerializer, ArrayList<ShelfItem> shelfItems, ProgressReporter paramProgressReporter)
	{
		try
		{
			int i = shelfItems.size();
			for (int j = 0; j < i; j++)
			{
				ShelfItem localShelfItem = shelfItems.get(j);
				if ((localShelfItem.progress == 0) && (!StringUtils.isEmpty(localShelfItem.summary)))
				{
					paramXmlSerializer.startTag("", "item");
					paramXmlSerializer.startTag("", "");
					paramXmlSerializer.text(localShelfItem.summary);
					paramXmlSerializer.endTag("", "");
					paramXmlSerializer.startTag("", "fname");
					paramXmlSerializer.text(localShelfItem.coverPath);
					paramXmlSerializer.endTag("", "fname");
					paramXmlSerializer.endTag("", "item");
				}
				if (paramProgressReporter != null)
				{
					if (paramProgressReporter.owner.isCancelled())
						return false;
					paramProgressReporter.owner.checkpoint();
					paramProgressReporter.advance((int)(80.0F + 20.0F * (j + 1) / i));
				}
			}
			return true;
		}
		catch (Exception localException)
		{
			Logger.error(localException);
		}
		return false;
	}

	/**
	 * Writes the shelflist section for syncType 0 and 1, progress 0 to 25; e.g. with 10 items the
	 * fifth reports 25 * 5 / 10 = 12. shelfItems must not be null: size is read outside the try,
	 * so a null list throws into writeXml, which logs it and fails the export.
	 */
	private static boolean writeShelfList(XmlSerializer paramXmlSerializer, ArrayList<ShelfItem> shelfItems, ProgressReporter paramProgressReporter)
	{
		int i = shelfItems.size();
		try
		{
			paramXmlSerializer.startTag("", "shelflist");
			for (int j = 0; j < i; j++)
			{
				ShelfItem localShelfItem = shelfItems.get(j);
				// Entries with an empty coverPath are skipped but still count toward progress.
				if (!StringUtils.isEmpty(localShelfItem.coverPath))
				{
					paramXmlSerializer.startTag("", "item");
					paramXmlSerializer.attribute("", "bookid", "");
					// A null summary is sent as an empty md5 value so the attribute is always
					// present.
					if (localShelfItem.summary == null)
						paramXmlSerializer.attribute("", "md5", "");
					else
						paramXmlSerializer.attribute("", "md5", localShelfItem.summary);
					paramXmlSerializer.attribute("", "del", Integer.toString(localShelfItem.state));
					// The new attribute appears only for a set itemType other than SLOP, encoded
					// with toCode.
					if ((localShelfItem.itemType != null) && (localShelfItem.itemType != ShelfItemState.SLOP))
						paramXmlSerializer.attribute("", "new", localShelfItem.itemType.toCode());
					writeTextTag(paramXmlSerializer, "path", localShelfItem.source + localShelfItem.coverPath);
					// The author field holds a number that is sent incremented, e.g. "3" becomes
					// "4"; see nextVersion.
					writeTextTag(paramXmlSerializer, "coverimage", nextVersion(localShelfItem.author));
					writeTextTag(paramXmlSerializer, "size", Long.toString(localShelfItem.lastReadTime));
					writeTextTag(paramXmlSerializer, "lastoperatetime", localShelfItem.remark);
					paramXmlSerializer.endTag("", "item");
				}
				if (paramProgressReporter != null)
				{
					if (paramProgressReporter.owner.isCancelled())
						return false;
					paramProgressReporter.owner.checkpoint();
					paramProgressReporter.advance((int)(25.0F * (j + 1) / i));
				}
			}
			paramXmlSerializer.endTag("", "shelflist");
			return true;
		}
		catch (Exception localException)
		{
			Logger.error(localException);
		}
		return false;
	}

	/**
	 * Writes the historylist section for syncType 0 and 2, progress 45 to 60. A null list writes
	 * nothing and counts as success; an empty list writes an empty historylist element.
	 */
	private static boolean writeHistory(XmlSerializer paramXmlSerializer, ArrayList<HistoryItem> historyItems, ProgressReporter paramProgressReporter)
	{
		try
		{
			if (historyItems != null)
			{
				paramXmlSerializer.startTag("", "historylist");
				int i = historyItems.size();
				for (int j = 0; j < i; j++)
				{
					HistoryItem localHistoryItem = historyItems.get(j);
					String rawUrl = localHistoryItem.getCoverPath();
					String bookUrl;
					// The cover path holds the book URL; an action URL is replaced by the URL it
					// wraps, any other has its session parameters stripped before it is used for
					// the name and position text.
					if (rawUrl == null)
					{
						bookUrl = "";
					}
					else
					{
						NdActionUrl localNdActionUrl = NdActionUrl.parse(rawUrl);
						if (localNdActionUrl != null)
							bookUrl = localNdActionUrl.getUrl();
						else
							bookUrl = UrlUtils.stripSessionParams(rawUrl);
					}
					String bookName = decodeText(bookUrl);
					paramXmlSerializer.startTag("", "history");
					paramXmlSerializer.attribute("", "bookid", localHistoryItem.getBookPath());
					paramXmlSerializer.attribute("", "name", bookName);
					paramXmlSerializer.attribute("", "", "");
					paramXmlSerializer.attribute("", "del", Integer.toString(localHistoryItem.getStatus()));
					writeTextTag(paramXmlSerializer, "path", localHistoryItem.getFileName());
					paramXmlSerializer.startTag("", "position");
					paramXmlSerializer.attribute("", "type", String.valueOf(localHistoryItem.getPageIndex()));
					paramXmlSerializer.text(SqlEscape.escape(bookUrl));
					paramXmlSerializer.endTag("", "position");
					writeTextTag(paramXmlSerializer, "chapter", localHistoryItem.getChapterName());
					// Only entries with an empty cover path try the parser-based locator; when it
					// yields null or is skipped, the position is built from the stored row id,
					// chapter index and percent.
					BookPosition localChapterLocation = null;
					if (StringUtils.isEmpty(localHistoryItem.getCoverPath()))
						localChapterLocation = createChapterPosition(localHistoryItem.getBookName(), localHistoryItem.getChapterIndex(), localHistoryItem.getPercent());
					if (localChapterLocation == null)
						localChapterLocation = new BookPosition(localHistoryItem.getBookName(), localHistoryItem.getRowId(), localHistoryItem.getChapterIndex(), localHistoryItem.getPercent());
					// The stored row id is sent as chapterindex when the cover path is set and
					// page index is 1 or 3, or when isBookFormat matches; otherwise the index
					// comes from the computed position.
					if (((!StringUtils.isEmpty(localHistoryItem.getCoverPath())) && ((localHistoryItem.getPageIndex() == 1) || (localHistoryItem.getPageIndex() == 3))) || (isBookFormat(localHistoryItem.getBookName(), localHistoryItem.getPageIndex())))
						writeTextTag(paramXmlSerializer, "chapterindex", String.valueOf(localHistoryItem.getRowId()));
					else
						writeTextTag(paramXmlSerializer, "chapterindex", String.valueOf(localChapterLocation.getIndex()));
					// Percent is sent with a trailing sign, e.g. 42 becomes "42%".
					writeTextTag(paramXmlSerializer, "shift", localHistoryItem.getPercent() + "%");
					writeTextTag(paramXmlSerializer, "begin", String.valueOf(localChapterLocation.getOffset()));
					writeTextTag(paramXmlSerializer, "name", bookName);
					writeTextTag(paramXmlSerializer, "timestr", localHistoryItem.getAuthor());
					paramXmlSerializer.endTag("", "history");
					if (paramProgressReporter != null)
					{
						if (paramProgressReporter.owner.isCancelled())
							return false;
						paramProgressReporter.owner.checkpoint();
						paramProgressReporter.advance((int)(45.0F + 15.0F * (j + 1) / i));
					}
				}
				paramXmlSerializer.endTag("", "historylist");
			}
			return true;
		}
		catch (Exception localException)
		{
			Logger.error(localException);
		}
		return false;
	}

	/**
	 * True only for a non-empty path with type 0 that matches one of the two suffix checks.
	 */
	private static boolean isBookFormat(String path, int type)
	{
		return (!StringUtils.isEmpty(path)) && ((path.toLowerCase().endsWith("")) || (path.toLowerCase().endsWith(""))) && (type == 0);
	}

	/**
	 * Writes the marklist section for syncType 0 and 2, progress 35 to 45. Consecutive bookmarks
	 * that share book id and path go into one mark element, so the caller must pass each book's
	 * bookmarks next to each other; e.g. ids A, A, B yield a mark for A with two items and one for
	 * B with one. A null or empty list writes nothing and returns true.
	 */
	private static boolean writeMarks(XmlSerializer paramXmlSerializer, ArrayList<FavoriteItem> bookmarks, ProgressReporter paramProgressReporter)
	{
		if (bookmarks != null)
		{
			int i = bookmarks.size();
			try
			{
				if (i > 0)
				{
					// groupBookId and groupPath track the open mark element; both null means none
					// is open yet.
					String groupBookId = null;
					String groupPath = null;
					paramXmlSerializer.startTag("", "marklist");
					int j = bookmarks.size();
					for (int k = 0; k < j; k++)
					{
						FavoriteItem localFavoriteItem = bookmarks.get(k);
						String rawUrl = localFavoriteItem.getAuthor();
						String bookUrl;
						if (rawUrl == null)
						{
							bookUrl = "";
						}
						else
						{
							// Unlike writeHistory, session parameters are stripped whether or not
							// the URL was an action URL.
							NdActionUrl localNdActionUrl = NdActionUrl.parse(rawUrl);
							if (localNdActionUrl != null)
								rawUrl = localNdActionUrl.getUrl();
							bookUrl = UrlUtils.stripSessionParams(rawUrl);
						}
						// A new <mark> group starts whenever the book id or path changes
						if (((groupBookId == null) && (groupPath == null)) || ((!StringUtils.isEmpty(groupBookId)) && (!groupBookId.equals(localFavoriteItem.getBookId()))) || ((!StringUtils.isEmpty(groupPath)) && (!groupPath.equals(localFavoriteItem.getCoverPath()))))
						{
							groupBookId = localFavoriteItem.getBookId();
							groupPath = localFavoriteItem.getCoverPath();
							// Closes the previous group before opening the next; the last group is
							// closed after the loop.
							if (k > 0)
								paramXmlSerializer.endTag("", "mark");
							paramXmlSerializer.startTag("", "mark");
							paramXmlSerializer.attribute("", "bookid", groupBookId);
							paramXmlSerializer.attribute("", "name", decodeText(bookUrl));
							paramXmlSerializer.attribute("", "", "");
							writeTextTag(paramXmlSerializer, "path", localFavoriteItem.getCoverPath());
						}
						paramXmlSerializer.startTag("", "item");
						// The position field is sent as the del flag and the book type as the
						// position type.
						paramXmlSerializer.attribute("", "del", Integer.toString(localFavoriteItem.getPosition()));
						paramXmlSerializer.startTag("", "position");
						paramXmlSerializer.attribute("", "type", String.valueOf(localFavoriteItem.getBookType()));
						paramXmlSerializer.text(SqlEscape.escape(bookUrl));
						paramXmlSerializer.endTag("", "position");
						BookPosition localChapterLocation = null;
						// Bookmarks with an empty author (the URL field here) are located through
						// the parser; others, or parser misses, fall back to stored fields.
						if (StringUtils.isEmpty(localFavoriteItem.getAuthor()))
							localChapterLocation = createChapterPosition(localFavoriteItem.getFileName(), localFavoriteItem.getFileType(), localFavoriteItem.getPageCount());
						if (localChapterLocation == null)
							localChapterLocation = new BookPosition(localFavoriteItem.getFileName(), localFavoriteItem.getState(), localFavoriteItem.getFileType(), localFavoriteItem.getPageCount());
						writeTextTag(paramXmlSerializer, "chapter", localFavoriteItem.getChapterName());
						if ((!StringUtils.isEmpty(localFavoriteItem.getAuthor())) && ((localFavoriteItem.getBookType() == 1) || (localFavoriteItem.getBookType() == 3)) || (isBookFormat(localFavoriteItem.getFileName(), localFavoriteItem.getBookType())))
							writeTextTag(paramXmlSerializer, "chapterindex", String.valueOf(localFavoriteItem.getProgress()));
						else
							writeTextTag(paramXmlSerializer, "chapterindex", String.valueOf(localChapterLocation.getIndex()));
						writeTextTag(paramXmlSerializer, "shift", localFavoriteItem.getPageCount() + "%");
						writeTextTag(paramXmlSerializer, "begin", String.valueOf(localChapterLocation.getOffset()));
						// The summary is SQL-escaped before being sent as the item name.
						writeTextTag(paramXmlSerializer, "name", EzineDatabase.escapeSql(localFavoriteItem.getSummary()));
						writeTextTag(paramXmlSerializer, "timestr", localFavoriteItem.getFilePath());
						paramXmlSerializer.endTag("", "item");
						if (paramProgressReporter != null)
						{
							if (paramProgressReporter.owner.isCancelled())
								return false;
							paramProgressReporter.owner.checkpoint();
							paramProgressReporter.advance((int)(35.0F + 10.0F * (k + 1) / j));
						}
					}
					paramXmlSerializer.endTag("", "mark");
					paramXmlSerializer.endTag("", "marklist");
				}
			}
			catch (Exception localException)
			{
				Logger.error(localException);
				return false;
			}
		}
		return true;
	}

	/**
	 * Writes the labellist section for syncType 0 and 2, progress 25 to 35, grouping consecutive
	 * notes by publisher and file name into label elements the same way writeMarks groups
	 * bookmarks. A null or empty list writes nothing and returns true.
	 */
	private static boolean writeLabels(XmlSerializer paramXmlSerializer, ArrayList<BookItem> notes, ProgressReporter paramProgressReporter)
	{
		if (notes != null)
		{
			int i = notes.size();
			try
			{
				if (i > 0)
				{
					String groupBookId = null;
					String groupPath = null;
					paramXmlSerializer.startTag("", "labellist");
					int j = notes.size();
					for (int k = 0; k < j; k++)
					{
						BookItem localBookItem = notes.get(k);
						String rawUrl = localBookItem.getIsbn();
						NdActionUrl localNdActionUrl;
						String bookUrl;
						// Only a URL that parses as an action URL is kept; anything else,
						// including null, gives an empty URL and name.
						if ((rawUrl != null) && ((localNdActionUrl = NdActionUrl.parse(rawUrl)) != null))
							bookUrl = UrlUtils.stripSessionParams(localNdActionUrl.getUrl());
						else
							bookUrl = "";
						String bookName = decodeText(bookUrl);
						// A new <label> group starts whenever the book id or path changes
						if (((groupBookId == null) && (groupPath == null)) || ((!StringUtils.isEmpty(groupBookId)) && (!groupBookId.equals(localBookItem.getPublisher()))) || ((!StringUtils.isEmpty(groupPath)) && (!groupPath.equals(localBookItem.getFileName()))))
						{
							groupBookId = localBookItem.getPublisher();
							groupPath = localBookItem.getFileName();
							if (k > 0)
								paramXmlSerializer.endTag("", "label");
							paramXmlSerializer.startTag("", "label");
							paramXmlSerializer.attribute("", "bookid", groupBookId);
							paramXmlSerializer.attribute("", "name", bookName);
							paramXmlSerializer.attribute("", "", "");
							writeTextTag(paramXmlSerializer, "path", localBookItem.getFileName());
						}
						paramXmlSerializer.startTag("", "item");
						paramXmlSerializer.attribute("", "del", Integer.toString(localBookItem.getSelectedIndex()));
						paramXmlSerializer.startTag("", "position");
						paramXmlSerializer.attribute("", "type", String.valueOf(localBookItem.getWeight()));
						paramXmlSerializer.text(SqlEscape.escape(bookUrl));
						paramXmlSerializer.endTag("", "position");
						// The note's length is the gap between its updated and created times, used
						// below to derive the end offset.
						long l = localBookItem.getUpdatedTime() - localBookItem.getCreatedTime();
						BookPosition localChapterLocation = null;
						if (StringUtils.isEmpty(localBookItem.getIsbn()))
							localChapterLocation = createChapterPosition(localBookItem.getCoverUrl(), localBookItem.getCreatedTime(), localBookItem.getPageCount());
						if (localChapterLocation == null)
							localChapterLocation = new BookPosition(localBookItem.getCoverUrl(), localBookItem.getRank(), localBookItem.getCreatedTime(), localBookItem.getPageCount());
						writeTextTag(paramXmlSerializer, "chapter", localBookItem.getAuthor());
						if ((!StringUtils.isEmpty(localBookItem.getIsbn())) && ((localBookItem.getWeight() == 1) || (localBookItem.getWeight() == 3)) || (isBookFormat(localBookItem.getCoverUrl(), localBookItem.getWeight())))
							writeTextTag(paramXmlSerializer, "chapterindex", String.valueOf(localBookItem.getChapterCount()));
						else
							writeTextTag(paramXmlSerializer, "chapterindex", String.valueOf(localChapterLocation.getIndex()));
						writeTextTag(paramXmlSerializer, "shift", localBookItem.getPageCount() + "%");
						writeTextTag(paramXmlSerializer, "begin", String.valueOf(localChapterLocation.getOffset()));
						// e.g. created 1000, updated 1250 and begin 500 give end 750.
						writeTextTag(paramXmlSerializer, "end", String.valueOf(localChapterLocation.getOffset() + l));
						// getReadCount indexes the color name table; an index outside it throws,
						// which the catch turns into a false result.
						writeTextTag(paramXmlSerializer, "color", ApplicationInit.getNoteColorNames()[localBookItem.getReadCount()]);
						writeTextTag(paramXmlSerializer, "remark", localBookItem.getTag());
						writeTextTag(paramXmlSerializer, "name", bookName);
						writeTextTag(paramXmlSerializer, "timestr", localBookItem.getSummary());
						paramXmlSerializer.endTag("", "item");
						if (paramProgressReporter != null)
						{
							if (paramProgressReporter.owner.isCancelled())
								return false;
							paramProgressReporter.owner.checkpoint();
							paramProgressReporter.advance((int)(25.0F + 10.0F * (k + 1) / j));
						}
					}
					paramXmlSerializer.endTag("", "label");
					paramXmlSerializer.endTag("", "labellist");
				}
			}
			catch (Exception localException)
			{
				Logger.error(localException);
				return false;
			}
		}
		return true;
	}

	/**
	 * Picks a locator by file suffix and returns null when neither branch applies, so callers must
	 * keep their fallback. path must not be null because it is lowercased first.
	 */
	private static BookPosition createChapterPosition(String path, long offset, int percent)
	{
		BookPosition localChapterLocation = null;
		String lowerPath = path.toLowerCase();
		if (lowerPath.endsWith(""))
			localChapterLocation = NdbBook.locate(path, offset, percent);
		else if (lowerPath.endsWith(""))
			localChapterLocation = TextBookParser.getLocation(path, offset, percent);
		return localChapterLocation;
	}

	/**
	 * syncType selects the sections: 0 writes shelf, labels, marks and history; 1 only the shelf;
	 * 2 labels, marks and history; 4 book files; 5 new books; any other value yields an empty data
	 * element. xmlContent is set and true returned only when every selected writer succeeds.
	 */
	private boolean writeXml(int syncType, ArrayList<ShelfItem> shelfItems, ArrayList<HistoryItem> historyItems, ArrayList<FavoriteItem> bookmarks, ArrayList<BookItem> notes, ProgressReporter paramProgressReporter)
	{
		boolean bool = false;
		XmlSerializer localXmlSerializer = Xml.newSerializer();
		StringWriter localStringWriter = new StringWriter();
		try
		{
			localXmlSerializer.setOutput(localStringWriter);
			localXmlSerializer.startDocument("UTF-8", null);
			localXmlSerializer.startTag("", "data");
			// The writers run in the order of their progress bands, so progress rises from 0 to 60
			// across a full type 0 export.
			if (((syncType == 0) || (syncType == 1)) && (!writeShelfList(localXmlSerializer, shelfItems, paramProgressReporter)))
				return bool;
			// The short-circuit or stops at the first writer that fails or is cancelled, leaving
			// the later sections unwritten.
			if (((syncType == 0) || (syncType == 2)) && ((!writeLabels(localXmlSerializer, notes, paramProgressReporter)) || (!writeMarks(localXmlSerializer, bookmarks, paramProgressReporter)) || (!writeHistory(localXmlSerializer, historyItems, paramProgressReporter))))
				return bool;
			if ((syncType == 4) && (!writeBookFiles(localXmlSerializer, shelfItems, paramProgressReporter)))
				return bool;
			if ((syncType == 5) && (!writeNewBooks(localXmlSerializer, shelfItems, paramProgressReporter)))
				return bool;
			localXmlSerializer.endTag("", "data");
			localXmlSerializer.endDocument();
			this.xmlContent = localStringWriter.toString();
			bool = true;
			return bool;
		}
		catch (Exception localException)
		{
			Logger.error(localException);
		}
		return bool;
	}

	/**
	 * A null value becomes an empty element rather than being omitted, so the tag is present for
	 * each call.
	 */
	private static void writeTextTag(XmlSerializer paramXmlSerializer, String tag, String text)
			throws IOException
	{
		paramXmlSerializer.startTag("", tag);
		if (text == null)
			paramXmlSerializer.text("");
		else
			paramXmlSerializer.text(text);
		paramXmlSerializer.endTag("", tag);
	}

	/**
	 * Never returns null: an unresolved name becomes an empty string before it reaches an
	 * attribute or tag.
	 */
	private static String decodeText(String url)
	{
		String bookName = AppUtils.getBookNameFromUrl(url);
		if (bookName == null)
			bookName = "";
		return bookName;
	}

	/**
	 * Needs non-null params and a non-empty requestUrl, else returns null. Only the img entry is
	 * read: a byte array there makes the call a POST with it as body, otherwise a GET is sent.
	 */
	private Document downloadDocument(HashMap<Object, Object> requestParams)
	{
		String url = this.requestUrl;
		Document localDocument;
		if ((requestParams != null) && (!TextUtils.isEmpty(url)))
		{
			byte[] arrayOfByte = (byte[])requestParams.get("img");
			NetworkClient localNetworkClient;
			if (arrayOfByte != null)
			{
				localNetworkClient = NetworkClients.create(HttpMethod.post);
				localNetworkClient.setBody(arrayOfByte);
			}
			else
			{
				localNetworkClient = NetworkClients.create(HttpMethod.get);
			}
			localNetworkClient.setHeaders(RequestBodyBuilder.headers());
			// Removes any earlier download so the existence check below reflects this request
			// only.
			new File(EDIT_NAME_XML_PATH).delete();
			// 120000 is the timeout passed to the client, with retry enabled.
			ResultMessage localResultMessage = localNetworkClient.requestWithRetry(url, EDIT_NAME_XML_PATH, true, 120000);
			File localFile = new File(EDIT_NAME_XML_PATH);
			if ((localResultMessage.getCode() == 0) && (localFile.exists()))
			{
				DocumentBuilderFactory localDocumentBuilderFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder localDocumentBuilder;
				try
				{
					localDocumentBuilder = localDocumentBuilderFactory.newDocumentBuilder();
				}
				catch (ParserConfigurationException localParserConfigurationException)
				{
					localParserConfigurationException.printStackTrace();
					// A null builder makes the parse below throw, which its catch turns into a
					// null result.
					localDocumentBuilder = null;
				}
				try
				{
					localDocument = localDocumentBuilder.parse(localFile);
				}
				catch (Exception localException)
				{
					Logger.error(localException);
					localDocument = null;
				}
			}
			else
			{
				localDocument = null;
			}
		}
		else
		{
			localDocument = null;
		}
		return localDocument;
	}

	/**
	 * Posts the packed zip and returns the parsed reply, or null when the zip is missing, the
	 * owner is cancelled, the body or URL can't be built, or the reply is empty or not XML. The
	 * zip is deleted only when the method gets past the request block without returning.
	 */
	private Document fetchDocument(int syncType, ProgressReporter paramProgressReporter)
	{
		Document localDocument = null;
		File localFile = new File(UPLOAD_ZIP_PATH);
		if (!localFile.exists())
			return localDocument;
		byte[] arrayOfByte = null;
		String url = null;
		try
		{
			// Type 5 posts to the URL set by setRequestUrl; other types build a signed URL below.
			if (syncType == 5)
			{
				arrayOfByte = RequestBodyBuilder.buildMultipart(new FormParam[] { new FormParam("uploadedfile", UPLOAD_ZIP_PATH, localFile) });
				url = this.requestUrl;
			}
			else
			{
				arrayOfByte = RequestBodyBuilder.buildMultipart(new FormParam[] { new FormParam("uploadedfile", UPLOAD_ZIP_PATH, localFile) });
				// Types other than 0, 1 and 2 go to the book files URL, which has no Type
				// parameter.
				if ((syncType != 0) && (syncType != 1) && (syncType != 2))
				{
					String deviceId = NdbBook.getDeviceId(ApplicationInit.appContext);
					long l = System.currentTimeMillis();
					// The signature is a hash of device id, timestamp and session id, so ts and
					// sign must come from the same timestamp.
					String signSource = deviceId + l + AppUtils.getSessionIdOrDefault() + "";
					FileDigester localFileDigester = new FileDigester();
					String sign = localFileDigester.hashString(signSource);
					url = new StringBuffer(UrlUtils.appendDefaultParams(ServerUrls.bookFilesSyncUrl)).append("&mobilekey=" + deviceId).append("&ts=" + l).append("&sign=" + sign).toString();
				}
				else
				{
					String deviceId = NdbBook.getDeviceId(ApplicationInit.appContext);
					long l = System.currentTimeMillis();
					String signSource = deviceId + l + AppUtils.getSessionIdOrDefault() + "";
					FileDigester localFileDigester = new FileDigester();
					String sign = localFileDigester.hashString(signSource);
					url = new StringBuffer(UrlUtils.appendDefaultParams(ServerUrls.bookshelfQt1002Url)).append("&mobilekey=" + deviceId).append("&Type=" + syncType).append("&ts=" + l).append("&sign=" + sign).toString();
				}
			}
			if (paramProgressReporter != null)
			{
				if (paramProgressReporter.owner.isCancelled())
					return localDocument;
				paramProgressReporter.owner.checkpoint();
				paramProgressReporter.advance(65);
			}
		}
		catch (Exception localException1)
		{
			Logger.error(localException1);
		}
		if ((arrayOfByte != null) && (!TextUtils.isEmpty(url)))
		{
			try
			{
				NetworkClient localNetworkClient = NetworkClients.create(HttpMethod.post);
				localNetworkClient.setBody(arrayOfByte);
				localNetworkClient.setHeaders(RequestBodyBuilder.headers());
				// Types 0 to 2 read the reply into memory and unpack it; other types download it
				// to a file and parse that.
				if ((syncType == 0) || (syncType == 1) || (syncType == 2))
				{
					// The response body is gzipped XML, Base64-encoded
					String encodedResponse = localNetworkClient.readString(url, 120000);
					if (StringUtils.isEmpty(encodedResponse))
						return localDocument;
					String xml = gunzip(Base64Utils.decode(encodedResponse));
					// Saves the unpacked XML as a local copy before parsing.
					writeFile(DOWNLOAD_XML_PATH, xml);
					// Cheap check that the reply mentions the root element name anywhere;
					// otherwise it is not parsed.
					int i = xml.indexOf("data");
					if (i == -1)
						return localDocument;
					try
					{
						InputSource localInputSource = new InputSource(new StringReader(xml));
						return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(localInputSource);
					}
					catch (Throwable localThrowable)
					{
						// Any parse failure, including errors, is logged at debug level and gives
						// null.
						Logger.debug(localThrowable);
						return localDocument;
					}
				}
				// Deletes the previous reply so the existence check reflects this download.
				new File(DOWNLOAD_XML_PATH).delete();
				localNetworkClient.requestWithRetry(url, DOWNLOAD_XML_PATH, true, 120000);
				File localFile2 = new File(DOWNLOAD_XML_PATH);
				if (!localFile2.exists())
					return localDocument;
				DocumentBuilder localDocumentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				try
				{
					return localDocumentBuilder.parse(localFile2);
				}
				catch (Exception localException3)
				{
					Logger.error(localException3);
					return localDocument;
				}
			}
			catch (Exception localException4)
			{
				Logger.error(localException4);
			}
		}
		localFile.delete();
		return localDocument;
	}

	/**
	 * Returns the hash stored in the covers database, which keeps it in the summary field, and
	 * hashes the file only when no record is found; an empty path gives null.
	 */
	public static String resolveFileHash(String path)
	{
		String hash = null;
		if (!TextUtils.isEmpty(path))
		{
			FileDigester localFileDigester = new FileDigester();
			CoversDbHelper localCoversDb = new CoversDbHelper(ApplicationInit.appContext);
			ShelfItem localShelfItem = new ShelfItem();
			if (localCoversDb.loadCover(path, localShelfItem))
				hash = localShelfItem.summary;
			else
				hash = localFileDigester.hashFile(path);
		}
		return hash;
	}

	/**
	 * Creates missing parent dirs, replaces any existing file and marks it for deletion at VM
	 * exit; write errors are logged at debug level and not passed on.
	 */
	private static void writeFile(String path, String content)
	{
		File localFile = new File(path);
		localFile.getParentFile().mkdirs();
		localFile.deleteOnExit();
		FileOutputStream localFileOutputStream = null;
		try
		{
			localFileOutputStream = new FileOutputStream(localFile);
			localFileOutputStream.write(content.getBytes("UTF-8"));
			localFileOutputStream.flush();
			localFileOutputStream.close();
		}
		catch (Exception localException1)
		{
			Logger.debug(localException1);
		}
		finally
		{
			if (localFileOutputStream != null)
			{
				try
				{
					localFileOutputStream.flush();
					localFileOutputStream.close();
				}
				catch (Exception localException2)
				{
					Logger.debug(localException2);
				}
			}
		}
	}

	/**
	 * Reads in 256-byte chunks until the stream reports end of data, then decodes the collected
	 * bytes as UTF-8.
	 */
	private static String gunzip(byte[] gzipped)
			throws IOException
	{
		ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
		ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(gzipped);
		GZIPInputStream localGZIPInputStream = new GZIPInputStream(localByteArrayInputStream);
		byte[] arrayOfByte = new byte[256];
		while (true)
		{
			int i = localGZIPInputStream.read(arrayOfByte);
			if (i < 0)
				return localByteArrayOutputStream.toString("utf-8");
			localByteArrayOutputStream.write(arrayOfByte, 0, i);
		}
	}

	/**
	 * Increments a numeric string, e.g. "7" gives "8"; a non-numeric value such as "x" gives "0",
	 * and a null or empty value is returned unchanged.
	 */
	private static String nextVersion(String version)
	{
		if (!TextUtils.isEmpty(version))
		{
			int i = 0;
			try
			{
				i = Integer.valueOf(version).intValue() + 1;
			}
			catch (Exception localException)
			{
				Logger.debug(localException);
			}
			version = "" + i;
		}
		return version;
	}
}
