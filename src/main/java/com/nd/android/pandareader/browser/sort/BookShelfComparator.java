/*
 * Orders bookshelf entries (files, directories or zip entries) by read time, most recent first.
 * Ties go to default-book order, then to PinyinFileComparator name order. A directory takes the
 * largest value among its direct children, not its deeper descendants. Values come from NoteCache
 * when it is loaded, otherwise from FavoriteDatabase lookups. durationCache and bookCache keep
 * results until reset(). Call reset() between sorts so that changed reading records are seen.
 */
package com.nd.android.pandareader.browser.sort;

import android.text.TextUtils;

import com.nd.android.pandareader.bookread.bookpack.BookPacker;
import com.nd.android.pandareader.bookread.bookpack.BookSummary;
import com.nd.android.pandareader.bookshelf.BookshelfCache;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.NoteCache;
import com.nd.android.pandareader.favorite.model.HistoryItem;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.zip.ZipEntry;

/**
 * 书架的排序方式(按最后阅读时间排序)
 */
public final class BookShelfComparator implements ResettableComparator<Object> {
	/**
	 * Final tie-breaker, also used between default books with the same index.
	 */
	private PinyinFileComparator nameComparator = new PinyinFileComparator();
	private FavoriteDatabase favorites = new FavoriteDatabase();
	/**
	 * Keyed by absolute path, for both directory maxima and per-file database lookups. A stored 0
	 * still counts as a hit.
	 */
	private HashMap<String, Long> durationCache = new HashMap<String, Long>();
	/**
	 * Keyed by path. A null result is stored, but get cannot tell it from a miss, so that book is
	 * read again next time.
	 */
	private HashMap<String, BookSummary> bookCache = new HashMap<String, BookSummary>();

	@Override
	public void reset() {
		if (durationCache != null) {
			durationCache.clear();
		}

		if (bookCache != null) {
			bookCache.clear();
		}
	}

	@Override
	public int compare(Object o1, Object o2) {
		// Loading first lets getFavoriteValue answer from the cache. The database path in
		// getCachedValue is reached only if the cache is still not loaded.
		if (!NoteCache.getInstance().isLoaded()) {
			NoteCache.getInstance().load();
		}
		// 最后阅读时间
		long modifiedtime1 = 0;
		long modifiedtime2 = 0;
		// 文件的绝对路径
		String file1path = null;
		String file2path = null;

		// Null elements are rejected rather than ordered.
		if (o1 == null || o2 == null) {
			throw new IllegalArgumentException("The file of one is null");
		}

		File file1 = null;
		File file2 = null;

		// 文件夹比较
		boolean isDir = false;
		// If either file does not exist, both paths stay null and isDir stays false.
		if (o1 instanceof File && o2 instanceof File) {
			file1 = (File) o1;
			file2 = (File) o2;

			if (file1.exists() && file2.exists()) {
				// isDir is set only when both are directories. A directory paired with a file is
				// compared by path lookups instead.
				if (file1.isDirectory() && (file2.isDirectory())) {

					isDir = true;
				}

				file1path = file1.getAbsolutePath();
				file2path = file2.getAbsolutePath();
			}
		}
		// 文件属性
		else if (o1 instanceof ZipEntry && o2 instanceof ZipEntry) {
			ZipEntry item1 = (ZipEntry) o1;
			ZipEntry item2 = (ZipEntry) o2;

			file1path = item1.getName();
			file2path = item2.getName();
		}

		// An exception leaves any value not yet read at 0, and the comparison still continues.
		try {
			if (isDir) {
				modifiedtime1 = getDirectoryValue(file1);
			} else {
				modifiedtime1 = getCachedValue(file1path);
			}

			if (isDir) {
				modifiedtime2 = getDirectoryValue(file2);
			} else {
				modifiedtime2 = getCachedValue(file2path);
			}
		} catch (Exception ex) {
			Logger.error(ex);
		}

		// modifiedtime1 大，排在前面(按时间从最近到最远排列)
		if (modifiedtime1 < modifiedtime2) {
			return 1;
		}

		if (modifiedtime1 > modifiedtime2) {
			return -1;
		}

		// 如果是默认书，则默认书之间比较
		File pdir = file1 != null ? file1.getParentFile() : null;
		if (pdir != null && (pdir.getAbsolutePath().equalsIgnoreCase(StorageUtils.getExternalAppDir())
				|| pdir.getAbsolutePath().equalsIgnoreCase(StorageUtils.getInternalAppDir()))) {

			int bookidx1;
			int bookidx2;
			// 文件属性
			if (o1 instanceof File && o2 instanceof File) {
				file1 = (File) o1;
				file2 = (File) o2;
				bookidx1 = BookshelfCache.getDefaultBookIndex(file1);
				bookidx2 = BookshelfCache.getDefaultBookIndex(file2);
			} else {
				bookidx1 = -1;
				bookidx2 = -1;
			}

			// An index of -1 means not a default book. A default book sorts after a non-default
			// one. Two default books go by ascending index, and equal indices go by name order.
			if (bookidx1 != -1 || bookidx2 != -1) {
				if (bookidx1 != -1 && bookidx2 != -1) {
					if (bookidx1 > bookidx2) {
						return 1;
					} else if (bookidx1 < bookidx2) {
						return -1;
					} else {
						return nameComparator.compare(o1, o2);
					}
				}

				// For example, indices 2 and -1 return 1, so the default book o1 sorts after o2.
				if (bookidx1 != -1) {
					return 1;
				}

				return -1;
			}
		}

		return nameComparator.compare(o1, o2);
	}

	/**
	 * Returns 0 for null, missing or non-directory input. Otherwise it returns the cached or
	 * freshly computed maximum over the directory's direct children. An empty directory caches 0.
	 */
	private long getDirectoryValue(File dir) {
		long time = 0;
		if (dir != null && dir.exists() && dir.isDirectory()) // 是文件夹
		{
			String dirname = dir.getAbsolutePath();
			Long value = durationCache.get(dirname);
			if (value == null) {
				File[] files = dir.listFiles();
				time = getMaxValue(files);
				durationCache.put(dirname, time);
			} else {
				time = value;
			}
		}
		return time;
	}

	/**
	 * Returns the largest value among the files, with a floor of 0. When NoteCache is not loaded,
	 * it opens the database once for all files and closes it in finally. An exception partway
	 * through keeps the maximum found so far.
	 */
	private long getMaxValue(File[] files) {
		long time = 0;
		if (files != null && files.length > 0) {

			if (NoteCache.getInstance().isLoaded()) {
				for (File file : files) {
					time = Math.max(time, getFavoriteValue(file.getAbsolutePath()));
				}
			} else {
				// 如果缓存没有加载，则从数据库中获取
				try {
					favorites.openDatabase();
					for (File file : files) {
						HistoryItem item = favorites.getHistoryByPath(file.getAbsolutePath());
						long dur = 0;
						if (item != null) {
							dur = item.getLastReadTimer();
						}
						time = Math.max(time, dur);
					}
				} catch (Exception ex) {
					Logger.error(ex);
				} finally {
					favorites.close();
				}
			}
		}

		return time;
	}
	
	/**
	 * Returns -1 only when NoteCache is not loaded; otherwise it returns the cached value, or 0
	 * when there is none. For ndl files the key is the title from BookshelfCache, falling back to
	 * the book name read from the file. Other files are keyed by their storage-relative path.
	 */
	private long getFavoriteValue(String filePath) {
		long time = -1;
		// 如果缓存已经加载，则从缓存中获取
		if (NoteCache.getInstance().isLoaded()) {
			if (BookPacker.isNdlFile(filePath)) {
				String bookID = BookshelfCache.getTitle(filePath);
				if (TextUtils.isEmpty(bookID)) {
					Logger.error("BookShelfItemHelper.getBookIDbyFilePath error !!! ");
					BookSummary book = bookCache.get(filePath);
					if (book == null) {
						book = BookPacker.readBookInfo(filePath);
						bookCache.put(filePath, book);
					}

					if (book != null) {
						bookID = book.getBookName();
					}

				}
				// With no title and no readable book name, time stays -1 and becomes 0 below.
				if (!TextUtils.isEmpty(bookID)) {
					time = NoteCache.getInstance().getProgress(bookID);
				}
			} else {
				String relPath = StorageUtils.toRelativePath(filePath);
				time = NoteCache.getInstance().getSavedPosition(relPath);
			}

			if (time == -1) {
				time = 0;
			}
		}

		return time;
	}

	/**
	 * Uses the NoteCache value whenever there is one. Only on -1 does it query the database: ndl
	 * files by bookmark for the book id, others by history path. The result, or 0 when no record
	 * exists, is stored in durationCache, so each path hits the database at most once until
	 * reset(). An empty or null path gives 0.
	 */
	private long getCachedValue(String filePath) {
		long time = getFavoriteValue(filePath);

		// 缓存没有加载，则从数据库中获取
		if (time == -1) {
			if (!TextUtils.isEmpty(filePath)) {
				Long cachedTime = durationCache.get(filePath);
				if (cachedTime == null) {
					HistoryItem item = null;
					if (BookPacker.isNdlFile(filePath)) {
						String bookID = BookshelfCache.getTitle(filePath);
						// 没有记录书名时从ndl文件中读取
						if (TextUtils.isEmpty(bookID)) {
							BookSummary book = bookCache.get(filePath);
							if (book == null) {
								book = BookPacker.readBookInfo(filePath);
								bookCache.put(filePath, book);
							}

							if (book != null) {
								bookID = book.getBookName();
							}

						}

						try {
							favorites.openDatabase();
							// An empty book id skips the query, so item stays null and the value
							// is 0.
							if (!TextUtils.isEmpty(bookID)) {
								item = favorites.getBookmarkByBookId(bookID);
							}
						} catch (Exception ex) {
							Logger.debug(ex);
						} finally {
							favorites.close();
						}

					} else {
						try {
							favorites.openDatabase();
							item = favorites.getHistoryByPath(filePath);
						} catch (Exception ex) {
							Logger.debug(ex);
						} finally {
							favorites.close();
						}
					}

					long dur = 0;
					if (item != null) {
						dur = item.getLastReadTimer();
					}
					time = dur;
					durationCache.put(filePath, time);
				} else {
					time = cachedTime;
				}
			} else {
				time = 0;
			}
		}
		return time;
	}
}
