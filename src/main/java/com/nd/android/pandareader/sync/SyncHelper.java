/*
 * Keeps a local bookshelf and reading data in step with a sync service's XML replies. scanFiles
 * gathers book files and folders, and buildBookList turns them into ShelfItem entries, reusing
 * cached entries whose file is unchanged. The load* methods read history, bookmark and note rows
 * from their databases into model lists. The parse* methods build the same model types from DOM
 * node lists, and the save* methods and updateBookFiles write them back, with isReplaceShelf
 * deciding how entries marked -1 are treated. maxFileSize is the only instance state:
 * parseSyncResult can replace it, and buildBookList uses it as the size cap.
 */
package com.nd.android.pandareader.sync;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.bookshelf.BookFileFilter;
import com.nd.android.pandareader.bookshelf.BookFileHelper;
import com.nd.android.pandareader.bookshelf.BookshelfCache;
import com.nd.android.pandareader.bookshelf.CoversDbHelper;
import com.nd.android.pandareader.bookshelf.DisplayType;
import com.nd.android.pandareader.bookshelf.ShelfItem;
import com.nd.android.pandareader.bookshelf.ShelfItemState;
import com.nd.android.pandareader.bookshelf.synchro.SynchroManager;
import com.nd.android.pandareader.bookshelf.synchro.SynchroSettings;
import com.nd.android.pandareader.favorite.BookmarkDatabase;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.model.BookItem;
import com.nd.android.pandareader.favorite.model.FavoriteItem;
import com.nd.android.pandareader.favorite.model.HistoryItem;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.StringUtils;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.pandareaderlib.parser.book.TextBookParser;
import com.nd.android.pandareaderlib.parser.ndb.NdbBook;
import com.nd.android.pandareaderlib.parser.ndb.PageAnchor;
import com.nd.android.pandareaderlib.parser.ndb.BookPosition;
import com.nd.android.pandareaderlib.parser.ndb.ResourceTag;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class SyncHelper {

	/**
	 * Upper bound in bytes for book files, 30 MiB (31457280) by default. parseSyncResult replaces
	 * it whenever a reply carries a maxsize other than -1, so later buildBookList calls use the
	 * server's limit.
	 */
	private long maxFileSize = 30 * 1024 * 1024L;

	protected final long getMaxFileSize() {
		return maxFileSize;
	}

	protected final void setMaxFileSize(long value) {
		maxFileSize = value;
	}

	/**
	 * Returns the new shelf list in scan order, or null if the progress owner is cancelled part
	 * way through. Each kept file either reuses its old entry unchanged or gets a fresh ShelfItem
	 * filled by coversDbHelper.saveCover. Old entries with state 1 whose file is gone are added
	 * again at the end. Progress runs from 0 to 90 during the scan and is then set to 100.
	 */
	protected final ArrayList<ShelfItem> buildBookList(
			ArrayList<ShelfItem> oldShelfItems, CoversDbHelper coversDbHelper,
			ArrayList<File> files, ProgressReporter progressReporter) {
		ArrayList<ShelfItem> shelfItems = new ArrayList<ShelfItem>();

		int count = files.size();
		int index;
		for (index = 0; index < count; ++index) {
			File f = files.get(index);
			String path;
			/* filter out non-book file */
			if (!f.isFile()
					|| f.getAbsolutePath().indexOf('.') != -1 && f.length() <= maxFileSize) {
				// Because && binds tighter than ||, any entry that is not a plain file reaches
				// here, including folders that scanFiles added. A plain file gets here only when
				// its path contains a dot and its length is at most maxFileSize, so a 40 MiB file
				// is skipped under the default cap.
				path = BookFileHelper.normalizeName(f.getAbsolutePath()
						.toLowerCase());

				ShelfItem info = null;
				/* reuse the old information if available */
				int oldIndex = indexOfBook(path, oldShelfItems);
				// A fresh entry is built when there is no old entry, or the old remark time is
				// older than the file's lastModified, or the old lastReadTime differs from the
				// current file length, or the old state is not 0. Otherwise the old object itself
				// is reused.
				if (oldIndex == -1
						|| coversDbHelper.parseTime(oldShelfItems.get(oldIndex).remark) < f
								.lastModified()
						|| (oldShelfItems.get(oldIndex).lastReadTime != f
								.length())
						|| oldShelfItems.get(oldIndex).state != 0) {
					
					boolean remarkModified = false;
					info = new ShelfItem();
					// The old remark is kept only when its parsed time is newer than the file's
					// modification time. remarkModified then tells saveCover that the remark was
					// carried over.
					if (oldIndex != -1
							&& coversDbHelper
									.parseTime(oldShelfItems.get(oldIndex).remark) > f
									.lastModified()) {
						
						info.remark = oldShelfItems.get(oldIndex).remark;
						remarkModified = true;
					}

					info.path = path;
					// The author is copied so a rebuilt entry keeps the value taken from the old
					// shelf.
					if (oldIndex != -1)
						info.author = oldShelfItems.get(oldIndex).author;

					/* load the book information and save it to local storage */
					coversDbHelper.saveCover(info, f.getAbsolutePath(),
							remarkModified);
					
					shelfItems.add(info);
					
				} else {
					info = oldShelfItems.get(oldIndex);
					shelfItems.add(info);
				}
				// Both branches set info, so itemType is always recomputed from the file's flag,
				// even for reused entries.
				if (info != null)
					info.itemType = ShelfItemState.fromFlag(BookshelfCache
							.tryParse(f.getAbsolutePath(), true));

				if (progressReporter != null) {
					progressReporter.owner.checkpoint();
					// Maps the loop position to 0..90, e.g. the 5th of 10 files gives 90*5/10 =
					// 45. The percent is counted only over files that passed the filter, so it may
					// stay below 90 when files are skipped.
					progressReporter.advance((int) (90.0f * (index + 1) / count));
					
					// Cancellation drops the partial list, so callers must handle a null result.
					if (progressReporter.owner.cancelled)
						return null;
				}
			}
		}
		
		/* keep old deleted items whose file is missing */
		for (ShelfItem shelfItem : oldShelfItems) {
			// Only old entries marked state 1 that have a cover path are candidates to be kept
			// when their file no longer exists.
			if (shelfItem.state == 1 && !StringUtils.isEmpty(shelfItem.coverPath)) {
				File f = new File(StorageUtils.getStorageDir() + shelfItem.coverPath);
				// The missing-file entry is kept only if its recorded lastReadTime is below the
				// current size cap and its normalized path equals the stored path.
				if (!f.exists() && shelfItem.lastReadTime < maxFileSize) {
					/* the normalized path must still match */
					String path = BookFileHelper.normalizeName(f.getAbsolutePath().toLowerCase());
					if (path.equals(shelfItem.path))
						shelfItems.add(shelfItem);
				}
			}
		}
		
		if (progressReporter != null)
			progressReporter.advance(100);

		return shelfItems;
	}

	/**
	 * Linear search for the first entry whose path matches exactly. It returns -1 for an empty
	 * path, a null list or no match, and buildBookList treats -1 as "no cached entry".
	 */
	private static int indexOfBook(String path, ArrayList<ShelfItem> shelfItems) {
		if (StringUtils.isEmpty(path) || shelfItems == null)
			return -1;

		int count = shelfItems.size();

		for (int i = 0; i < count; ++i)
			if (path.equals(shelfItems.get(i).path))
				return i;

		return -1;
	}

	/**
	 * Walks the tree depth first and appends into the caller's list. A folder whose listing is
	 * null, because it is unreadable or not a folder, adds nothing. Only entries the filter marks
	 * NeedDisplay are considered, and only such folders are entered.
	 */
	protected final void scanFiles(final String startPath, ArrayList<File> files, BookFileFilter filter) {
		File folder = new File(startPath);
		File[] fileList = folder.listFiles();
		if (fileList == null)
			return;

		boolean excludeLib = false;
		
		/* check the sync configuration */
		SynchroSettings settings = SynchroManager.loadSettings();
		if (settings != null && !settings.isSyncBook())
			excludeLib = true;
		
		for (int i = 0; i < fileList.length; ++i) {
			if (fileList[i].isDirectory()) {
				if (filter.getDisplayType(fileList[i]) == DisplayType.NeedDisplay) {
					// When book sync is off, folders are still walked but not added, and only
					// files ending in .ndl (checked case-insensitively) are collected.
					if (!excludeLib)
						files.add(fileList[i]);
					scanFiles(fileList[i].getAbsolutePath(), files, filter);
				}
			} else {
				if (filter.getDisplayType(fileList[i]) == DisplayType.NeedDisplay) {
					if (excludeLib) {
						if (fileList[i].getName().toLowerCase().endsWith(".ndl"))
							files.add(fileList[i]);
					} else {
						files.add(fileList[i]);
					}
				}
			}
		}
	}

	/**
	 * Applies shelf state to local files. Entries with an empty remark are ignored. A state-1
	 * entry whose remark time has passed has its local file deleted. A state-0 entry, or an entry
	 * whose remark time lies in the future, is saved again unless the shelf is being replaced.
	 */
	protected static void updateBookFiles(ArrayList<ShelfItem> shelfItems,
			CoversDbHelper coversDbHelper, boolean isReplaceShelf) {
		if (shelfItems == null)
			return;

		Date now = new Date();
		int count = shelfItems.size();
		ShelfItem info;
		for (int i = 0; i < count; ++i) {
			info = shelfItems.get(i);
			// Cover paths that resolve outside the storage directory, for example through "..",
			// are skipped before any delete or save.
			if (!isInsideStorageDir(info.coverPath))
				continue;
			if (!StringUtils.isEmpty(info.remark)) {
				if (coversDbHelper.parseTime(info.remark) < now.getTime()
						&& info.state == 1) {
					/* delete the local file */
					coversDbHelper.deleteCover(StorageUtils.getStorageDir()
							+ info.coverPath);
				}
				if (!isReplaceShelf
						&& (info.state == 0 || coversDbHelper
								.parseTime(info.remark) > now.getTime())) {
					coversDbHelper.saveCover(info,
							StorageUtils.getStorageDir() + info.coverPath,
							false);
				}
			}
		}
	}

	/**
	 * Rewrites history records from the list in order. Each item's old record is removed first, by
	 * cover path if present and otherwise by book name. Items not flagged with status 1 are then
	 * saved with state -1. When isReplaceShelf is true, an item already at state -1 and not
	 * flagged 1 is left alone. The first exception stops the loop, is logged, and the database is
	 * still closed.
	 */
	protected static void saveFavoriteBooks(ArrayList<HistoryItem> historyItems, boolean isReplaceShelf) {
		if (historyItems == null)
			return;

		final FavoriteDatabase favoriteDatabase = new FavoriteDatabase();
		favoriteDatabase.openDatabase();
		
		try {
			
			for (int i = 0; i < historyItems.size(); ++i) {
				HistoryItem item = historyItems.get(i);
				
				if (item.getStatus() == 1 || !isReplaceShelf
						|| item.getState() != -1)
					{
					if (!StringUtils.isEmpty(item.getCoverPath()))
						favoriteDatabase.markHistoryDeletedByUrl(item
								.getCoverPath());
					else
						favoriteDatabase.deleteHistory(item.getBookName());
				}
				
				if (!isReplaceShelf || item.getState() != -1) {
					if (item.getStatus() != 1) {
						// Saved items are stamped -1, which is the marker that later replace
						// passes use to leave them untouched.
						item.setState(-1);
						favoriteDatabase.saveBookmark(item);
					}
				}
				
				if (!StringUtils.isEmpty(item.getBookPath())) {
					// Chapter records are rewritten only for items with a book path and a page
					// index of 0 or 2. Flagged items lose their records, and unflagged ones are
					// saved again only when not replacing.
					if (item.getPageIndex() == 0 || item.getPageIndex() == 2) {
						if (item.getStatus() == 1 || !isReplaceShelf)
							favoriteDatabase.deleteChapterRecords(item.getBookName());
						if (!isReplaceShelf) {
							if (item.getStatus() != 1)
								favoriteDatabase.saveChapterRecord(item);
						}
					}
				}
			}
			
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			favoriteDatabase.close();
		}
	}

	/**
	 * Same pattern as saveFavoriteBooks for bookmarks. Version -1 is the marker and position 1
	 * flags removal. A flagged item is removed and never added again. Other items are removed and
	 * added again with version -1, except that when replacing, items already at -1 are skipped.
	 */
	protected static void saveFavoriteItems(final Context context, ArrayList<FavoriteItem> favoriteItems, boolean isReplaceShelf) {
		if (favoriteItems == null)
			return;

		final BookmarkDatabase bookmarkDatabase = new BookmarkDatabase();
		bookmarkDatabase.openDatabase();
		final SQLiteDatabase mDatabase = context.openOrCreateDatabase("myCoolUserDB",
				Context.MODE_PRIVATE, null);
		
		try {

			for (int i = 0; i < favoriteItems.size(); ++i) {
				FavoriteItem item = favoriteItems.get(i);
				
				if (!isReplaceShelf || item.getVersion() != -1
						|| item.getPosition() == 1) {
					bookmarkDatabase.removeBookmark(
							item.getBookId(), item.getFileName(), item.getState(),
							item.getChapterName(), item.getFileType());
				}
				
				if (item.getPosition() != 1) {
					if (!isReplaceShelf || item.getVersion() != -1) {
						item.setVersion(-1);
						bookmarkDatabase.addBookmark(item);
					}
				}
			}
			
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			mDatabase.close();
			bookmarkDatabase.close();
		}
	}

	/**
	 * Same pattern for notes. Score -1 is the marker and selectedIndex 1 flags removal. Old notes
	 * are deleted by publisher, cover URL, rank and created time before an unflagged note is saved
	 * again.
	 */
	protected static void saveBookNotes(final Context context, ArrayList<BookItem> bookItems, boolean isReplaceShelf) {
		if (bookItems == null)
			return;

		final FavoriteDatabase favoriteDatabase = new FavoriteDatabase();
		favoriteDatabase.openDatabase();
		final SQLiteDatabase mHistroyDB = context.openOrCreateDatabase("myHistroyDB",
				Context.MODE_PRIVATE, null);
		
		try {
			
			for (int i = 0; i < bookItems.size(); ++i) {
				BookItem item = bookItems.get(i);
				
				if (!isReplaceShelf || item.getScore() != -1
						|| item.getSelectedIndex() == 1) {
					favoriteDatabase.deleteNotesByLocation(item.getPublisher(),
							item.getCoverUrl(), item.getRank(), item.getCreatedTime());
				}
				
				if (!isReplaceShelf || item.getScore() != -1) {
					if (item.getSelectedIndex() != 1) {
						item.setScore(-1);
						favoriteDatabase.saveNote(item);
					}
				}
			}
			
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			mHistroyDB.close();
			favoriteDatabase.close();
		}
	}

	/**
	 * Reads every history row into HistoryItem objects by fixed column index. It returns null when
	 * there are no rows or when the query fails before the list is created. On a later exception
	 * the rows read so far are returned.
	 */
	protected static ArrayList<HistoryItem> loadFavoriteBooks() {
		ArrayList<HistoryItem> historyItems = null;
		
		final FavoriteDatabase favoriteDatabase = new FavoriteDatabase();
		Cursor cursor = null;
		
		try {
			favoriteDatabase.openDatabase();
			cursor = favoriteDatabase.queryAllHistory();
			if (cursor != null && cursor.getCount() > 0) {
				historyItems = new ArrayList<HistoryItem>();

				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
						.moveToNext()) {
					HistoryItem item = new HistoryItem();
					item.setBookName(cursor.getString(0));
					item.setPercent(cursor.getInt(7));
					item.setLastReadTimer(cursor
							.getLong(5));
					item.setMarkExcursion(cursor
							.getLong(2));
					item.setContentSnap(cursor
							.getString(1));
					item.setSectOffset(cursor
							.getInt(3));
					
					/* comic archives keep the section offset as chapter index */
					int chapterIndex = cursor.getInt(3);
					// Names ending in .cbr or .cbz keep column 3 as their chapter index, while
					// every other name takes column 15. For example, "a.cbz" keeps column 3 and
					// "a.txt" reads column 15.
					if (!isOpenableBook(item.getBookName()))
						chapterIndex = cursor.getInt(15);
					
					item.setChapterIndex(chapterIndex);
					item.setChapterName(cursor.getString(8));
					item.setRowId(cursor.getInt(9));
					item.setAuthor(cursor.getString(13));
					item.setCoverPath(cursor
							.getString(14));
					item.setState(cursor.getInt(4));
					String bookPath = cursor.getString(11);
					
					item.setStatus(cursor.getInt(17));
					item.setPageIndex(cursor.getInt(16));
					
					// Rows without a cover path get an empty book path and a file name made of
					// "lib" plus column 0. Rows with one take column 11 as the book path and clear
					// the source URL.
					if (StringUtils.isEmpty(item.getCoverPath())) {
						item.setBookPath("");
						item.setFileName("lib" + cursor.getString(0));
					}
					else {
						item.setBookPath(bookPath);
						item.setSourceUrl("");
					}
					
					// Reads as (book path set and not "0") or file name set. Rows without a cover
					// path always pass, because their file name starts with "lib".
					if (!StringUtils.isEmpty(item.getBookPath()) && !item.getBookPath().equals("0") || !StringUtils.isEmpty(item
							.getFileName())) {
						historyItems.add(item);
					}
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (cursor != null)
				cursor.close();
			
			favoriteDatabase.close();
		}
		
		return historyItems;
	}

	/**
	 * Reads every bookmark row into FavoriteItem objects. The author column decides the shape: an
	 * empty author gives an empty book id and a cover path of "lib" plus column 0. Otherwise
	 * column 10 becomes the book id. Null is returned when there are no rows or the query fails
	 * first.
	 */
	protected static ArrayList<FavoriteItem> loadFavoriteItems() {
		ArrayList<FavoriteItem> favoriteItems = null;
		
		final BookmarkDatabase bookmarkDatabase = new BookmarkDatabase();
		Cursor cursor = null;
		
		try {
			bookmarkDatabase.openDatabase();
			
			cursor = bookmarkDatabase.queryAll();
			if (cursor != null && cursor.getCount() > 0) {
				favoriteItems = new ArrayList<FavoriteItem>();

				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
						.moveToNext()) {
					FavoriteItem item = new FavoriteItem();
					item.setFileName(cursor.getString(0));
					item.setPageCount(cursor.getInt(6));
					item.setTimestamp(cursor.getLong(4));
					item.setLastRead(cursor.getLong(2));
					item.setSummary(cursor.getString(1));
					item.setProgress(cursor.getInt(3));
					item.setChapterName(cursor
							.getString(7));
					item.setState(cursor.getInt(8));
					item.setAuthor(cursor.getString(12));
					item.setFilePath(cursor.getString(11));
					item.setFileType(cursor.getInt(13));
					item.setVersion(cursor.getInt(9));
					String bookId = cursor.getString(10);
					item.setPosition(cursor.getInt(15));
					item.setBookType(cursor.getInt(14));
					
					if (StringUtils.isEmpty(item.getAuthor())) {
						item.setBookId("");
						item.setCoverPath("lib" + cursor.getString(0));
					}
					else {
						item.setBookId(bookId);
						item.setSource("");
					}
					
					// Kept when the book id is set and not "0", or the cover path is set. Every
					// row with an empty author passes through its "lib" cover path.
					if (!StringUtils.isEmpty(item.getBookId()) && !item.getBookId().equals("0") || !StringUtils.isEmpty(item
							.getCoverPath())) {
						favoriteItems.add(item);
					}
				}
			}
			
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (cursor != null)
				cursor.close();
			
			bookmarkDatabase.close();
		}

		return favoriteItems;
	}

	/**
	 * Reads every note row into BookItem objects. The ISBN column decides whether the publisher
	 * comes from column 12 or is cleared, with the file name set to "lib" plus column 1 instead.
	 * Times, tag and read count are filled only for kept rows, and dropped rows are logged.
	 */
	protected static ArrayList<BookItem> loadBookNotes() {
		ArrayList<BookItem> bookItems = null;
		
		final FavoriteDatabase favoriteDatabase = new FavoriteDatabase();
		Cursor cursor = null;
		
		try {
			favoriteDatabase.openDatabase();
			
			cursor = favoriteDatabase.queryAllNotes();
			if (cursor != null && cursor.getCount() > 0) {
				bookItems = new ArrayList<BookItem>();

				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
						.moveToNext()) {
					BookItem item = new BookItem();
					item.setCoverUrl(cursor
							.getString(1));
					item.setPageCount(cursor
							.getInt(8));
					item
							.setFileSize(cursor
									.getLong(6));
					item.setLastModified(cursor
							.getLong(3));
					item.setFilePath(cursor
							.getString(2));
					item.setChapterCount(cursor
							.getInt(4));
					item.setAuthor(cursor.getString(9));
					item.setRank(cursor.getInt(10));
					item.setSummary(cursor
							.getString(14));
					item.setIsbn(cursor.getString(15));
					item.setScore(cursor.getInt(5));
					item
							.setPublisher(cursor
									.getString(12));
					// Column 12 is read twice so the publisher can be set again after the ISBN
					// check below may have blanked it.
					item.setSelectedIndex(cursor
							.getInt(22));
					String publisher = cursor
							.getString(12);
					item.setWeight(cursor
							.getInt(21));
					
					if (StringUtils.isEmpty(item.getIsbn())) {
						item.setPublisher("");
						item.setFileName("lib" + cursor.getString(1));
					}
					else {
						item.setPublisher(publisher);
						item.setSourceUrl("");
					}
					
					if (!StringUtils.isEmpty(item.getPublisher()) && !item.getPublisher().equals("0") || !StringUtils.isEmpty(item
							.getFileName())) {
						item.setCreatedTime(cursor.getLong(17));
						item.setUpdatedTime(cursor.getLong(18));
						item.setTag(cursor.getString(20));
						item.setReadCount(cursor.getInt(19));
						bookItems.add(item);
					} else {
						Logger.debug("prepareBookNoteData error 1");
					}
				}
			}
			
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (cursor != null)
				cursor.close();
			
			favoriteDatabase.close();
		}
		
		return bookItems;
	}

	/**
	 * Resolves both the storage root and root plus relativePath to canonical form. The target
	 * counts as inside when it equals the root or starts with the root followed by a separator.
	 * With root "/s/app", "/books/a.txt" passes, "/../x" gives "/s/x" and fails, and "/s/app2"
	 * does not match. Resolution errors give false.
	 */
	private static boolean isInsideStorageDir(String relativePath) {
		String base = String.valueOf(StorageUtils.getStorageDir());
		try {
			String baseCanonical = new File(base).getCanonicalPath();
			String target = new File(base + relativePath).getCanonicalPath();
			return target.equals(baseCanonical)
					|| target.startsWith(baseCanonical.endsWith(File.separator)
							? baseCanonical : baseCanonical + File.separator);
		} catch (IOException e) {
			Logger.debug(e);
			return false;
		}
	}

	/**
	 * True only for a non-empty path ending in ".cbr" or ".cbz". The check is case-sensitive, so
	 * "A.CBZ" gives false.
	 */
	private static boolean isOpenableBook(String path) {
		return !StringUtils.isEmpty(path) && (path.endsWith(".cbr") || path.endsWith(".cbz"));
	}

	/**
	 * Builds a SyncResult from a server reply. The result fails when the document or its code
	 * element is missing, or when the code is non-zero, in which case the error text becomes the
	 * message. On success it applies maxsize and downloadsize and pairs each reply item's md5 with
	 * local shelf files to get a total size.
	 */
	protected final SyncResult parseSyncResult(Document doc, ArrayList<ShelfItem> shelfItems) {
		SyncResult result = new SyncResult();
		result.success = false;
		
		// A missing document or code element gives a failed result with an empty message and no
		// further parsing.
		if (doc == null || doc.getElementsByTagName("code").item(0) == null) {
			result.message = "";
			return result;
		}
		
		// An empty code element skips the error check.
		Node codeNode = doc.getElementsByTagName("code").item(0).getFirstChild();
		if (codeNode != null) {
			// The code text must parse as an integer; otherwise Integer.valueOf throws out of this
			// method.
			int code = Integer.valueOf(codeNode.getNodeValue());
			if (code != 0) {
				try {
					Element e = (Element) doc.getElementsByTagName("error").item(0);
					// The error element is passed to getElementText under its own name, so its
					// first child is read directly. A missing element makes getElementText return
					// the default "".
					result.message = getElementText(e, "error", "");
				} catch (Exception e) {
					result.message = "";
					Logger.debug(e);
				}
				return result;
			}
		}
		
		/* maxsize */
		long size = Long
				.valueOf(getElementText((Element) doc.getElementsByTagName(
						"maxsize").item(0), "maxsize", "-1"));
		// An absent maxsize yields "-1", which keeps the current cap. An empty maxsize element
		// yields "", which Long.valueOf rejects.
		if (size != -1)
			maxFileSize = size;
		/* downloadsize */
		size = Long.valueOf(getElementText((Element) doc.getElementsByTagName(
				"downloadsize").item(0), "downloadsize", "-1"));
		if (size != -1)
			result.downloadSize = size;

		result.success = true;

		// No items still counts as success, and files stays unset.
		NodeList itemList = doc.getElementsByTagName("item");
		int count = itemList.getLength();

		if (count == 0)
			return result;
		
		// One row per reply item. Rows whose md5 is empty or matches no local file stay as null
		// pairs.
		result.files = new String[count][2];
		
		long totalSize = 0;
		String md5;
		for (int i = 0; i < count; ++i) {
			// The md5 is taken from the item's first attribute node, not by attribute name.
			md5 = itemList.item(i).getAttributes().item(0).getNodeValue();
			if (StringUtils.isEmpty(md5))
				continue;
			
			if (shelfItems == null || shelfItems.isEmpty())
				continue;
		
			int n = shelfItems.size();
			// Every matching shelf entry overwrites the row and adds its lastReadTime to the
			// total. For example, two entries with the same md5 and lastReadTime values of 100 and
			// 200 leave the second path in the row and add 300.
			for (int j = 0; j < n; ++j) {
				if (StringUtils.isEmpty(shelfItems.get(j).summary))
					continue;
				/* record the local file of each matching item */
				if (shelfItems.get(j).summary.equals(md5)
						&& isInsideStorageDir(shelfItems.get(j).coverPath)
						&& (new File(StorageUtils.getStorageDir()
						+ shelfItems.get(j).coverPath)).exists()) {
					result.files[i][0] = md5;
					result.files[i][1] = StorageUtils.getStorageDir()
							+ shelfItems.get(j).coverPath;
					totalSize += shelfItems.get(j).lastReadTime;
				}
			}
		}
		result.totalSize = totalSize;

		return result;
	}
	
	/**
	 * Converts each element node into a HistoryItem from its attributes and child elements. Each
	 * element needs a position child, because its text and type attribute are read without a null
	 * check. The list is created at the first element node, so it is null only when there are
	 * none. Items lacking both a file name and a book path are dropped.
	 */
	protected static ArrayList<HistoryItem> parseFavoriteBooks(
			NodeList nodeList) {
		ArrayList<HistoryItem> favoriteBookList = null;
		
		int count = nodeList.getLength();
		for (int i = 0; i < count; ++i) {
			Node node = nodeList.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;

			Element e = (Element) node;
			
			HistoryItem item = new HistoryItem();
			item.setBookPath(getAttributeOrDefault(e, "bookid", ""));
			String bookName = getAttributeOrDefault(e, "name", "");
			item.setSourceUrl(getAttributeOrDefault(e, "md5", ""));
			item.setStatus(Integer
					.parseInt(getAttributeOrDefault(e, "del", "0")));
			item.setFileName(stripFirstSegment(getElementText(e, "path", "")));
			String chapter = getElementText(e, "chapter", "");
			item.setChapterName(chapter);
			item.setRowId(Integer.parseInt(getElementText(e, "chapterindex",
					"0")));
			String percent = getElementText(e, "shift", "");
			// Only the text before "%" is parsed and then rounded, so "42.6%" gives 43 and an
			// empty shift gives 0.
			if (percent.contains("%"))
				percent = percent.substring(0, percent.indexOf("%"));
			item.setPercent(StringUtils.isEmpty(percent) ? 0 : Math
					.round(Float.parseFloat(percent)));
			item.setAuthor(getElementText(e, "timestr", ""));
			// The begin value goes to sectOffset for .cbr/.cbz file names and to chapterIndex for
			// everything else, matching how loadFavoriteBooks reads those columns.
			if (isOpenableBook(item.getFileName()))
				item.setSectOffset(Integer.parseInt(getElementText(e, "begin",
						"0")));
			else
				item.setChapterIndex(Integer.parseInt(getElementText(e, "begin",
						"0")));

			NodeList nl = e.getElementsByTagName("position");
			Element pe = (Element) nl.item(0);
			NodeList valueNodes = pe.getChildNodes();
			String value = "";
			for (int k = 0; k < valueNodes.getLength(); k++) {
				value += valueNodes.item(k).getNodeValue().trim();
			}
			int type = Integer.parseInt(getAttributeOrDefault(pe, "type", "-1"));
			
			// With a book id, the position text becomes an ndaction string. An unknown type makes
			// it "", which then sends the name to the file-name branch below.
			if (!StringUtils.isEmpty(item.getBookPath()))
				value = buildReadAction(type, value);
			
			item.setPageIndex(type);
			item.setCoverPath(value);
			
			if (StringUtils.isEmpty(bookName))
				bookName = AppUtils.getBookNameFromUrl(value);
			// An empty value makes the book name the file name. Otherwise the name becomes a
			// download reference built from the type, book id, name and chapter.
			if (StringUtils.isEmpty(value))
				item.setBookName(item.getFileName());
			else
				item.setBookName(buildDownloadUrl(type, item.getBookPath(),
						bookName, chapter));
			
			if (favoriteBookList == null)
				favoriteBookList = new ArrayList<HistoryItem>();
			
			if (!StringUtils.isEmpty(item.getFileName()) || !StringUtils.isEmpty(item.getBookPath())) {
				
				// Downloadable items move rowId into sectOffset, and rowId is reset to 0 when
				// there is no book path.
				if (isDownloadableBook(item.getPageIndex(), item.getBookName(), item.getBookPath())) {
					item.setSectOffset(item.getRowId());
					if (StringUtils.isEmpty(item.getBookPath()))
						item.setRowId(0);
				}
				/* restore the read position */
				else if (StringUtils.isEmpty(item.getCoverPath())) {
					// For local items, the library resolves a stored position into an anchor. When
					// one is found, its offset replaces chapterIndex and its length replaces
					// percent.
					PageAnchor readPosition = null;
					
					String fileName = item.getBookName().toLowerCase();
					if (fileName.endsWith(".ndb")) {
						readPosition = NdbBook.resolveAnchor(new BookPosition(
								item.getBookName(), item.getRowId(), item
										.getChapterIndex(), item.getPercent()));
						if (readPosition != null) {
							item.setChapterIndex((int) readPosition.getOffset());
							item.setPercent(readPosition.getLength());
						}
					} else if (fileName.endsWith(".umd")) {
						readPosition = TextBookParser.getReadPosition(new BookPosition(item.getBookName(), item.getRowId(), item.getChapterIndex(), item.getPercent()));
						if (readPosition != null) {
							item.setChapterIndex((int) readPosition.getOffset());
							item.setPercent(readPosition.getLength());
						}
					}
				}
				
				favoriteBookList.add(item);
			}
			
		}
		
		return favoriteBookList;
	}
	
	/**
	 * Each book element gives one FavoriteItem per nested item element, all sharing the book's id,
	 * md5 and stripped path. getElementsByTagName matches item descendants at any depth. Every
	 * item needs position and name children.
	 */
	protected static ArrayList<FavoriteItem> parseFavoriteItems(NodeList nodeList) {
		ArrayList<FavoriteItem> favoriteItems = null;

		int count = nodeList.getLength();
		for (int i = 0; i < count; ++i) {
			Node node = nodeList.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;

			Element e = (Element) node;
			String bookId = getAttributeOrDefault(e, "bookid", "");
			String book = getAttributeOrDefault(e, "name", "");
			String source = getAttributeOrDefault(e, "md5", "");
			String imagePath = stripFirstSegment(getElementText(e, "path", ""));
			NodeList il = e.getElementsByTagName("item");
			for (int j = 0; j < il.getLength(); ++j) {
				Node n = il.item(j);
				if (n.getNodeType() != Node.ELEMENT_NODE)
					continue;

				Element ie = (Element) n;
				FavoriteItem item = new FavoriteItem();
				item.setSource(source);
				item.setBookId(bookId);
				item.setCoverPath(imagePath);

				item.setPosition(Integer.parseInt(getAttributeOrDefault(ie, "del", "0")));
				String chapter = getElementText(ie, "chapter", "");
				item.setChapterName(chapter);
				item.setState(Integer.parseInt(getElementText(ie, "chapterindex", "0")));
				String percent = getElementText(ie, "shift", "");
				if (percent.contains("%"))
					percent = percent.substring(0, percent.indexOf("%"));
				item.setPageCount(StringUtils.isEmpty(percent) ? 0 : Math.round(Float.parseFloat(percent)));
				item.setFilePath(getElementText(ie, "timestr", ""));
				item.setFileType(Integer.parseInt(getElementText(ie, "begin", "0")));

				NodeList nl = ie.getElementsByTagName("position");
				Element pe = (Element) nl.item(0);
				NodeList valueNodes = pe.getChildNodes();
				String value = "";
				for (int k = 0; k < valueNodes.getLength(); k++)
					value += valueNodes.item(k).getNodeValue().trim();

				// book is reassigned here, so a name derived from the first item's position text
				// is reused for every later item of the same book.
				if (StringUtils.isEmpty(book))
					book = AppUtils.getBookNameFromUrl(value);
				int type = Integer.parseInt(getAttributeOrDefault(pe, "type", "-1"));
				
				if (!StringUtils.isEmpty(item.getBookId()))
					value = buildReadAction(type, value);
				
				item.setBookType(type);
				item.setAuthor(value);
				
				if (StringUtils.isEmpty(value))
					item.setFileName(item.getCoverPath());
				else
					item.setFileName(buildDownloadUrl(type, bookId, book, chapter));

				nl = ie.getElementsByTagName("name");
				pe = (Element) nl.item(0);
				valueNodes = pe.getChildNodes();
				value = "";
				for (int k = 0; k < valueNodes.getLength(); k++)
					value += valueNodes.item(k).getNodeValue().trim();
				// The item's name text is stored in summary, as the existing note says.
				item.setSummary(value); /* it is name, not summary */
				
				if (favoriteItems == null)
					favoriteItems = new ArrayList<FavoriteItem>();
				
				if (!StringUtils.isEmpty(item.getCoverPath()) || !StringUtils.isEmpty(item.getBookId())) {
					
					// Downloadable items copy state into progress and reset state to 0 when no
					// book id exists. Other items with an empty action have their position
					// re-resolved through the .ndb or .umd parser.
					if (isDownloadableBook(item.getBookType(), item.getFileName(), item.getBookId())) {
						item.setProgress(item.getState());
						if (StringUtils.isEmpty(item.getBookId()))
							item.setState(0);
					}
					/* restore the read position */
					else if (StringUtils.isEmpty(item.getAuthor())) {
						PageAnchor readPosition = null;
						
						String fileName = item.getFileName().toLowerCase();
						if (fileName.endsWith(".ndb")) {
							readPosition = NdbBook.resolveAnchor(new BookPosition(
									item.getFileName(), item.getState(), item
											.getFileType(), item.getPageCount()));
							if (readPosition != null) {
								item.setFileType((int) readPosition.getOffset());
								item.setPageCount(readPosition.getLength());
							}
						} else if (fileName.endsWith(".umd")) {
							readPosition = TextBookParser.getReadPosition(new BookPosition(
									item.getFileName(), item.getState(), item
											.getFileType(), item.getPageCount()));
							if (readPosition != null) {
								item.setFileType((int) readPosition.getOffset());
								item.setPageCount(readPosition.getLength());
							}
						}
					}
					
					favoriteItems.add(item);
				}
				
			}
		}
		
		return favoriteItems;
	}
	
	/**
	 * Builds one BookItem per nested item of each book element. This also reads a remark child,
	 * begin and end offsets, and a color name. The color is matched case-insensitively against
	 * ApplicationInit.getNoteColorNames(), and its index is stored in readCount; no match leaves
	 * 0.
	 */
	protected static ArrayList<BookItem> parseBookNotes(NodeList nodeList) {
		ArrayList<BookItem> bookItems = null;
		
		for (int i = 0; i < nodeList.getLength(); ++i) {
			Node node = nodeList.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;

			Element e = (Element) node;
			String bookId = getAttributeOrDefault(e, "bookid", "");
			String book = getAttributeOrDefault(e, "name", "");
			String source = getAttributeOrDefault(e, "md5", "");
			String imagePath = stripFirstSegment(getElementText(e, "path", ""));
			
			NodeList itemList = e.getElementsByTagName("item");
			for (int j = 0; j < itemList.getLength(); j++) {
				Node n = itemList.item(j);
				if (n.getNodeType() != Node.ELEMENT_NODE)
					continue;
				
				Element ie = (Element) n;
				BookItem item = new BookItem();
				item.setPublisher(bookId);
				item.setSourceUrl(source);
				item.setSelectedIndex(Integer.parseInt(getAttributeOrDefault(
						ie, "del", "0")));
				item.setFileName(imagePath);
				String chapter = getElementText(ie, "chapter", "");
				item.setAuthor(chapter);
				item.setRank(Integer.parseInt(getElementText(ie, "chapterindex",
						"0")));
				String percent = getElementText(ie, "shift", "");
				if (percent.contains("%"))
					percent = percent.substring(0, percent.indexOf("%"));
				item.setPageCount((percent == null || percent.equals("") ? 0 : Math
						.round(Float.parseFloat(percent))));
				item.setSummary(getElementText(ie, "timestr", ""));

				NodeList nl = ie.getElementsByTagName("position");
				Element pe = (Element) nl.item(0);
				NodeList valueNodes = pe.getChildNodes();
				String value = "";
				for (int k = 0; k < valueNodes.getLength(); k++)
					value += valueNodes.item(k).getNodeValue().trim();

				if (book == null || book.equals(""))
					book = AppUtils.getBookNameFromUrl(value);
				int type = Integer.parseInt(getAttributeOrDefault(pe, "type", "-1"));
				item.setWeight(type);
				
				if (!StringUtils.isEmpty(item.getPublisher()))
					value = buildReadAction(type, value);
				
				// The weight is set again to the same type after the action string is built, so
				// both assignments hold the same value.
				item.setWeight(type);
				item.setIsbn(value);
				
				if (StringUtils.isEmpty(value))
					item.setCoverUrl(item.getFileName());
				else
					item.setCoverUrl(buildDownloadUrl(type, bookId, book,
							chapter));

				nl = ie.getElementsByTagName("remark");
				pe = (Element) nl.item(0);
				valueNodes = pe.getChildNodes();
				String remark = "";
				for (int k = 0; k < valueNodes.getLength(); k++)
					remark += valueNodes.item(k).getNodeValue().trim();
				item.setTag(remark);

				item.setCreatedTime(Long.parseLong(getElementText(ie, "begin",
						"0")));
				item.setUpdatedTime(Long.parseLong(getElementText(ie, "end",
						"0")));

				String colorString = getElementText(ie, "color", "");
				int color = 0;
				for (int k = 0; k < ApplicationInit.getNoteColorNames().length; ++k) {
					if (ApplicationInit.getNoteColorNames()[k].toLowerCase().equals(colorString.toLowerCase())) {
						color = k;
						break;
					}
				}
				item.setReadCount(color);
				
				if (bookItems == null)
					bookItems = new ArrayList<BookItem>();
				
				if (!StringUtils.isEmpty(item.getFileName()) || !StringUtils.isEmpty(item.getPublisher())) {
					
					if (isDownloadableBook(item.getWeight(), item.getCoverUrl(), item.getPublisher())) {
						item.setChapterCount(item.getRank());
						if (StringUtils.isEmpty(item.getPublisher()))
							item.setRank(0);
					}
					/* restore the read position */
					else if (StringUtils.isEmpty(item.getIsbn())) {
						PageAnchor readPosition = null;
						
						String fileName = item.getCoverUrl().toLowerCase();
						// Keeps the note's span when the position is re-resolved. For example,
						// begin 100 and end 160 give dr 60, and an anchor offset of 500 sets
						// created to 500 and updated to 560.
						long dr = item.getUpdatedTime() - item.getCreatedTime();
						if (fileName.endsWith(".ndb")) {
							readPosition = NdbBook.resolveAnchor(new BookPosition(
									item.getCoverUrl(), item.getRank(), item
											.getCreatedTime(), item.getPageCount()));
							if (readPosition != null) {
								item.setCreatedTime(readPosition.getOffset());
								item.setUpdatedTime(readPosition.getOffset() + dr);
								item.setPageCount(readPosition.getLength());
							}
						} else if (fileName.endsWith(".umd")) {
							readPosition = TextBookParser.getReadPosition(new BookPosition(
									item.getCoverUrl(), item.getRank(), item
											.getCreatedTime(), item.getPageCount()));
							if (readPosition != null) {
								item.setCreatedTime(readPosition.getOffset());
								item.setUpdatedTime(readPosition.getOffset() + dr);
								item.setPageCount(readPosition.getLength());
							}
						}
					}
					
					bookItems.add(item);
				}
				
			}
		}
		
		return bookItems;
	}
	
	/**
	 * Reads only the first node, and only if it is an element. Each item descendant becomes a
	 * ShelfItem built from md5, del, new, path, downloadurl, coverimage, size and lastoperatetime.
	 * It returns null when there is nothing to add.
	 */
	protected static ArrayList<ShelfItem> parseBookshelf(NodeList nodeList) {
		ArrayList<ShelfItem> shelfList = null;
		
		if (nodeList.getLength() == 0)
			return shelfList;
		
		Node shelf = nodeList.item(0);
		if (shelf.getNodeType() != Node.ELEMENT_NODE)
			return shelfList;

		boolean excludeLib = false;
		
		/* check the sync configuration */
		SynchroSettings settings = SynchroManager.loadSettings();
		if (settings != null && !settings.isSyncBook())
			excludeLib = true;
		
		NodeList itemList = ((Element) shelf).getElementsByTagName("item");
		int count = itemList.getLength();
		for (int i = 0; i < count; ++i) {
			Node n = itemList.item(i);
			if (n.getNodeType() != Node.ELEMENT_NODE)
				continue;

			Element e = (Element) n;
			ShelfItem item = new ShelfItem();
			item.summary = getAttributeOrDefault(e, "md5", "");
			item.state = Integer
					.parseInt(getAttributeOrDefault(e, "del", "0"));
			item.itemType = ShelfItemState.parseState(getAttributeOrDefault(e, "new", "0"));
			item.coverPath = stripFirstSegment(getElementText(e, "path", ""));

			item.path = BookFileHelper.normalizeName(StorageUtils.resolvePath(item.coverPath).toLowerCase());
			String filePath = getElementText(e, "path", "");
			
			/* the first path segment names the source */
			if (StringUtils.isEmpty(filePath)) {
				item.source = "lib";
			} else {
				// The source is the first path segment. "/lib/books/a.txt" gives "lib", "a.txt"
				// with no further slash gives "", and an empty path gives "lib".
				int start = filePath.charAt(0) == '/' ? 1 : 0;
				int end = filePath.indexOf('/', start);
				item.source = end != -1 ? filePath.substring(start, end) : "";
			}
			
			item.title = getElementText(e, "downloadurl", "");
			String fileIndex = getElementText(e, "coverimage", "");
			// coverimage is stored one lower, e.g. "3" becomes "2".
			item.author = decrementIndex(fileIndex);
			item.lastReadTime = Long.parseLong(getElementText(e, "size", "0"));
			item.remark = getElementText(e, "lastoperatetime", "");

			if (shelfList == null)
				shelfList = new ArrayList<ShelfItem>();
			boolean isNdlBook = !TextUtils.isEmpty(item.coverPath)
					&& item.coverPath.toLowerCase().endsWith(".ndl");
			
			// When book sync is off, only entries whose cover path ends in .ndl are kept, matching
			// the filter in scanFiles.
			if (!excludeLib || isNdlBook)
				shelfList.add(item);
			
		}
		
		return shelfList;
	}

	/**
	 * Reads as (title set and (ends in .ndb, or ends in .umd with type 0)) or (type 1 or 3 with a
	 * book id). For example, "x.umd" with type 2 and no id gives false, and any .ndb title gives
	 * true.
	 */
	private static boolean isDownloadableBook(int bookType, String title, String bookId) {
		return !StringUtils.isEmpty(title)
				&& (title.toLowerCase().endsWith(".ndb")
				|| title.toLowerCase().endsWith(".umd") && bookType == 0)
				|| (bookType == 1 || bookType == 3) && !StringUtils.isEmpty(bookId);
	}

	/**
	 * Drops the leading path segment but keeps the slash after it. "/lib/books/a.txt" gives
	 * "/books/a.txt", "lib/a.txt" gives "/a.txt", a path with no further slash is returned
	 * unchanged, and empty input gives "".
	 */
	private static String stripFirstSegment(String filePath) {
		String value = "";
		if (StringUtils.isEmpty(filePath))
			return value;
		
		value = filePath;
		int index = filePath.charAt(0) == '/' ? filePath.indexOf('/', 1) : filePath.indexOf('/', 0);
		if (index != -1)
			value = filePath.substring(index);
		
		return value;
	}

	/**
	 * Wraps the value in the ndaction form for types 0 to 3. Any other type yields "".
	 */
	private static String buildReadAction(int type, String value) {
		String result = "";
		
		switch (type) {
		case 0:
			result = "ndaction:readonline('" + value + "')";
			break;
		case 1:
			result = "ndaction:readcomic('" + value + "')";
			break;
		case 2:
			result = "ndaction:readbook('" + value + "')";
			break;
		case 3:
			result = "ndaction:readmag('" + value + "')";
			break;
		}
		
		return result;
	}

	/**
	 * Type 0 builds a plain "/download/name/chapter" path. Types 1 to 3 pass the book id, parsed
	 * as an int, to ResourceTag.format, so a non-numeric id throws NumberFormatException. Other
	 * types give "".
	 */
	private static String buildDownloadUrl(int type, String bookId, String bookName, String chapterName) {
		String result = "";
		
		switch (type) {
		case 0:
			result = "/download/" + bookName + "/" + chapterName;
			break;
		case 1:
			result = ResourceTag.format(202, Integer.parseInt(bookId), bookName);
			break;
		case 2:
			result = ResourceTag.format(201, Integer.parseInt(bookId), bookName);
			break;
		case 3:
			result = ResourceTag.format(203, Integer.parseInt(bookId), bookName);
			break;
		}
		
		return result;
	}

	/**
	 * DOM getAttribute returns "" for an absent attribute, so both absent and empty attributes
	 * yield def. An exception, such as a null element, also yields def.
	 */
	private static String getAttributeOrDefault(Element e, String name,
			String def) {
		try {
			String value = e.getAttribute(name);
			if (StringUtils.isEmpty(value))
				value = def;
			return value;
		} catch (Exception e2) {
			Logger.debug(e2);
			return def;
		}
	}

	/**
	 * When the element itself has the given name, its first child's text is returned untrimmed.
	 * Otherwise the first descendant with that name is used: one child gives trimmed text, and
	 * zero or several children give the trimmed pieces joined. An empty element therefore returns
	 * "" rather than def. Any exception, such as a missing element, returns def.
	 */
	protected static String getElementText(Element element, String name,
			String def) {
		String result = null;

		try {
			if (element.getNodeName().equals(name))
				result = element.getChildNodes().item(0).getNodeValue();
			else {
				Element pe = (Element) element.getElementsByTagName(name).item(0);
				
				NodeList valueNodes = pe.getChildNodes();
				int valueNum = valueNodes.getLength();
				
				if (valueNum != 1) {
					StringBuffer buffer = new StringBuffer(512);
					for (int k = 0; k < valueNum; k++)
						buffer.append(valueNodes.item(k).getNodeValue().trim());
					return buffer.toString();
				}
				result = valueNodes.item(0).getNodeValue().trim();
			}
		} catch (Exception e) {
			/* fall back to the default value */
		}

		return result == null ? def : result;
	}

	protected static void copyFile(File src, File dst) {
		try {
			Logger.debug("copy file : " + dst.getAbsoluteFile()
					+ " from " + src.getAbsoluteFile());
			// Copying a file onto itself would truncate it when the output opens, so identical
			// absolute paths return early.
			if (src.getAbsoluteFile().equals(dst.getAbsoluteFile())) {
				Logger.debug(" copy file error: " + src.getAbsoluteFile());
				return;
			}
			dst.getParentFile().mkdirs();
			FileInputStream fis = new FileInputStream(src);
			// The destination is overwritten rather than appended. The copy runs in 80 KiB chunks,
			// and errors are only logged.
			FileOutputStream fos = new FileOutputStream(dst, false);
			byte[] bytes = new byte[80 * 1024];
			while (true) {
				int count = fis.read(bytes);
				if (count == -1) {
					break;
				}
				fos.write(bytes, 0, count);
			}
			fos.flush();
			fis.close();
			fos.close();
		} catch (Exception e) {
			Logger.error(e);
		}
	}


	/**
	 * Turns a numeric string into its predecessor, e.g. "3" gives "2" and "1" gives "0". "0" and
	 * unparsable text, which leaves i at 0, both give "". Null or empty input is returned as is.
	 */
	private static String decrementIndex(String s) {
		if (!TextUtils.isEmpty(s)) {
			int i = 0;
			try {
				i = Integer.valueOf(s);
			} catch (Exception e) {
				Logger.debug(e);
			}
			
			if (i == 0)
				s = "";
			else
				s = "" + (i - 1);
		}
		
		return s;
	}

}
