/*
 * Builds the list of books for the scan on a background thread. It first reads reading-history
 * rows from the favorites database, then walks the storage directory depth first, and wraps each
 * kept entry, whether a history item or a disk file, in a FavoriteFile. Both phases share one
 * counter and the items field, and every eight entries are handed to publishProgress, with any
 * leftovers sent at the end. Subclasses receive these batches on the main thread through
 * onBatchFound, then a final onScanFinished. The keyword, title and format given to the
 * constructor remove matching entries, and onPreExecute must create the batch list and file filter
 * before doInBackground uses them.
 */
package com.nd.android.pandareader.bookread.text;

import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.nd.android.pandareader.bookread.bookpack.BookPacker;
import com.nd.android.pandareader.bookread.bookpack.BookSummary;
import com.nd.android.pandareader.bookread.text.favorites.FavoriteFile;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.model.HistoryItem;
import com.nd.android.pandareader.plugin.PlugInUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.pandareaderlib.parser.ndb.ResourceTag;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Stack;

/**
 * 扫描图书，分页显式，扫描进度方式的抽象模板
 * 
 */
public abstract class BookScanTask extends
		AsyncTask {
	/**
	 * @desc 文件过滤器
	 */
	private FileFilter fileFilter;
	/**
	 * @desc 收藏文件的相关对象(每批提交后进行清理)
	 */
	private ArrayList<FavoriteFile> items;

	/**
	 * @desc 过滤关键字
	 */
	private String keyword;
	
	/**
	 * 按书名进行过滤
	 */
	private String title;
	
	/**
	 * 按格式进行过滤
	 */
	private int format = -1;
	
	@Override
	protected Object doInBackground(Object... params) {
		// 加载收藏数据
		int count = 0;
		// History items that pass the checks are collected here so the disk walk can drop files
		// already listed from history.
		ArrayList<HistoryItem> bookmarks = new ArrayList<HistoryItem>();
		// This local list shadows the items field, so the batch list is reached as this.items
		// below. A null result from loadFavorites skips the history phase.
		ArrayList<HistoryItem> items = loadFavorites();
		if (items != null && !items.isEmpty()) {
			final int size = items.size();
			for (int i = 0; i < size; i++) {
				HistoryItem item = items.get(i);
				String fileName = keyword;
				int fileFormat = format;
				String fileTitle = title;
				// A filter value of true means keep. A null item is dropped, and finished books
				// (percent 100 or more) are always dropped.
				boolean filter = (item != null);
				if (item != null) {
					if (item.getPercent() 
							>= 100) {
						filter = false;
					} else {
						String path = StorageUtils
								.toRelativePath(item.getBookName());
						String bookNameForCheck = item.getBookPath();
						int fileFormatForCheck = item.getPageIndex();
						// With a title set, the item is dropped only when its getPageIndex equals
						// format and its getBookPath equals the title, ignoring case; the keyword
						// is not consulted in that case.
						if (!TextUtils.isEmpty(fileTitle)) {
							if (fileFormat == fileFormatForCheck
									&& fileTitle.equalsIgnoreCase(bookNameForCheck)) {
								filter = false;
							}
						} else if (!TextUtils.isEmpty(fileName)) {
							if (fileName
									.equalsIgnoreCase(path)) {
								filter = false;
							} else if (path.toLowerCase().endsWith(".pdf")
									&& PlugInUtils.getPluginStatus(
											1,
											"pdfparser") != 2) {
								filter = false;
							}
						}
					}
				}

				// Kept entries add to the shared total, and at counts 8, 16 and so on the pending
				// batch is published and cleared, so each batch holds eight entries.
				if (filter) {
					this.items.add(new FavoriteFile(item, null));
					bookmarks.add(item);
					count++;
					if (shouldPublish(count)) {
						publishBatch();
						this.items.clear();
					}
				}
			}
		}
		
		// 加载文件目录（从根目录可以开始查找
		Stack<File> files = new Stack<File>();
		final File root = new File(StorageUtils.getStorageDir());
		files.push(root);
		while (!files.isEmpty()) {
			File file = files.pop();
			boolean filter = (file != null && file.exists());
			if (!filter) {
				continue;
			}
			if (file.isDirectory()) {
				// Only children accepted by ScanFileFilter are pushed, so a rejected directory is
				// not descended into.
				File[] children = filter ? file.listFiles(fileFilter) : null;
				if (children != null && children.length > 0) {
					for (File child : children) {
						files.push(child);
					}
				}
				continue;
			} else {
				String fileName = keyword;
				int fileFormat = format;
				String fileTitle = title;
				int action = -1;
				//判断数据是否为空或在文件,如果找不到这个文件则filter为false 
				filter = (file != null && file.exists());
				if(filter){
					String path = StorageUtils
							.toRelativePath(file.getAbsolutePath());
					// An .ndl file is matched by the book name and action type read from the
					// package; if readBookInfo returns null, the existing file is kept.
					if(path.toLowerCase().endsWith(".ndl")){
						BookSummary bis =  BookPacker.readBookInfo(file.getAbsolutePath());
						if(bis != null){
							String title_file = bis.getBookName();
							String bookurl = bis.getReadUrl();
							action = parseActionType(bookurl);
							// The file is dropped when the title and format filters match, or when
							// a kept history item has the same action type and book name, so a
							// book already shown from history is not listed twice.
							if (!TextUtils.isEmpty(fileTitle) && fileFormat == action
									&& fileTitle.equalsIgnoreCase(title_file))
								filter = false;
							else if(containsBook(bookmarks, parseActionType(bookurl), title_file))
								filter = false;
							else	
								filter = true;
						}
					} else if (!TextUtils.isEmpty(fileName)) {
						// With a keyword set, this drops the file the keyword names, PDFs while
						// the pdfparser plugin status is not 2, and paths already kept from
						// history.
						if (fileName
								.equalsIgnoreCase(path))// 支持根据过滤条件剔除
							filter = false;
						else if (path.toLowerCase().endsWith(".pdf")
								&& PlugInUtils.getPluginStatus(
										1,
										"pdfparser") != 2)// pdf需要额外安装PDF插件
							filter = false;
						else if (containsPath(bookmarks, path))
							filter = false;
					} else if (containsPath(bookmarks, path)) {
						// Without a keyword, only the history duplicate check by relative path
						// applies.
						filter = false;
					}
				}
			}

			if (filter) {
				this.items.add(new FavoriteFile(null, file));
				count++;
				if (shouldPublish(count)) {
					publishBatch();
					this.items.clear();
				}
			}
		}
		// 最后的数据，需要提交一下
		if (this.items != null && !this.items.isEmpty()) {
			publishBatch();
			this.items.clear();
		}

		// The batch list is released, and publishBatch treats a null list as empty.
		this.items = null;
		return true;
	}

	@Override
	protected void onPostExecute(Object result) {
		// 扫描结束
		onScanFinished();
	}

	/**
	 * publishBatch passes a FavoriteFile[] as the whole varargs array, so values is that array and
	 * the cast holds.
	 */
	@Override
	protected void onProgressUpdate(Object... values) {
		// 扫描完一批数据后，回调更新视图(主线程）
		onBatchFound((FavoriteFile[]) values);
	}

	/**
	 * 扫描结束
	 */
	protected abstract void onScanFinished();

	/**
	 * 扫描批次完成，返回本次批量的文件列表
	 * 
	 * @param items
	 *            批量的收藏文件对象列表
	 */
	protected abstract void onBatchFound(FavoriteFile... items);

	/**
	 * @desc 扫描图书，分页显式
	 * @param keyword 过滤关键字
	 * @param title 过滤书名
	 * @param format 过滤格式
	 */
	public BookScanTask(String keyword, String title, int format) {
		super();
		this.keyword = keyword;
		this.title = title;
		this.format = format;
	}

	@Override
	protected void onPreExecute() {
		// This runs on the main thread before doInBackground, creating the batch list and file
		// filter that it needs.
		this.items = new ArrayList<FavoriteFile>();
		this.fileFilter = new ScanFileFilter(this);
		// 是否资源标志
		boolean resourceTag = (!TextUtils.isEmpty(keyword) 
				&& new ResourceTag(keyword).isValid());
		if (!TextUtils.isEmpty(keyword) && !resourceTag) {
			// 本地的文件，需要进行路径转换
			keyword = StorageUtils.toRelativePath(keyword);
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	/**
	 * 是否需要预览
	 * 
	 * @param count
	 *            当前计数
	 * @return 是否需要预览
	 */
	private static boolean shouldPublish(int count) {
		// Returns true at multiples of eight, for example 8 and 16, but not 13.
		boolean publish = ((count % 8) == 0);
		return (publish);
	}

	/**
	 * 批量提交
	 */
	private void publishBatch() {
		if (items == null || items.isEmpty()) {
			return;
		}
		// Copies the list into an array for publishProgress; the caller clears the list
		// afterwards.
		FavoriteFile[] array = new FavoriteFile[this.items.size()];
		this.items.toArray(array);
		this.publishProgress(array);
	}

	/**
	 * 加载历史数据対象
	 * 
	 * @return 返回历史数据对象
	 */
	private static ArrayList<HistoryItem> loadFavorites() {
		// Returns null when the query yields no cursor, no rows, or fails before the list is made;
		// a failure partway through returns the rows read so far. The cursor and database are
		// closed in every case.
		ArrayList<HistoryItem> items = null;
		FavoriteDatabase db = new FavoriteDatabase();
		Cursor cursor = null;
		try {
			db.openDatabase();
			cursor = db.queryHistorySorted(true);
			if (cursor == null) {
				return items;
			}
			final int count = cursor.getCount();
			if (count <= 0) {
				return items;
			}
			items = new ArrayList<HistoryItem>();
			cursor.moveToFirst();
			for (int i = 0; i < count; i++) {
				// Columns are read by fixed index; index 11 feeds setBookPath and 16 feeds
				// setPageIndex, which the scan compares with title and format.
				String storedPath = cursor.getString(0);
				String bookPath = cursor.getString(11);
				int pageIndex = cursor.getInt(16);
				HistoryItem item = new HistoryItem();
				// 路径替换
				String bookFile = storedPath;
				// The stored path is replaced by the result of resolveExistingPath whenever that
				// result is non-null.
				String bookNDL = StorageUtils.resolveExistingPath(bookFile);
				if (bookNDL != null) {
					bookFile = bookNDL;
				}
				item.setBookName(bookFile);
				item.setPercent(cursor.getInt(7));
				item.setLastReadTimer(cursor.getLong(5));
				item.setMarkExcursion(cursor.getLong(2));
				item.setContentSnap(cursor.getString(1));
				item.setSectOffset(cursor.getInt(3));
				item.setChapterIndex(cursor.getInt(15));
				item.setChapterName(cursor.getString(8));
				item.setRowId(cursor.getInt(9));
				item.setAuthor(cursor.getString(13));
				item.setCoverPath(cursor.getString(14));
				item.setState(cursor.getInt(4));
				item.setBookPath(bookPath);
				item.setPageIndex(pageIndex);
				items.add(item);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.debug(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}

		return (items);

	}

	/**
	 * 解析操作
	 * 
	 * @param action 操作链接
	 * @return 操作类型，无法识别时返回-1
	 */
	private static int parseActionType(String action) {
		// Checks run in order and the first contained marker wins. For example, ndaction:readcomic
		// gives 1, ndaction:listenbook gives 2, and an empty or unmatched string gives -1.
		int type = -1;
		if (!TextUtils.isEmpty(action)) {
			if (action.contains("ndaction:readonline")
					|| action.contains("ndaction:listenonline")) {
				type = 0;
			} else if (action.contains("ndaction:readcomic")) { // 漫画
				type = 1;
			} else if (action.contains("ndaction:readbook")
					|| action.contains("ndaction:listenbook")) {
				type = 2;
			} else if (action.contains("ndaction:readmag")) { // 杂志
				type = 3;
			}
		}
		return (type);
	}

	/**
	 * 是否包含书籍
	 * 
	 * @param bookmarks
	 *            书签
	 * @param action
	 *            操作类型
	 * @param title
	 *            书名
	 * @return 是否包含
	 */
	private static boolean containsBook(
			ArrayList<HistoryItem> bookmarks, int action, String title) {
		if (bookmarks == null || bookmarks.size() <= 0) {
			return false;
		}
		// Items with an empty getBookPath are skipped; a match needs getPageIndex equal to action
		// and a case-insensitive equal name.
		for (int i = 0; i < bookmarks.size(); i++) {
			HistoryItem item = bookmarks.get(i);
			String bookNameForCheck = item.getBookPath();
			if (TextUtils.isEmpty(bookNameForCheck))
				continue;
			if (item.getPageIndex() == action
					&& (bookNameForCheck.equalsIgnoreCase(title)))
				return true;
		}
		return false;
	}

	/**
	 * 是否包含文件路径
	 * 
	 * @param bookmarks
	 *            书签
	 * @param path
	 *            路径
	 * @return 是否包含
	 */
	private static boolean containsPath(
			ArrayList<HistoryItem> bookmarks, String path) {
		if (bookmarks == null || bookmarks.size() <= 0) {
			return false;
		}
		for (int i = 0; i < bookmarks.size(); i++) {
			HistoryItem item = bookmarks.get(i);
			// Each item's getBookName is made relative before a case-insensitive comparison with
			// the already relative path.
			String path1 = StorageUtils.toRelativePath(item.getBookName());
			if (TextUtils.isEmpty(path1))
				continue;
			if (path1.equalsIgnoreCase(path))
				return true;
		}
		return false;
	}
}
