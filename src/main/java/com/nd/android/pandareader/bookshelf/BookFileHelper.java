/*
 * Gathers the static helpers the bookshelf uses for book files. They derive display names and
 * cache keys from paths, locate cover images, list, filter, sort and merge a folder's files and
 * subfolders, and move, rename or delete books. Many public methods are one-line aliases for a
 * single worker such as getBaseName, md5, setBookName, moveFile or deleteBook. moveFile renames on
 * disk first and only then rewrites stored paths in the cover, bookmark and chapter databases.
 * deleteBook clears the cover, bookmark, history and note records before removing the file. Sort
 * order and folder placement are read from ReaderSettings at call time.
 */
package com.nd.android.pandareader.bookshelf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.browser.filebrowser.FileOpener;
import com.nd.android.pandareader.browser.sort.ResettableComparator;
import com.nd.android.pandareader.common.db.ChapterDatabase;
import com.nd.android.pandareader.favorite.BookmarkDatabase;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.fileutil.FileUtils;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.MiscUtils;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 书架上的书（文件）：名称、封面路径、列表与排序、移动/改名/删除（同时更新封面、书签与阅读记录）
 */
public final class BookFileHelper {
	/**
	 * RESULT_OK, RESULT_SUCCESS and RESULT_MOVED all equal 0, so comparing a result against any
	 * one of them gives the same answer.
	 */
	public static final int RESULT_OK = 0;
	public static final int RESULT_SUCCESS = RESULT_OK;
	public static final int RESULT_MOVED = RESULT_OK;
	/** 目标已存在 */
	public static final int RESULT_EXISTS = 1;
	/**
	 * Returned by moveFile when File.renameTo returns false; no database record has been touched
	 * at that point.
	 */
	public static final int RENAME_FAILED = -1;

	/** 书架小屏（短边）上限 */
	private static final int COMPACT_SHORT_SIDE = 480;

	/** The folder CoverCache lists for its made covers (loadCacheList) */
	private static final String COVER_CACHE_DIR = "/covers/";

	/**
	 * Every member is static, so no instance is ever made.
	 */
	private BookFileHelper() {
	}

	// ---------------- 名称 ----------------

	/** 去掉路径与扩展名 */
	public static String getBaseName(String name) {
		// A null name gives null instead of throwing.
		if (name == null) {
			return null;
		}
		// lastIndexOf gives -1 when there is no '/', so +1 keeps the whole string. For example,
		// "/sd/books/a.b.txt" becomes "a.b.txt".
		String result = name.substring(name.lastIndexOf('/') + 1);
		int dot = result.lastIndexOf('.');
		// Only the last dot counts, and a dot at index 0 is kept: "a.b.txt" gives "a.b", ".hidden"
		// stays ".hidden", and "readme" stays "readme".
		return dot > 0 ? result.substring(0, dot) : result;
	}

	/**
	 * This method and the next three return getBaseName's result unchanged.
	 */
	public static String getBookName(String name) {
		return getBaseName(name);
	}

	public static String getDisplayName(String name) {
		return getBaseName(name);
	}

	public static String formatName(String name) {
		return getBaseName(name);
	}

	public static String normalizeName(String name) {
		return getBaseName(name);
	}

	/** The name a keyword is looked for in: the file name with its extension ("." matches every book). */
	public static String extractText(String name) {
		// Unlike getBaseName, this keeps the extension: "/sd/books/a.txt" gives "a.txt".
		return name == null ? null : name.substring(name.lastIndexOf('/') + 1);
	}

	/** 书名显示在宽width的TextView中，过长时截断 */
	public static void setBookName(String path, TextView view, int width) {
		if (view == null) {
			return;
		}
		String name = getDisplayName(path);
		// A width of 0 or less leaves the view's current maximum width in place.
		if (width > 0) {
			view.setMaxWidth(width);
		}
		// A single line with end ellipsis means a long name is cut at the end rather than wrapped.
		view.setSingleLine(true);
		view.setEllipsize(TextUtils.TruncateAt.END);
		view.setText(name);
	}

	public static void bindBookName(String path, TextView view, int width) {
		setBookName(path, view, width);
	}

	public static void showBookName(String path, TextView view, int width) {
		setBookName(path, view, width);
	}

	// ---------------- 缓存名与封面 ----------------

	public static String md5(String text) {
		return MiscUtils.md5(text);
	}

	/**
	 * digest, toCacheName, toFileKey, toFileName and getCacheName all return md5 of their
	 * argument.
	 */
	public static String digest(String text) {
		return md5(text);
	}

	public static String toCacheName(String key) {
		return md5(key);
	}

	public static String toFileKey(String key) {
		return md5(key);
	}

	public static String toFileName(String key) {
		return md5(key);
	}

	public static String getCacheName(String key) {
		return md5(key);
	}

	/** 不含扩展名的文件名（缓存保留表的键：书的封面等缓存以书名命名） */
	public static String getFileKey(String path) {
		return getBaseName(path);
	}

	/** 所在目录（缓存保留表的键） */
	public static String getPathKey(String path) {
		// For "/sd/books/a.txt" this gives "/sd/books". A path with no separator has a null
		// parent.
		return new File(path).getParent();
	}

	public static File getCoverCacheDir() {
		File dir = new File(StorageUtils.resolvePath(COVER_CACHE_DIR));
		// Called on every lookup so the folder exists before a cover is written or listed; it does
		// nothing if the folder is already there.
		dir.mkdirs();
		return dir;
	}

	/** 书的封面缓存文件 */
	public static String getCoverPath(String bookPath) {
		// The path is lowercased before hashing, so paths that differ only in letter case share
		// one cover file.
		return getCoverCacheDir().getAbsolutePath() + "/" + md5(bookPath.toLowerCase()) + ".png";
	}

	public static String getCoverFilePath(String bookPath) {
		return getCoverPath(bookPath);
	}

	/** 书自带的封面：同目录同名的.jpg */
	public static String getOriginalCoverPath(String bookPath) {
		int dot = bookPath.lastIndexOf('.');
		// The dot must come after the last '/' to count as an extension: "/sd/a.txt" gives
		// "/sd/a.jpg", while "/sd/my.books/a" gives "/sd/my.books/a.jpg".
		return (dot > bookPath.lastIndexOf('/') ? bookPath.substring(0, dot) : bookPath) + ".jpg";
	}

	public static String getCoverImagePath(String bookPath) {
		String original = getOriginalCoverPath(bookPath);
		// The book's own .jpg wins when it exists. Otherwise the cached .png path is returned even
		// if that file has not been made yet.
		return new File(original).exists() ? original : getCoverPath(bookPath);
	}

	public static boolean hasCoverSource(String bookPath) {
		return new File(getOriginalCoverPath(bookPath)).exists();
	}

	/** The path of the first of names (in the cover folder) made for prefix, named "_" + prefix + digest as CoverCache names a folder's cover */
	public static String findFileWithPrefix(String prefix, String[] names) {
		if (names != null && prefix != null) {
			for (String name : names) {
				// The first matching name in array order wins; with no match, or a null array or
				// prefix, the result is null.
				if (name != null && name.startsWith("_" + prefix)) {
					return getCoverCacheDir().getAbsolutePath() + "/" + name;
				}
			}
		}
		return null;
	}

	/**
	 * 设置封面：type 0为默认封面，2为内置封面coverId
	 */
	public static void setCoverInfo(File file, int type, String coverId, CoversDbHelper covers) {
		if (covers == null || file == null) {
			return;
		}
		// Type 0 drops the cover record altogether.
		if (type == 0) {
			covers.deleteCover(file.getAbsolutePath());
		} else {
			// Loading first keeps the record's other fields; only type is overwritten, and coverId
			// is stored in the author field.
			ShelfItem entry = new ShelfItem();
			covers.loadCover(file.getAbsolutePath(), entry);
			entry.type = type;
			entry.author = coverId;
			covers.saveCover(entry, file.getAbsolutePath(), true);
		}
	}

	// ---------------- 文件大小与信息 ----------------

	public static String formatFileSize(long size) {
		return FileUtils.formatSize(size);
	}

	public static String formatSize(long size) {
		return formatFileSize(size);
	}

	public static String getDeleteMessage(File file, Context context) {
		// The message is chosen by whether the path is a folder, and the name is shown without its
		// extension.
		return context.getString(file.isDirectory() ? R.string.delete_folder_message : R.string.delete_file_message,
				getDisplayName(file.getName()));
	}

	public static void showFileInfo(Activity activity, File file) {
		// The format arguments are the file name, its folder, the formatted size and the
		// last-modified time in the device's date and time style.
		String message = activity.getString(R.string.file_info_message, file.getName(), file.getParent(),
				formatFileSize(file.length()), DateFormat.getDateTimeInstance().format(new Date(file.lastModified())));
		new AlertDialog.Builder(activity).setTitle(getDisplayName(file.getName())).setMessage(message)
				.setPositiveButton(R.string.common_btn_confirm, null).show();
	}

	/** 在桌面为书建快捷方式: a tap on it opens the book through OpenFileActivity. */
	public static void createShortcut(Activity activity, File file) {
		// The shortcut carries this intent, which opens the file URI explicitly through
		// OpenFileActivity.
		Intent open = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
		open.setClass(activity, com.nd.android.pandareader.OpenFileActivity.class);
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getDisplayName(file.getName()));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, open);
		// Asks the launcher not to add a second shortcut when one with this name already exists.
		shortcut.putExtra("duplicate", false);
		activity.sendBroadcast(shortcut);
	}

	// ---------------- 列表与排序 ----------------

	public static ArrayList<File> listBookFiles(File dir) {
		ArrayList<File> result = new ArrayList<File>();
		// A null listing, such as for a folder that cannot be read, gives an empty list.
		File[] files = FileUtils.listFiles(dir, null, false);
		if (files != null) {
			Collections.addAll(result, files);
		}
		return result;
	}

	public static ArrayList<File> listFiles(File dir) {
		return listBookFiles(dir);
	}

	/** 存储目录下是否已有书 */
	public static boolean hasBookFiles(Context context) {
		File[] files = FileUtils.listFiles(new File(StorageUtils.getStorageDir()), null, false);
		if (files != null) {
			for (File file : files) {
				// Returns at the first plain file; subfolders alone do not count as books.
				if (file.isFile()) {
					return true;
				}
			}
		}
		return false;
	}

	/** 向导结束后建立书架目录 */
	public static void init(Context context) {
		new File(StorageUtils.getStorageDir()).mkdirs();
	}

	/** 删除向导留下的临时文件 */
	public static void release(Context context) {
		FileUtils.deleteOlderThan(new File(StorageUtils.resolvePath("/temp/")), 0);
	}

	/** dir下的文件放入files，子目录放入dirs；书架不显示的（应用的工作目录、不是书的文件）不放 */
	public static void scanDirectory(String dir, ArrayList<File> files, ArrayList<File> dirs) {
		File[] children = FileUtils.listFiles(new File(dir), null, false);
		// A folder that cannot be read leaves both lists as they were.
		if (children == null) {
			return;
		}
		Resources res = ApplicationInit.appContext.getResources();
		// The filter is built from three resource string arrays on each call, and decides per
		// child whether the shelf shows it.
		BookFileFilter filter = new BookFileFilter(res.getStringArray(R.array.bookShelfFilter),
				res.getStringArray(R.array.bookShelfIncludeFolder), res.getStringArray(R.array.list_file));
		for (File child : children) {
			if (filter.getDisplayType(child) == DisplayType.NoNeed) {
				continue;
			} else if (child.isDirectory()) {
				dirs.add(child);
			} else if (!files.contains(child)) {
				files.add(child);
			}
		}
	}

	/**
	 * Sorts by the order chosen in the shelf's sort dialog (ReaderSettings.getSortType: 0 name, 1
	 * time on the shelf, newest first, 2 read time), with the comparators the list mode sorts by.
	 */
	public static void sortFiles(String dir, ArrayList<File> files, ArrayList<File> folders) {
		ResettableComparator<Object> sorter = FileOpener.getSorter(dir, ReaderSettings.getInstance().getSortType());
		try {
			Collections.sort(files, sorter);
			Collections.sort(folders, sorter);
		} finally {
			// Reset in finally, so the sorter's state is cleared even when a sort throws.
			sorter.reset();
		}
	}

	/** 目录排在书的前面；sortToggle为1（排序对话框的勾未选）时排在书的后面，如列表模式 */
	public static void mergeFolders(ArrayList<File> folders, ArrayList<File> files) {
		// Folders go in at index files.size() (after the books) or at 0 (before them). For books
		// [a, b] and folder [X], a toggle of 1 gives [a, b, X]; any other value gives [X, a, b].
		files.addAll(ReaderSettings.getInstance().getSortToggle() == 1 ? files.size() : 0, folders);
	}

	public static void mergeDirectories(ArrayList<File> dirs, ArrayList<File> files) {
		mergeFolders(dirs, files);
	}

	/** 小屏或紧凑书架（style 1）固定三列 */
	public static boolean isCompactScreen(int shortSide, int longSide, int style) {
		// A shelf counts as compact with style 1 or a short side under 480 px: 320x480 is compact,
		// while 480x800 at style 0 is not. longSide does not affect the result.
		return style == 1 || shortSide < COMPACT_SHORT_SIDE;
	}

	public static boolean matchesLayout(int height, int width, int mode) {
		// min and max make the argument order and the screen orientation irrelevant.
		return isCompactScreen(Math.min(height, width), Math.max(height, width), mode);
	}

	// ---------------- 移动、改名、删除 ----------------

	/**
	 * 把file移到newPath，并更新helpers中各库（封面、阅读记录、书签、章节）里的路径
	 * @return RESULT_MOVED、RESULT_EXISTS或RENAME_FAILED
	 */
	public static int moveFile(File file, String newPath, List<Object> helpers) {
		File target = new File(newPath);
		// An existing target is never overwritten; the call returns before anything on disk
		// changes.
		if (target.exists()) {
			return RESULT_EXISTS;
		}
		if (target.getParentFile() != null) {
			// Missing parent folders are made before the rename, and they stay even if the rename
			// then fails.
			target.getParentFile().mkdirs();
		}
		String oldPath = file.getAbsolutePath();
		// Read before the rename, because afterwards the old path no longer exists and isFile
		// would return false.
		boolean isFile = file.isFile();
		if (!file.renameTo(target)) {
			return RENAME_FAILED;
		}
		if (helpers != null) {
			// the helpers take a folder's path with its closing '/', whose parent is the folder
			String from = isFile ? oldPath : oldPath + "/";
			String to = isFile ? target.getAbsolutePath() : target.getAbsolutePath() + "/";
			// Only CoversDbHelper, BookmarkDatabase and ChapterDatabase are updated; other objects
			// in the list are skipped.
			for (Object helper : helpers) {
				try {
					if (helper instanceof CoversDbHelper) {
						((CoversDbHelper) helper).movePaths(from, to, isFile);
					} else if (helper instanceof BookmarkDatabase) {
						((BookmarkDatabase) helper).relocateBookmarks(from, to, isFile);
					} else if (helper instanceof ChapterDatabase) {
						((ChapterDatabase) helper).renameBookPaths(from, to, isFile);
					}
				} catch (Exception e) {
					// One failing database is logged and the rest still run. The file has already
					// moved, so the result is still RESULT_MOVED.
					Logger.error(e);
				}
			}
		}
		return RESULT_MOVED;
	}

	public static int rename(File file, String newPath, List<Object> helpers) {
		return moveFile(file, newPath, helpers);
	}

	/** newName不含路径时改名为同目录下的newName */
	public static int renameBook(File file, String newName, List<Object> helpers) {
		// A name containing '/' is used as a full path. Otherwise, for /sd/a.txt and "b.txt", the
		// target is /sd/b.txt.
		String newPath = newName.indexOf('/') >= 0 ? newName : file.getParent() + "/" + newName;
		return moveFile(file, newPath, helpers);
	}

	public static int importFile(File file, String newPath, List<Object> helpers) {
		return moveFile(file, newPath, helpers);
	}

	public static void moveFileInList(ArrayList<File> files, int index, String newPath, List<Object> helpers) {
		// An index out of range or a failed move leaves the list alone. On success, the same slot
		// gets the new path, so the entry keeps its position.
		if (index >= 0 && index < files.size() && moveFile(files.get(index), newPath, helpers) == RESULT_MOVED) {
			files.set(index, new File(newPath));
		}
	}

	/** 从书架列表去掉第index项并清除其封面记录（文件不删） */
	public static void removeFromList(ArrayList<File> files, int index, CoversDbHelper covers) {
		if (index >= 0 && index < files.size()) {
			// The file on disk is left alone; only its cover record is marked deleted.
			File file = files.remove(index);
			if (covers != null) {
				covers.markDeleted(file.getAbsolutePath());
			}
		}
	}

	/**
	 * 删除书（目录时含其下），并清除它的封面、书签、阅读记录与笔记
	 */
	public static boolean deleteBook(Object owner, Object extra, File file, CoversDbHelper covers,
			BookmarkDatabase bookmarks, FavoriteDatabase favorites) {
		// Records are cleared first, so they are gone even if deleting the file fails; the result
		// reports only the file deletion.
		deleteBookRecords(owner, extra, file, covers, bookmarks, favorites);
		return FileUtils.deleteRecursively(file);
	}

	public static boolean removeBook(Object owner, Object extra, File file, CoversDbHelper covers,
			BookmarkDatabase bookmarks, FavoriteDatabase favorites) {
		return deleteBook(owner, extra, file, covers, bookmarks, favorites);
	}

	/** 只清除书的记录 */
	public static void deleteBookRecords(Object owner, Object extra, File file, CoversDbHelper covers,
			BookmarkDatabase bookmarks, FavoriteDatabase favorites) {
		String path = file.getAbsolutePath();
		// The callers hand fresh databases; those not yet open are opened here and closed again.
		boolean openBookmarks = bookmarks != null && !bookmarks.isOpen() && bookmarks.openDatabase();
		boolean openFavorites = favorites != null && !favorites.isOpen() && favorites.openDatabase();
		try {
			if (covers != null) {
				covers.deleteCover(path);
			}
			if (bookmarks != null) {
				bookmarks.markPathDeleted(path);
			}
			if (favorites != null) {
				favorites.markHistoryDeleted(path);
				favorites.markNoteDeleted(path);
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			// Only databases this call opened are closed; one the caller already had open stays
			// open.
			if (openBookmarks) {
				bookmarks.close();
			}
			if (openFavorites) {
				favorites.close();
			}
		}
	}

	/** 文件夹面板里确认删除的书：删除它并清除它的记录 */
	public static void refreshFileInfo(File file, CoversDbHelper covers, BookmarkDatabase bookmarks,
			FavoriteDatabase favorites) {
		// Passes null for owner and extra.
		deleteBook(null, null, file, covers, bookmarks, favorites);
	}

	/** 删除书架列表第index项的书 */
	public static void deleteFile(ArrayList<File> files, int index, CoversDbHelper covers, BookmarkDatabase bookmarks,
			FavoriteDatabase favorites) {
		if (index >= 0 && index < files.size()) {
			// The entry leaves the list before deletion and stays out even if deleting the file
			// fails.
			File file = files.remove(index);
			deleteBook(null, null, file, covers, bookmarks, favorites);
		}
	}
}
