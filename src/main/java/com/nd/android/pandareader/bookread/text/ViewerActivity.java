/*
 * Base activity for the text reader. It works out which book or archive entry to open and turns it
 * into a readable file path, keeps reading history and bookmarks, and moves between chapters by
 * starting a fresh viewer activity. onCreate (or restoreFromIntent) fills the path and extras
 * fields from the intent, a retained instance or the saved state, and derives fileExtension, which
 * every later format check reads. resolveContentPath then sets realPath for the detected format
 * and calls loadChapterNeighbors, which fills prevFile/nextFile or prevFileName/nextFileName.
 * gotoNextChapter and gotoPrevChapter read those neighbours, save progress through recordHistory,
 * and launch the next viewer with a Bundle of extras. Online books instead go through
 * loadOnlineChapter and loadNovelZone, which drive a ChapterLoader2.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.nd.android.pandareader.ReaderActivity;
import com.nd.android.pandareader.bookread.book.Book;
import com.nd.android.pandareader.bookread.bookpack.BookPacker;
import com.nd.android.pandareader.bookread.bookpack.BookRecord;
import com.nd.android.pandareader.bookread.chm.cache.ChmAdapterFactory;
import com.nd.android.pandareader.bookread.chm.cache.adapter.ChmIndexAdapter;
import com.nd.android.pandareader.bookread.epub.EpubBook;
import com.nd.android.pandareader.bookread.epub.EpubChapter;
import com.nd.android.pandareader.bookread.ndb.NdbType1Activity;
import com.nd.android.pandareader.bookread.unzip.BookUnzipper;
import com.nd.android.pandareader.bookread.scan.ScanManager;
import com.nd.android.pandareader.bookread.umd.UMDContents;
import com.nd.android.pandareader.bookread.vipimage.VipImage;
import com.nd.android.pandareader.bookshelf.BookshelfCache;
import com.nd.android.pandareader.browser.compressfile.RarCompressFile;
import com.nd.android.pandareader.browser.compressfile.ZipCompressFile;
import com.nd.android.pandareader.browser.sort.PinyinFileComparator;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.common.db.ChapterDatabase;
import com.nd.android.pandareader.chapterdownload.DownloadResult;
import com.nd.android.pandareader.favorite.BookmarkDatabase;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.model.FavoriteItem;
import com.nd.android.pandareader.favorite.model.HistoryItem;
import com.nd.android.pandareader.payment.PaymentEntity;
import com.nd.android.pandareader.setting.Setting;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.ndaction.NdActionUrl;
import com.nd.android.pandareader.zone.ndbzone.NdbType1OnlineActivity;
import com.nd.android.pandareader.zone.novelzone.ChapterLoader2;
import com.nd.android.pandareader.zone.push.PushScheduler;
import com.nd.android.pandareaderlib.parser.chm.CHMIndex;
import com.nd.android.pandareaderlib.parser.chm.ChmFile;
import com.nd.android.pandareaderlib.parser.ndb.ResourceTag;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import org.apache.tools.zip.ZipEntry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** 文本阅读器基类 (text viewer base activity). */
public abstract class ViewerActivity extends ReaderActivity {

	/**
	 * Created in onCreate and restoreFromIntent; saveHistory, addFavorite, findFavoriteRecord and
	 * buildReaderArgs open it and close it again around each use, so it holds no open connection
	 * between calls.
	 */
	protected FavoriteDatabase favoriteManager;

	/**
	 * Path of the book or container exactly as passed in; realPath may later point at an extracted
	 * or resolved file instead.
	 */
	protected String absolutePath;
	protected String chapterName;
	/**
	 * For zip and rar this becomes the extracted temp entry; for CHM it becomes the resolved page
	 * path; for text and HTML it stays equal to absolutePath.
	 */
	protected String realPath; // 实际的打开路径
	protected ArrayList<String> chapterTitleList;
	protected String novelId;
    protected String novelTitle;
    /**
     * Lower-cased suffix of absolutePath including the dot, for example ".txt"; it stays "" when
     * the path has no dot, and then every hasExtension test fails.
     */
    protected String fileExtension = "";
    protected String fromSource = null;
    protected Bundle extras = null;
    protected Intent intent = null;
	protected ArrayList<String> filePathList = null;
	/**
	 * Index into filePathList; -1 until the extras supply one, and openRarEntry uses it to pick
	 * both the entry name and its id in compressEntryIds.
	 */
	protected int filePosition = -1;
	protected String compressFilePath = null;
	protected String pendingChapterName = null;
	protected ArrayList<String> fileList;
	protected int chapterIndex = 0;     //当前章节索引号
	/**
	 * -1 means no chapter has been chosen yet; the zip branch of resolveContentPath then extracts
	 * by entry name instead of by index.
	 */
	protected int savedChapterIndex = -1;
	protected int readState = 0; //章节阅读模式
	protected ArrayList<String> novelChapterTitles = null;
	protected ChapterLoader2 novelZoneManager;
	/**
	 * Parallel to filePathList; openRarEntry parses the element at filePosition as an int entry
	 * index for zip images.
	 */
	protected ArrayList<String> compressEntryIds = null;
	protected String primevalUrl = null;
	/**
	 * Copied from the "actualOffset" extra and stored as the history chapter index and as the
	 * bookmark file type, so it takes part in duplicate-bookmark checks.
	 */
	protected int actualOffset = 0;
	protected boolean isNdb1Online;
	
	protected PaymentEntity paymentEntity;
	protected String relativeDirectory;
	protected String destination;
	protected String magazineIndexPath;
	protected long magazineId;
	protected String magazineName;
	protected boolean purchaseHint;
	
	/**
	 * Neighbour chapters as files on disk; hasNextChapter and hasPrevChapter treat a chapter as
	 * present when either the file or the matching entry name is set.
	 */
	protected File nextFile, prevFile;
	protected String prevFileName, nextFileName; // 前、后zip包中的entry
	
	protected String prevChapterUrl, nextChapterUrl; // epub的前、后章节名
	
	protected EpubBook epubBook; // EPUB书籍对象
	/**
	 * Built from chmParser in resolveContentPath; loadChapterNeighbors scans it for the nearest
	 * nodes that carry a page location.
	 */
	protected ChmIndexAdapter chmIndexList; // CHM目录列表
	private ChmFile chmParser;
	/**
	 * Indexes of the nearest CHM nodes with a non-empty location before and after chapterIndex;
	 * they stay -1 when no such node exists, and they are passed straight to openChmChapter.
	 */
	protected int chmNextIndex = -1, chmPrevIndex = -1;

	/**
	 * Posts the load messages set up in onCreate and restoreFromIntent; onDestroy removes any
	 * pending message 4 so it cannot fire after the activity is gone.
	 */
	protected Handler handler;

	/**
	 * retainedFlagB is carried through configuration changes inside ViewerLaunchArgs; pageRecorded
	 * becomes true once resolveContentPath has posted message 1.
	 */
	protected boolean retainedFlagB = false, pageRecorded = false;
	
	/**
	 * Carried through configuration changes inside ViewerLaunchArgs and restored in onCreate from
	 * its isFromExternal value.
	 */
	protected boolean retainedFlagA = false;

	/**
	 * 压缩文件缓存, 打开压缩文件会对其缓存.
	 */
	protected CompressFileHolder compressFileCache;

    /**
     * Non-null only when the activity was recreated after a configuration change; it is replaced
     * by a new instance in onRetainNonConfigurationInstance.
     */
    protected ViewerLaunchArgs mCacheArgs;

	/**
	 * Restores state in priority order: retained ViewerLaunchArgs first, then the saved instance
	 * state, then the launch intent's extras, and reads all book fields from whichever Bundle
	 * wins.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Check for previous instance data
		mCacheArgs = (ViewerLaunchArgs) getLastNonConfigurationInstance();

		// Stays null unless a retained instance supplies the intent that was in use before the
		// configuration change.
		Intent newIntent = null;
        if(mCacheArgs != null) {
            compressFileCache = mCacheArgs.getCompressFileCache();
            newIntent = mCacheArgs.getIntent();
            retainedFlagA = mCacheArgs.isFromExternal();
            retainedFlagB = mCacheArgs.isFromNotification();
        }

		// A fresh holder is created only when nothing was retained, so archives opened before a
		// rotation are not reopened.
		if(compressFileCache == null) {
			compressFileCache = new CompressFileHolder(this);
		}

		// The intent field overrides getIntent(), so from here on every getIntent() call in this
		// class returns the retained intent when there is one.
		intent = (newIntent != null) ? newIntent : getIntent();
		
		// The saved state is consulted only when there is no retained instance; a nested "bundle"
		// entry is preferred, and otherwise the whole saved state serves as extras.
		if(mCacheArgs == null && savedInstanceState != null){
		    Bundle passBundle = savedInstanceState.getBundle("bundle");
		    if(passBundle == null || !(passBundle instanceof Bundle)){
		        extras = savedInstanceState;
		    }else{
		        extras =(Bundle) passBundle;
		        // Merging into the intent lets later getIntent().getStringExtra calls see the
		        // restored values; the key is then removed so the bundle is not nested again the
		        // next time state is saved.
		        intent.putExtras(extras);
		        savedInstanceState.remove("bundle");
		    }
		}
		
		// getIntent() here returns the intent field, so a retained intent's extras take precedence
		// over the original launch extras.
		if(extras == null){
		    extras = getIntent().getExtras();
		}
		
		if(extras != null) {
			absolutePath = extras.getString("absolutePath");
			realPath = absolutePath;
			chapterName = extras.getString("chapterName");
			isNdb1Online = extras.getBoolean("ndb1_online");
			purchaseHint = extras.getBoolean("key_purchase_hint");
			
			// These four values are read from the intent rather than from extras; on a restore
			// they are visible only because the saved bundle was merged into the intent above.
			relativeDirectory = getIntent().getStringExtra("code_destine_relative_directory");
			paymentEntity = getIntent().getParcelableExtra("code_payment_entity");
			destination = getIntent().getStringExtra("code_des");
			magazineIndexPath = getIntent().getStringExtra("code_magazine_index_path");
			magazineId = extras.getLong("magazineId");
			magazineName = extras.getString("magazineName");
			filePathList = extras.getStringArrayList("filePathList");
			filePosition = extras.getInt("filePosition");
			compressFilePath = extras.getString("compressFileAbsolutePath");
			compressEntryIds = extras.getStringArrayList("compressEntryIdList");
			primevalUrl = extras.getString("key_primeval_url");
			fromSource = extras.getString("from");
			actualOffset = extras.getInt("actualOffset");
			
			// For an online magazine the shared ScanManager is marked running, and its directory
			// path is set to the magazine id written as a decimal string.
			ScanManager sm = ScanManager.getInstance();
			if(isNdb1Online){
			    sm.markRunning();
			    sm.setDirPath(String.valueOf(magazineId));
			}
		}
		// Falls back to the path part of the intent's data URI when no "absolutePath" extra was
		// given, for example when the file is opened through a view intent.
		if (absolutePath == null && getIntent().getData() != null) {
			absolutePath = getIntent().getData().getPath();
			realPath = absolutePath;
		}
		// 小写
		int nLast = absolutePath.lastIndexOf('.');
		// The dot index taken from the original path is valid for the lower-cased copy because
		// both strings have the same length; for example "/sdcard/Books/Novel.TXT" yields ".txt".
		fileExtension = nLast >= 0 ? absolutePath.toLowerCase().substring(nLast) : fileExtension;
		
		handler = new ViewerLoadHandler(this, (byte) 0);
		favoriteManager = new FavoriteDatabase();
		// Message 4 is delayed by 700 ms and carries an Integer 0; message 2 is posted at once, so
		// both are processed on the main thread after onCreate returns.
		handler.sendMessageDelayed(Message.obtain(handler, 4, new Integer(0)), 700);
		handler.sendEmptyMessage(2);
    }

	/**
	 * Receives the negative codes -1, -2 and -3 posted on open failures; every sender except the
	 * EPUB failure also calls finish().
	 */
	private Handler errorHandler = new ViewerHandler(this);
	
	@Override
	protected void onDestroy() {
		// Dropping the delayed message 4 keeps it from reaching the handler after the activity has
		// been destroyed.
		if(handler != null) handler.removeMessages(4);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		mCacheArgs = null;
		mCacheArgs = new ViewerLaunchArgs(this, compressFileCache, intent, retainedFlagA, retainedFlagB);
		return mCacheArgs;
	}
	
	/**
	 * Subclass hook that receives a handler message's what, obj and data Bundle.
	 */
	protected abstract void handleCustomMessage(final int msgWhat, final Object msgObj, final Bundle bData);
	
	/**
	 * recordHistory reads location, sectOffset, percent and contentSnap from the result; returning
	 * null makes recordHistory save nothing.
	 */
	protected abstract PageState getPageState();
	
	/**
	 * Defaults to true; subclasses may override it to report that chapters are not paged.
	 */
	protected boolean isChapterPaged(){
	        return true;
	    }
	
	/**
	 * 将附件路径转为实际路径
	 */
	protected void resolveContentPath() {
        // Without a path the full data string of the intent is used, not only its path part as in
        // onCreate.
        if (absolutePath == null) {
        	absolutePath = getIntent().getDataString();
    		realPath = absolutePath;
        } else {
        	// Text and HTML files are read in place, so realPath simply keeps the original path.
        	if (isFileTypeOf(R.array.fileEndingText)) {
        		realPath = absolutePath; // txt不复制
        	} else if (isFileTypeOf(R.array.fileEndingHTML)) {
				realPath = absolutePath; // html不复制
			} else if (hasExtension(".chm")) {
				try {
					// A null parser means the file could not be opened: error code -3 is posted
					// and the activity finishes before any neighbour lookup happens.
					chmParser = ChmFile.open(absolutePath);
					if(chmParser == null) {
						errorHandler.sendEmptyMessage(-3);
						finish();
						return;
					}
					FavoriteDatabase fav = new FavoriteDatabase();
					fav.openDatabase();
                    try {
    					// The image extension list is set on the parser only when the favorites
    					// database reports no history for this path; a failure here is logged and
    					// the database is still closed.
    					if (fav.isHistoryMissing(absolutePath)) {
    						// 重新读取图片列表
    						String[] exts = getResources().getStringArray(R.array.fileEndingImage);
    						chmParser.setImageExtensions(exts);
    					}
                    } catch (Exception e) {
                        Logger.error(e);
                    } finally {
                        fav.close();
                    }
					chmIndexList = ChmAdapterFactory.getAdapter(chmParser);
					// The starting chapter comes from the "chapterIndex" extra, then from the
					// saved history row id, and finally defaults to 0.
					int nIndex = getIntent().getIntExtra("chapterIndex", -1);
					if(nIndex < 0) {
						HistoryItem h = findFavoriteRecord();
						if (h != null) {
							nIndex = h.getRowId();
						}
					}
					nIndex = nIndex >= 0 ? nIndex : 0;
					// 预置出现的第一个页面节点, 跳过分类节点
					for(int i = nIndex; i < chmIndexList.getCount(); ++i) {
						CHMIndex index = chmIndexList.getItemAt(i);
						if(index.getLocal() != null) {
							nIndex = i;
							break;
						}
					}
					savedChapterIndex = nIndex;
					chapterIndex = nIndex;
					CHMIndex index = chmIndexList.getItemAt(nIndex);
					if(index != null) {
						chapterName = index.getName();
						String location = index.getLocal();
						if (TextUtils.isEmpty(location)) { // 有的CHM页面节点是空的，按首页处理
							realPath = absolutePath;
						} else {
							// CHM locations may use backslashes, so they are turned into forward
							// slashes before being resolved to a file path.
							realPath = chmParser.resolvePath(location.replace('\\', '/'));
						}
					} else {
						realPath = absolutePath;
					}
				} catch (Exception e) {
                    Logger.error(e);
				}
        	} else if (hasExtension(".zip")) {
				// Extracted zip entries live in a per-archive cache folder built from the
				// archive's relative path; the entry file is that folder plus "/" plus
				// chapterName.
				final String relativeCachePath = "/temp/zip_cache";
				final String entryName = chapterName;
				final String tmpRightFlag;
				if (TextUtils.isEmpty(absolutePath)) {
					Logger.debug("input path is empty!");
					tmpRightFlag = "";
				} else {
					tmpRightFlag = StorageUtils.resolvePath(relativeCachePath + StorageUtils.toRelativePath(absolutePath));
				}
				
				final String tmpEntryPath = StorageUtils.resolvePath(tmpRightFlag + "/" + entryName);
				// The canonical entry path must stay inside the cache folder, so an entry name
				// such as "../x" is rejected with error -1 and the activity finishes.
				if (!TextUtils.isEmpty(tmpRightFlag) && !isInsideFolder(tmpRightFlag, tmpEntryPath)) {
					errorHandler.sendEmptyMessage(-1);
					finish();
					return;
				}
				File fEntryPath = new File(tmpEntryPath);
				// Extraction happens only when the entry file does not exist yet, so reopening the
				// same entry reuses the copy already extracted.
				if (!fEntryPath.exists()) {
					ZipCompressFile zipFile = (ZipCompressFile) compressFileCache.getCompressFile(absolutePath);
					try {
						// Without a saved chapter index the entry is found by name; otherwise it
						// is extracted by its position in the archive.
						if (savedChapterIndex == -1) {
							zipFile.extractEntryTo(chapterName, tmpEntryPath);
						} else {
							zipFile.extractIndexTo(tmpEntryPath, savedChapterIndex);
						}
					} catch (IOException e) {
                        Logger.error(e);
						errorHandler.sendEmptyMessage(-1);
						finish();
						return;
					}
				}
				realPath = tmpEntryPath;
        	} else if(hasExtension(".ndz")) {
        		// NDZ chapters are expected to be extracted already as text under "temp/"; for
        		// example chapterName "ch1.zip" maps to "temp/ch1.txt", and the relative path is
        		// kept when resolveExistingPath finds no file.
        		String relativePath = "temp/" + chapterName.replace(".zip", ".txt");
                realPath = StorageUtils.resolveExistingPath(relativePath);
                if (realPath == null) {
                    realPath = relativePath;
                }
        	} else if (hasExtension(".rar")) {
        		// RAR works on compressFilePath rather than absolutePath, both for naming the
        		// cache folder and for opening the archive.
        		final String relativeCachePath = "/temp/rar_cache";
        		final String entryName = chapterName;
        		final String tmpRightFlag;
        		if (TextUtils.isEmpty(compressFilePath)) {
        			Logger.debug("input path is empty!");
        			tmpRightFlag = "";
        		} else {
        			tmpRightFlag = StorageUtils.resolvePath(relativeCachePath + StorageUtils.toRelativePath(compressFilePath));
        		}
    			final String tmpEntryPath = StorageUtils.resolvePath(tmpRightFlag + "/" + entryName);
    			if (!TextUtils.isEmpty(tmpRightFlag) && !isInsideFolder(tmpRightFlag, tmpEntryPath)) {
    				errorHandler.sendEmptyMessage(-1);
    				finish();
    				return;
    			}
    			RarCompressFile rarFile;
                try {
                    rarFile = (RarCompressFile) compressFileCache.getCompressFile(compressFilePath);
                    // extractEntryTo reports failure through its return value; false, or any
                    // exception, posts error -1 and finishes the activity.
                    if (rarFile.extractEntryTo(chapterName, tmpEntryPath)) {
                        realPath = tmpEntryPath;
                    } else {
                    	errorHandler.sendEmptyMessage(-1);
						finish();
						return;
                    }
                } catch (Exception e) {
                    Logger.error(e);
                    errorHandler.sendEmptyMessage(-1);
					finish();
					return;
                }
        	} else if(hasExtension(".ndb")) { // 点心图书
        		// Example: "/sdcard/x/book.ndb" maps to "temp/book.txt", the text copy expected in
        		// the temp area.
        		String relativePath = "temp/" + absolutePath.substring(absolutePath.lastIndexOf("/") + 1).replace(".ndb", ".txt");
                realPath = StorageUtils.resolveExistingPath(relativePath);
                if (realPath == null) {
                    realPath = relativePath;
                }
        	} else if (hasExtension(".umd")) {
        		// The name between the last "/" and the last "." is kept; for example
        		// "/sdcard/x/book.umd" maps to "temp/book.txt".
        		String relativePath = "temp/" + absolutePath.substring(absolutePath.lastIndexOf("/") + 1, absolutePath.lastIndexOf(".")) + ".txt";
                realPath = StorageUtils.resolveExistingPath(relativePath);
                if (realPath == null) {
                    realPath = relativePath;
                }
        	} else if (hasExtension(".epub")) { // 从EPUB打开
				try {
					epubBook = EpubBook.open(absolutePath);

					// The chapter index defaults to 0 here, with no history lookup as in the CHM
					// branch; the chapter file is read from "temp/" plus the book's cache prefix
					// plus the chapter path.
					int nIndex = getIntent().getIntExtra("chapterIndex", 0);
					savedChapterIndex = nIndex;
					chapterIndex = nIndex;

					EpubChapter ci = epubBook.getChapter(nIndex);
					chapterName = ci.getName();
					String relativePath = "temp/" + epubBook.getCachePrefix() + ci.getPath();
					realPath = StorageUtils.resolvePath(relativePath);
				} catch (Exception e) {
					// On failure the static epubLoadError is cleared and error -2 is posted, but
					// the activity is not finished and no neighbours or message 1 follow.
					epubLoadError = null;
					Logger.error(e);
					errorHandler.sendEmptyMessage(-2);
					return;
				}
        	}
        }
    	// Neighbours and message 1 are handled only once a path is known; pageRecorded is set only
    	// when the handler exists.
    	if (absolutePath != null) {
        	loadChapterNeighbors();
        	if (handler != null) {
        		handler.sendEmptyMessage(1);
        		pageRecorded = true;
        	}
    	}
    }
	
	/**
	 * Compares against the lower-cased fileExtension exactly, so callers must pass a lower-case
	 * suffix that includes the dot.
	 */
	public final boolean hasExtension(final String ext){
        return fileExtension.equals(ext);
    }

	// 判断目标路径是否位于指定目录之内
	private static boolean isInsideFolder(final String baseDir, final String path) {
		try {
			// Canonical paths resolve ".." and links before comparing; the appended separator
			// stops "/a/b" from matching "/a/bc/x". An IOException counts as outside.
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			Logger.error(e);
			return false;
		}
	}

    /**
     * Tests the current fileExtension against a suffix list held in a string-array resource.
     */
    protected final boolean isFileTypeOf(final int arrayId){
        return AppUtils.endsWithResourceSuffix(fileExtension, arrayId);
    }
	
	protected static boolean isTextFile(final String file){
	    return AppUtils.endsWithResourceSuffix(file, R.array.fileEndingText);
	}

	// 判断路径是否匹配任一后缀数组
	static boolean endsWithAnySuffix(final String path, final int[] arrayIds) {
		// Stops at the first matching array; an empty id array yields false.
		boolean matched = false;
		for (int i = 0; i < arrayIds.length; i++) {
			if (AppUtils.endsWithResourceSuffix(path, arrayIds[i])) {
				matched = true;
				break;
			}
		}
		return matched;
	}
	
	// 收藏压缩包中的单个文件
	private void addFavorite(String bookPath, String chapterName) {
		// Removes the earlier history of the whole book when there is no chapter, or of that
		// chapter only, then saves a fresh zero-progress record with mark excursion -1.
		favoriteManager.openDatabase();
		HistoryItem curHistory = new HistoryItem();
		curHistory.setBookName(bookPath);
		if (chapterName == null) {
		    favoriteManager.markHistoryDeleted(bookPath);
		} else {
		    favoriteManager.markChapterHistoryDeleted(bookPath, chapterName);
		}
		curHistory.setMarkExcursion(-1);
		curHistory.setContentSnap("");
		curHistory.setPercent(0);
		curHistory.setLastReadTimer(System.currentTimeMillis());
		curHistory.setSectOffset(0);
		// 章节名
		curHistory.setChapterName(chapterName);
		favoriteManager.saveBookmark(curHistory);
		favoriteManager.close();
	}

    /**
     * Synchronized so that overlapping saves do not interleave their delete-then-save steps on the
     * shared favoriteManager.
     */
    private synchronized void saveHistory(String contentSnap, final long location, final float percent, final int sectOffset) {
    	// An image entry inside a zip or rar records only its index against the archive path and
    	// returns, so it skips the full history record below.
    	if ((hasExtension(".zip") || hasExtension(".rar")) && AppUtils.endsWithResourceSuffix(chapterName, R.array.fileEndingImage)) {
    		FavoriteDatabase fav = new FavoriteDatabase();
    		fav.openDatabase();
    		fav.updateReadProgress(compressFilePath, chapterName, chapterIndex, 0);
    		fav.close();
    		return;
    	}
	    favoriteManager.openDatabase();
		try {
			// Nothing is saved when the intent carries no extras; the database is still closed in
			// the finally block.
			if (getIntent() != null && getIntent().getExtras() != null) {
			    String fromwhere = getIntent().getExtras().getString("from");
    			// For whole-file formats the book's earlier history is removed; any other format
    			// removes only the current chapter's history.
    			if (isFileTypeOf(R.array.fileEndingText)
    					|| isFileTypeOf(R.array.fileEndingHTML)
    					|| this.hasExtension(".ndz") || this.hasExtension(".ndb")
    					|| hasExtension(".epub") || hasExtension(".umd")
    					|| hasExtension(".zip") || hasExtension(".rar") || hasExtension(".chm")) {
    				// Online text reading with a novel id also clears the book-level history keyed
    				// by novelId and the stored chapter records.
    				if (isFileTypeOf(R.array.fileEndingText)
    						&& (isReadOnlineUrl() || (fromwhere != null && fromwhere.equals("chapteractivity")))
    						&& novelId != null && !novelId.equals("")) {
    					favoriteManager.markHistoryDeleted(absolutePath);
    					favoriteManager.markBookHistoryDeleted(novelId);
    					favoriteManager.deleteChapterRecords(absolutePath);
    				} else {
    					//对于txt
    					favoriteManager.markHistoryDeleted(absolutePath);
    				}
    			} else {
    			    favoriteManager.markChapterHistoryDeleted(absolutePath, chapterName);
    			}
    			HistoryItem curHistory = new HistoryItem();
    			curHistory.setBookName(absolutePath);
    			curHistory.setMarkExcursion(location);
    			curHistory.setContentSnap(contentSnap);
    			// The fraction is scaled and truncated to a whole percent; for example 0.456
    			// becomes 45.
    			curHistory.setPercent((int) (percent * 100));
    			curHistory.setLastReadTimer(System.currentTimeMillis());
    			curHistory.setSectOffset(sectOffset);
    			//历史的index属性存不同书籍的 chapterIndex
    			curHistory.setRowId(savedChapterIndex);
    			//章节ID
    			curHistory.setBookPath(novelId);
    			//章节名称
    			curHistory.setChapterPath(novelTitle);
    			//网络阅读阅读状态
    			curHistory.setReadCount(readState);
    			// When novelId is empty, the bookid parameter of the decoded launch URL becomes
    			// the book path; the decoded URL itself is stored as the cover path.
    			String tmprimevalUrl = decodeActionUrl(getIntent().getStringExtra("key_primeval_url"));
    			if(curHistory.getBookPath() == null || curHistory.getBookPath().equals("")) {
    			    curHistory.setBookPath(extractBookId(tmprimevalUrl));
    			}
    			curHistory.setCoverPath(tmprimevalUrl);
    			// Category by URL action, first match wins: 0 for readonline or listenonline, 1
    			// for readcomic, 2 for readbook or listenbook, 3 for readmag, otherwise -1; the
    			// matching is case-sensitive.
    			int pageIndex = -1;
    			if(tmprimevalUrl != null && !tmprimevalUrl.equals("")) {
    				if(tmprimevalUrl.contains("ndaction:readonline")
    						|| tmprimevalUrl.contains("ndaction:listenonline")) {
    					pageIndex = 0;
    				} else if(tmprimevalUrl.contains("ndaction:readcomic")) {
    					pageIndex = 1;
    				} else if(tmprimevalUrl.contains("ndaction:readbook")
    						|| tmprimevalUrl.contains("ndaction:listenbook")) {
    					pageIndex = 2;
    				} else if(tmprimevalUrl.contains("ndaction:readmag")) {
    					pageIndex = 3;
    				}
                    // A missing restype gives "", whose NumberFormatException is only logged at
                    // debug level.
                    try {
                        // 只校验restype格式，结果不使用
                        Integer.valueOf(extractResType(tmprimevalUrl));
                    } catch (Exception e) {
                        Logger.debug(e);
                    }
    			}
    			curHistory.setPageIndex(pageIndex);
    			curHistory.setState(1);
    			curHistory.setChapterIndex(actualOffset);
    			// Text and HTML store the file name; UMD and NDB look up the chapter name at
    			// location plus sectOffset; every other format stores chapterName.
    			if(isFileTypeOf(R.array.fileEndingText) || isFileTypeOf(R.array.fileEndingHTML)) {
    				curHistory.setChapterName(absolutePath.substring(
    						absolutePath.lastIndexOf('/') + 1));
    			} else if (hasExtension(".umd")) {
    				curHistory.setChapterName(UMDContents.getChapterName(location + sectOffset));
    			} else if (hasExtension(".ndb")) {
    			    long fixedLoc = location + sectOffset;
    			    // The NDB book is loaded into NdbType1Activity first when it is not the
    			    // current one, so the chapter name is looked up in the right book.
    			    if(!NdbType1Activity.isCurrentBook(absolutePath)){
    			        NdbType1Activity.loadBook(absolutePath);
                    }
    				curHistory.setChapterName(NdbType1Activity.getChapterName(fixedLoc));
    			} else {
    			    curHistory.setChapterName(chapterName);
    			}
    			favoriteManager.saveBookmark(curHistory);
    			// Online reads and reads started from the chapter screen also get a per-chapter
    			// record.
    			if(isReadOnlineUrl() || (null != fromwhere && fromwhere.equals("chapteractivity"))) {
    				//保存章节阅读历史记录
    				favoriteManager.saveChapterRecord(curHistory);
    			}
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			favoriteManager.close();
        }
    }

	/**
	 * 保存阅读历史
	 */
	protected final void recordHistory() {
        try {
            // A null page state means nothing is saved at all.
            PageState ci = getPageState();
            if(ci != null) {
                if(isNdb1Online) { // 杂志阅读
                    // The magazine path saves its position through NdbType1OnlineActivity and then
                    // writes its own history record keyed by ResourceTag.format with the magazine
                    // id and name.
                    NdbType1OnlineActivity.saveReadPosition(this, getIntent(), ci.location, ci.sectOffset);
                    String pageInfo = ci.contentSnap;
                    long location = ci.location;
                    float percent = ci.percent;
                    int sectOffset = ci.sectOffset;
                    
                    String bookId = ResourceTag.format(
                            201, magazineId, magazineName);
                    FavoriteDatabase fav = new FavoriteDatabase();
                    fav.openDatabase();
                    fav.markHistoryDeleted(bookId);
                    HistoryItem curHistory = new HistoryItem();
                    curHistory.setBookName(bookId);
                    curHistory.setMarkExcursion(0);
                    curHistory.setContentSnap(pageInfo);
                    curHistory.setChapterName(getIntent().getExtras().getString("chapterName"));
                    // Chapter name and index come straight from the intent extras, not from the
                    // chapterName and chapterIndex fields.
                    curHistory.setRowId(getIntent().getExtras().getInt("chapterIndex"));
                    
                    curHistory.setPercent((int) (percent * 100));
                    curHistory.setLastReadTimer(System.currentTimeMillis());
                    curHistory.setSectOffset(sectOffset);
                    curHistory.setChapterIndex(actualOffset);
                    String tmprimevalUrl = decodeActionUrl(getIntent().getStringExtra("key_primeval_url"));
                    String strBookId = extractBookId(tmprimevalUrl);
                    if(strBookId.equals("")) { //没有bookid，取id
                        if(tmprimevalUrl != null && !tmprimevalUrl.equals("")) {
                            String tmpUrl = tmprimevalUrl;
                            NdActionUrl ndurl = NdActionUrl.parse(tmprimevalUrl);
                            if(ndurl != null) {
                                tmpUrl = ndurl.getUrl();
                            }
                            // Fallback parse: "a.php?x=1&id=42&y=2" splits into "a.php?x=1",
                            // "id=42" and "y=2", so the book id becomes "42"; the match ignores
                            // case.
                            String[] queryParams = tmpUrl.split("&");
                            for(int i = 0 ; i < queryParams.length ; i++) {
                                if(queryParams[i].toLowerCase().startsWith("id=")) {
                                    strBookId = queryParams[i].substring(3);
                                    break;
                                }
                            }
                        }
                    }
                    curHistory.setBookPath(strBookId);
                    curHistory.setCoverPath(tmprimevalUrl);
                    int pageIndex = -1;
                    if(tmprimevalUrl != null && !tmprimevalUrl.equals("")) {
                        if(tmprimevalUrl.contains("ndaction:readonline") 
                                || tmprimevalUrl.contains("ndaction:listenonline")) {
                            pageIndex = 0;
                        } else if(tmprimevalUrl.contains("ndaction:readcomic")) {
                            pageIndex = 1;
                        } else if(tmprimevalUrl.contains("ndaction:readbook")
                                || tmprimevalUrl.contains("ndaction:listenbook")) {
                            pageIndex = 2;
                        } else if(tmprimevalUrl.contains("ndaction:readmag")) {
                            pageIndex = 3;
                        }
                    }
                    curHistory.setPageIndex(pageIndex);
                    curHistory.setState(1);
                    fav.saveBookmark(curHistory);
                    fav.close();
                } else {
                    // Every other book type goes through saveHistory with the same four page-state
                    // values.
                    saveHistory(ci.contentSnap, ci.location, ci.percent, ci.sectOffset);
                    Logger.info("history: " + ci.location + " ," + ci.sectOffset);
                    // 续读提示逻辑
                    String primevalUrl = getIntent().getStringExtra("key_primeval_url");
                    // Skipped when the purchase no-hint setting is on; the hint row is keyed by
                    // the extracted bookid and also stores the decoded URL.
                    if (primevalUrl != null && !AppUtils.isPurchaseNoHint()) {
                        String url = decodeActionUrl(primevalUrl); // 解析包装串
                        primevalUrl = extractBookId(url);
                        ChapterDatabase db = new ChapterDatabase();
                        db.open(this);
                        try { // 如果存在，则更新，否则新建
                            int hint = db.getHintValue(primevalUrl);
                            // A hint value of -1 means no row exists yet, so one is added;
                            // otherwise the existing row is updated.
                            if (hint == -1) {
                                db.addHint(url, primevalUrl);
                            } else {
                                db.setHint(url, primevalUrl);
                            }
                        } finally {
                            db.close();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while saving is only logged as a warning, so leaving a chapter never
            // fails because of history.
            Logger.warn(e);
        }
	}
	
	/**
	 * 查找历史阅读记录
	 * @return  如果未找到则返回null
	 */
	private HistoryItem findFavoriteRecord() {
        favoriteManager.openDatabase();
        try {
            // Looks the record up by realPath; the database is closed in finally even when the
            // query throws.
            return favoriteManager.getHistoryByPath(realPath);
        }finally{
            favoriteManager.close();
        }
	}
    
    /**
     * 添加书签. 
     * 
     * @param snap 摘要
     * @param location 位置
     * @param percent 百分比
     * @param sectOffset 阅读进度
     */
    protected final boolean addBookmark2(String snap, long location, float percent, int sectOffset) {
        // Returns true only when a new bookmark row was added; an existing bookmark or a failed
        // insert returns false after a toast.
        boolean isSuccess = false;
        BookmarkDatabase bookmarkDB = new BookmarkDatabase();
        FavoriteItem curFavorite = new FavoriteItem();
        curFavorite.setLastRead(location);
        curFavorite.setSummary(snap);
        // The reading fraction is stored as a whole percent in the page count field; for example
        // 0.5 becomes 50.
        curFavorite.setPageCount((int) (percent * 100));
        curFavorite.setTimestamp(System.currentTimeMillis());
        curFavorite.setProgress(sectOffset);
        // The book id is novelId, or else the bookid parameter of the decoded launch URL.
        curFavorite.setBookId(novelId);

        String url = getIntent().getStringExtra("key_primeval_url");
        url = decodeActionUrl(url);
        if (curFavorite.getBookId() == null || curFavorite.getBookId().equals("")) {
            curFavorite.setBookId(extractBookId(url));
        }
        
        // The decoded URL is stored as the author; whether it is empty decides which duplicate
        // check runs below.
        curFavorite.setAuthor(url);
        int bookType = -1;
        // 书籍类型：在线0，漫画1，整本2，杂志3，否则为-1
        if (url != null && !url.equals("")) {
            if (url.contains("ndaction:readonline") || url.contains("ndaction:listenonline")) {
                bookType = 0;
            } else if (url.contains("ndaction:readcomic")) {
                bookType = 1;
            } else if (url.contains("ndaction:readbook") || url.contains("ndaction:listenbook")) {
                bookType = 2;
            } else if (url.contains("ndaction:readmag")) {
                bookType = 3;
            }
        }
        curFavorite.setBookType(bookType);
        curFavorite.setVersion(1);
        // actualOffset is stored as the file type and is part of both duplicate checks.
        curFavorite.setFileType(actualOffset);
        String title = "";
        // Magazines build their title from the magazine id, chapter index, location and
        // sectOffset; every other format uses absolutePath as the title and sets state and chapter
        // name per format.
        if (isNdb1Online) {
            curFavorite.setChapterName(getIntent().getStringExtra("chapterName"));
            String mn = getIntent().getStringExtra("magazineName");
            long mi = getIntent().getLongExtra("magazineId", -1);
            int chapterIndex = getIntent().getIntExtra("chapterIndex", 0);
            curFavorite.setState(chapterIndex);
            title = ResourceTag
                    .formatExtended(mi, chapterIndex, location, sectOffset, mn);
        } else if (hasExtension(".chm")) {
            // 以书名，章节名建立索引
            title = absolutePath;
            curFavorite.setState(savedChapterIndex);
            curFavorite.setChapterName(chapterName);
        } else if (hasExtension(".epub")) {
            title = absolutePath;
            curFavorite.setState(savedChapterIndex);
            curFavorite.setChapterName(chapterName);
        } else {
            // 以书名，章节名建立索引
            title = absolutePath;
            // This is an exact ".txt" match, narrower than the text suffix list used elsewhere;
            // only txt and zip set state from savedChapterIndex on this path.
            if (hasExtension(".txt")) {
                curFavorite.setState(savedChapterIndex);
                curFavorite.setChapterName(absolutePath.substring(absolutePath.lastIndexOf('/') + 1));
            } else {
                curFavorite.setChapterName(chapterName);
            }
            if (hasExtension(".zip")) {
                curFavorite.setState(savedChapterIndex);
            }
        }
        curFavorite.setFileName(title);
        try {
            bookmarkDB.openDatabase();
            boolean isAdded = false;
            // Without a URL duplicates are matched by title, state, chapter name and file type;
            // with a URL by book id, state and file type.
            if (curFavorite.getAuthor() == null || curFavorite.getAuthor().equals("")) {
                isAdded = bookmarkDB.hasOffsetBookmark(title, curFavorite.getState(), curFavorite.getChapterName(),
                        curFavorite.getFileType());
            } else {
                isAdded = bookmarkDB.isChapterBookmarked(curFavorite.getBookId(), curFavorite.getState(),
                        curFavorite.getFileType());
            }
            
            if (isAdded) {
                Toast toast = Toast.makeText(this, R.string.textBrowser_label_bookMarkExistAlready,
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return false;
            }

            isSuccess = bookmarkDB.addBookmark(curFavorite);
            if (isSuccess) {
                Toast toast = Toast.makeText(this, R.string.textBrowser_label_addSuccess, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                Toast toast = Toast.makeText(this, R.string.textBrowser_label_addFail,
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                isSuccess = false;
            }
        } catch (Resources.NotFoundException e) {
            Logger.error(e);
        } finally {
            bookmarkDB.close();
        }
        return isSuccess;
    }

	/**
	 * 处理下一章、前一章
	 */
	private void loadChapterNeighbors() {
		try {
			// Online books create the chapter loader once, through a type -2 load that targets
			// chapterIndex + 1; file neighbours are cleared because paging goes through the
			// loader.
			if (isReadOnlineUrl()) {
				if (novelZoneManager == null) {
					loadOnlineChapter(-2, false, false, true, false);
				}
				prevFile = nextFile = null;
			    prevFileName = nextFileName = null;
			} else if (hasExtension(".ndz")) {
				// Example: with chaptersList [a, b, c] and chapterName b, prev is temp/a and next
				// is temp/c; for c, index 2 is greater than size - 2 = 1, so next is null.
				ArrayList<String> chaps = extras.getStringArrayList("chaptersList");
				int index = chaps.indexOf(chapterName);
				if (index <= 0) {
					prevFile = null;
				} else {
					prevFile = new File(StorageUtils.resolvePath("temp/" + chaps.get(index - 1)));
				}
				if (index > chaps.size() - 2) {
					nextFile = null;
				} else {
					nextFile = new File(StorageUtils.resolvePath("temp/" + chaps.get(index + 1)));
				}
			} else if (isFileTypeOf(R.array.fileEndingText) || isFileTypeOf(R.array.fileEndingHTML)) {
				// Siblings come from the "fileList" extra when present; otherwise the parent
				// folder is listed with TextFileFilter and sorted by PinyinFileComparator.
				fileList = extras.getStringArrayList("fileList");
				if (fileList == null) {
					final File dir = new File(absolutePath).getParentFile();
					final File[] files = dir.listFiles(new TextFileFilter(this));
					if (files == null || files.length == 0) {
						nextFile = null;
						prevFile = null;
					}
					Arrays.sort(files, new PinyinFileComparator());
					fileList = new ArrayList<String>();
					for (int i = 0; i < files.length; i++) {
						fileList.add(files[i].getAbsolutePath());
					}
				}
				// A list of one file has no neighbours; when the current path is not in the list,
				// the loop changes neither field.
				if (fileList.size() > 1) {
					for (int i = 0; i < fileList.size(); i++) {
						if (fileList.get(i).equals(absolutePath)) {
							if (i == fileList.size() - 1) {
								nextFile = null;
							} else {
								nextFile = new File(fileList.get(i + 1));
							}
							if (i == 0) {
								prevFile = null;
							} else {
								prevFile = new File(fileList.get(i - 1));
							}
						}
					}
				} else {
					nextFile = null;
					prevFile = null;
				}
				nextFileName = null;
				prevFileName = null;
			} else if (hasExtension(".zip")) { // 从zip包中打开
				
			    // Zip neighbours are entry names taken from the archive filtered by
			    // ViewerNameFilter and sorted; the File fields are cleared, so only the names mark
			    // neighbours.
			    fileList = extras.getStringArrayList("fileList");
			    
				if(fileList == null){
					
					ZipCompressFile zipFile = (ZipCompressFile) compressFileCache.getCompressFile(absolutePath);
					ArrayList<ZipEntry> arrayList = null;
					try {
						arrayList = zipFile.filterEntries(new ViewerNameFilter(this));
					} catch (IOException e) {
					    Logger.error(e);
					}
					Collections.sort(arrayList, new PinyinFileComparator());
					fileList = new ArrayList<String>();

					for (int i = 0; i < arrayList.size(); i++) {
						fileList.add(arrayList.get(i).getName());
					}
				}
				
				for (int i = 0; i < fileList.size(); i++) {
					if (chapterName.equals(fileList.get(i))) {
						if (i == fileList.size() - 1) { // 如果是最后一个条目
							nextFileName = null;
						} else {
							nextFileName = fileList.get(i + 1);
						}
						if (i == 0) {
							prevFileName = null;
						} else {
							prevFileName = fileList.get(i - 1);
						}
					}
				}
				prevFile = null;
				nextFile = null;
			} else if (hasExtension(".rar")) {
				
			} else if (hasExtension(".epub")) {
				// 前一章
				if (chapterIndex - 1 >= 0 && chapterIndex - 1 < epubBook.getChapterCount()) {
					int pi = epubBook.getPrevIndex(chapterIndex);
					EpubChapter pChapter = epubBook.getChapter(pi);
					if (pChapter != null) {
						prevFileName = pChapter.getPath();
						prevChapterUrl = pChapter.getName();
						String relativePath = "temp/" + epubBook.getCachePrefix() + pChapter.getPath();
						prevFile = new File(StorageUtils.resolvePath(relativePath));
					} else {
						prevFile = null;
					}
				}
				if (chapterIndex + 1 >= 0 && chapterIndex + 1 < epubBook.getChapterCount()) {
					int pi = epubBook.getNextIndex(chapterIndex);
					EpubChapter nChapter = epubBook.getChapter(pi);
					if (nChapter != null) {
						nextFileName = nChapter.getPath();
						nextChapterUrl = nChapter.getName();
						String relativePath = "temp/" + epubBook.getCachePrefix() + nChapter.getPath();
						nextFile = new File(StorageUtils.resolvePath(relativePath));
					} else {
						nextFile = null;
					}
				}
			} else if (hasExtension(".chm")) {
				// Example: with the current index 2, node 3 a category and node 4 a page, the
				// forward scan stops at 4 and records it in chmNextIndex; a failed resolve is
				// logged and the scan goes on.
				prevFile = nextFile = null;
				if (chmIndexList != null) {
					int cnt = chmIndexList.getCount();
					for (int i = chapterIndex - 1; i >= 0 && i < cnt; --i) {
						CHMIndex index = chmIndexList.getItemAt(i);
						if (index != null) {
							String location = index.getLocal();
							if(!TextUtils.isEmpty(location)) {
								try {
									prevFile = new File(chmParser.resolvePath(location.replace('\\', '/')));
									chmPrevIndex = i;
									break;
								} catch (Exception e) {
                                    Logger.error(e);
								}
							}
						}
					}
					for (int i = chapterIndex + 1; i > 0 && i < cnt; ++i) {
						CHMIndex index = chmIndexList.getItemAt(i);
						if (index != null) {
							String location = index.getLocal();
							if(!TextUtils.isEmpty(location)) {
								try {
									nextFile = new File(chmParser.resolvePath(location.replace('\\', '/')));
									chmNextIndex = i;
									break;
								} catch (Exception e) {
                                    Logger.error(e);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Failures are logged at debug level, and any neighbour fields set before the failure
			// keep their values.
			Logger.debug(e);
		}
	}
    
    protected final boolean hasNextChapter() {
		return nextFile != null || nextFileName != null;
	}
	
    /**
     * 跳转到下一章
     * @param fromPrev  会影响目录栏的逻辑
     * @param jumpState 如果跳转的时候带跳转状态值，则需要传这个参数过来
     */
	protected boolean gotoNextChapter(final boolean fromPrev, int jumpState) {
		// 跳转到下一章节
		if (nextFile == null && nextFileName == null) {
			onNoChapterAvailable();
		} else {
			// Progress is saved before navigating so that the history reflects the page being
			// left.
			recordHistory();
			BookshelfCache.clearFileState(nextFile);
			// Zip entries are opened by type; an entry matching none of the three suffix lists
			// opens nothing, yet this activity still finishes.
			if (hasExtension(".zip")) {
				if(nextFileName == null) return false;
				if (AppUtils.endsWithResourceSuffix(nextFileName, R.array.fileEndingText)) {
					openTextChapter(absolutePath, nextFileName, fromPrev, 0, jumpState);
				} else if(AppUtils.endsWithResourceSuffix(nextFileName, R.array.fileEndingHTML)) {
					openHtmlChapter(absolutePath, nextFileName, fromPrev, 0, jumpState);
				} else if(AppUtils.endsWithResourceSuffix(nextFileName, R.array.fileEndingImage)) {
					openImageChapter(absolutePath, nextFileName);
				}
				finish();
			} else if (hasExtension(".epub")) {
			    if(epubBook == null){
			        epubBook = EpubBook.open(absolutePath);
			    }
				int nextIndex = epubBook.getNextIndex(
						chapterIndex);
				// This call fills key_jump_state with -2 and key_auto_playbook with the caller's
				// jumpState, following openEpubChapter's parameter order.
				openEpubChapter(nextIndex, fromPrev, -2, jumpState);
			} else if (hasExtension(".chm")) {
				openChmChapter(chmNextIndex, fromPrev, -2, jumpState);
			} else if (this.hasExtension(".ndz")) {
				openNdzChapter(nextFile, fromPrev, -2, jumpState);
				this.finish();
			} else {
				// A next file of any other type opens nothing and leaves this activity running,
				// but true is still returned.
				if (AppUtils.endsWithResourceSuffix(nextFile.getAbsolutePath(), R.array.fileEndingText)) {
					openTextChapter(nextFile.getAbsolutePath(), null, fromPrev, 0, jumpState);
					this.finish();
				} else if (AppUtils.endsWithResourceSuffix(nextFile.getAbsolutePath(), R.array.fileEndingHTML)){
					openHtmlChapter(nextFile.getAbsolutePath(), null, fromPrev, 0, jumpState);
					this.finish();
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * 判断当前书籍是否可滚动阅读
	 * @return
	 */
	protected final boolean isScrollable() {
		String url = getIntent().getStringExtra("key_primeval_url");
	    if((TextUtils.isEmpty(url) && hasExtension(".txt")) 
	    		|| AppUtils.endsWithResourceSuffix(absolutePath, R.array.fileEndingHTML)) { 
	    	return false;
	    }
	    if (settingContent.getPageTurnMode() == 1
	    		|| hasExtension(".chm") || hasExtension(".ndz")
	    		|| this.hasExtension(".zip") || hasExtension(".epub")
	    		|| this.hasExtension(".rar")
	    		|| hasExtension(".umd") || hasExtension(".ndb")
	    		|| (!TextUtils.isEmpty(url))) {
	    	return false;
	    }
	    return true;
	}
	
	protected final boolean hasPrevChapter() {
		return prevFile != null || prevFileName != null;
	}
	
	protected final boolean gotoPrevChapter(final int jumpState) {
		// At the first chapter a short toast is shown and false is returned.
		if (prevFile == null && prevFileName == null) {
			Toast.makeText(this, R.string.textBrowser_label_isHead, Toast.LENGTH_SHORT).show();
		} else {
			// 打开前存档
			recordHistory();
			BookshelfCache.clearFileState(prevFile);
			if (hasExtension(".zip")) {
				if (prevFileName == null) {
					return false;
				}
				if (AppUtils.endsWithResourceSuffix(prevFileName, R.array.fileEndingText)) {
					openTextChapter(absolutePath, prevFileName, false, 0, 0);
				} else if (AppUtils.endsWithResourceSuffix(prevFileName, R.array.fileEndingHTML)) {
					openHtmlChapter(absolutePath, prevFileName, false, 0, 0);
				} else if(AppUtils.endsWithResourceSuffix(prevFileName, R.array.fileEndingImage)) {
					openImageChapter(absolutePath, prevFileName);
				}
				finish();
			} else if (hasExtension(".epub")) {
			    if(epubBook == null){
			        epubBook = EpubBook.open(absolutePath);
			    }
				int prevIndex = epubBook
						.getPrevIndex(chapterIndex);
				// Here the caller's jumpState becomes key_jump_state and key_auto_playbook is 0;
				// openEpubChapter finishes this activity itself.
				openEpubChapter(prevIndex, false, jumpState, 0);
			} else if (hasExtension(".ndz")) {
				openNdzChapter(prevFile, false, jumpState, 0);
			} else if (hasExtension(".chm")) {
				openChmChapter(chmPrevIndex, false, jumpState, 0);
			} else if (AppUtils.endsWithResourceSuffix(prevFile.getAbsolutePath(), R.array.fileEndingText)) {
				openTextChapter(prevFile.getAbsolutePath(), null, false, 0, 0);
			} else if(AppUtils.endsWithResourceSuffix(prevFile.getAbsolutePath(), R.array.fileEndingHTML)) {
				openHtmlChapter(prevFile.getAbsolutePath(), null, false, 0, 0);
			} else {
				return false;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Empty hook, called by gotoNextChapter when no next chapter exists.
	 */
	protected void onNoChapterAvailable() { }
	
	protected void openNdzChapter(File nFile, boolean isNBR, int jumpState, int autoPlaybook) {
	    // The chapter name is the file name of nFile; extractBook's result selects the viewer,
	    // where 1 means text and anything else means the image viewer.
	    chapterName = nFile.getAbsolutePath().substring(nFile.getAbsolutePath().lastIndexOf("/") + 1);
        int decryptType = BookUnzipper.extractBook(absolutePath, chapterName);
        
		Intent intent = new Intent();
		Bundle extras = new Bundle();
		
		if (decryptType == 1) {
			intent.setClass(this, TextViewerActivity.class);
			extras.putString("absolutePath", absolutePath);
			extras.putBoolean("key_auto_scroll", isNBR);
			extras.putInt("key_auto_playbook", autoPlaybook);
			extras.putInt("key_jump_state", jumpState);
		} else {
			intent.setClass(this, VipImage.class);
			String present = StorageUtils.resolveExistingPath("/temp/" + chapterName);
			if (present == null) {
				present = StorageUtils.resolvePath("/temp/" + chapterName);
			}
			// The image viewer gets the temp copy with ".zip" replaced by ".gif"; for example
			// ".../temp/ch3.zip" becomes ".../temp/ch3.gif".
			present = present.endsWith(".zip") ? present.replace(".zip", ".gif") : present;
			extras.putString("absolutePath", present);
			extras.putString("ndzpath", absolutePath);
			extras.putString("from", "NDZ");
		}
		// this.extras names the field, because the local Bundle of the same name hides it; the
		// chapter list is passed on unchanged.
		extras.putStringArrayList("chaptersList", this.extras.getStringArrayList("chaptersList"));
		extras.putString("chapterName", chapterName);
		extras.putLong("location", 0);
		extras.putInt("sectOffset", 0);
		intent.putExtras(extras);
		startActivity(intent);
	}
	
	protected void openTextChapter(String chapPath, String zipEntry, boolean isNBR, final int curJumpState, int autoPlaybook) {
		Intent intent = new Intent(this, TextViewerActivity.class);
		// buildReaderArgs adds the saved location and sectOffset for this path or entry, so the
		// new viewer resumes where the reader stopped.
		intent.putExtras(buildReaderArgs(chapPath, zipEntry));
		String picPath = chapPath.substring(0, chapPath.lastIndexOf("/") + 1);
		intent.putExtra("key_auto_scroll", isNBR);
		intent.putExtra("key_auto_playbook", autoPlaybook);
		intent.putExtra("key_jump_state", curJumpState);
		startActivity(intent);
	}

    protected void openChmChapter(final int chapterIndex, boolean isNBR, final int curJumpState, final int autoPlaybook) {
        // The new viewer re-runs resolveContentPath with this chapterIndex extra; this activity
        // finishes right away.
        Intent intent = new Intent(this, TextViewerActivity.class);
        Bundle extras = new Bundle();
        extras.putString("from", "filebrowser");
        extras.putString("absolutePath", absolutePath);
        extras.putInt("sectOffset", 0);
        extras.putInt("chapterIndex", chapterIndex);
        extras.putBoolean("key_auto_scroll", isNBR);
        extras.putInt("key_auto_playbook", autoPlaybook);
        extras.putInt("key_jump_state", curJumpState);
        intent.putExtras(extras);
        startActivity(intent);
        finish();
    }

    protected void openEpubChapter(final int nextIndex, boolean isNBR, final int curJumpState, final int autoPlaybook) {
        // Carries fromSource forward so that the next viewer's saveHistory sees the same "from"
        // value.
        Intent intent = new Intent(this, TextViewerActivity.class);
        Bundle extras = new Bundle();
        extras.putString("from", fromSource);
        extras.putString("absolutePath", absolutePath);
        extras.putInt("sectOffset", 0);
        extras.putInt("chapterIndex", nextIndex);
        extras.putBoolean("key_auto_scroll", isNBR);
        extras.putInt("key_auto_playbook", autoPlaybook);
        extras.putInt("key_jump_state", curJumpState);
        intent.putExtras(extras);
        startActivity(intent);
        finish();
    }
	
	protected void openHtmlChapter(String chapPath, String zipEntry, boolean isNBR, final int curJumpState, int autoPlaybook) {
		Intent intent = new Intent(this, TextViewerActivity.class);
		intent.putExtras(buildReaderArgs(chapPath, zipEntry));
		intent.putExtra("key_auto_scroll", isNBR);
		intent.putExtra("key_auto_playbook", autoPlaybook);
		intent.putExtra("key_jump_state", curJumpState);
		startActivity(intent);
	}
	
    protected final Bundle buildReaderArgs(String chapPath, String chapName) {
        // Only the first history row is read, using cursor column 2 as location and column 3 as
        // sectOffset; with no row both stay unset.
        Bundle bundle = new Bundle();
        bundle.putString("absolutePath", chapPath);
        favoriteManager.openDatabase();
        Cursor cursor = null;
        if(fileList != null) bundle.putStringArrayList("fileList", fileList);
        if(hasExtension(".epub") && chapterTitleList != null) {
        	bundle.putStringArrayList("cTitleList", chapterTitleList);
        }
        if (chapName != null) {
            bundle.putString("chapterName", chapName);
            cursor = favoriteManager.queryHistoryByChapter(chapPath, chapName);
        } else {
            cursor = favoriteManager.queryHistory(chapPath);
        }
        if(cursor != null) {
            if(cursor.getCount() > 0) {
	            cursor.moveToFirst();
	            bundle.putLong("location", cursor.getLong(2));
	            bundle.putInt("sectOffset", cursor.getInt(3));
            }
            cursor.close();
        }
        favoriteManager.close();
        return bundle;
    }
	
	protected void openImageChapter(String chapPath, String zipEntry) {
		// Without an entry name the image is handed to any app that can view images, after the
		// book history is reset.
		if(zipEntry == null) {
			addFavorite(chapPath, null);
			Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(chapPath)), "image/*");
            startActivity(intent);
            finish();
		} else {
			// The entry must resolve inside the temp folder before it is extracted; otherwise
			// error -1 is posted and the activity finishes.
			if (!isInsideFolder(StorageUtils.resolvePath("/temp"), StorageUtils.resolvePath("/temp/" + zipEntry))) {
				errorHandler.sendEmptyMessage(-1);
				finish();
				return;
			}
		    addFavorite(chapPath, zipEntry);
			ZipCompressFile file = (ZipCompressFile) compressFileCache.getCompressFile(chapPath);
			try {
				file.extractEntryToTemp(zipEntry, zipEntry);
			} catch (IOException e) {
			     e.printStackTrace();
			     errorHandler.sendEmptyMessage(-1);
			     finish();
			     return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			String fullPath = "temp/" + zipEntry;
			String zipEntryImage = StorageUtils.resolveExistingPath(fullPath);
			if (zipEntryImage == null) {
			    zipEntryImage = fullPath;
			}
			intent. setDataAndType(
					Uri.fromFile(new File(zipEntryImage)), "image/*");
			startActivity(intent);
			finish();
		}
	}
	
	protected final boolean isReadOnlineUrl() {
		// The match ignores case, so "NDACTION:READONLINE" is also treated as online reading.
		String url = getIntent().getStringExtra("key_primeval_url");
		return url != null && (url.toLowerCase().contains("ndaction:readonline")
			 || url.toLowerCase().contains("ndaction:listenonline"));
	}
    
	protected final void openSettings() {
		// onPrepareSettings runs before the settings screen is started with request code 1655 and
		// both the original and the resolved path.
		Intent settingIntent = new Intent(this, Setting.class);
		onPrepareSettings();
		settingIntent.putExtra("absolutePath", absolutePath);
        settingIntent.putExtra("real_path", realPath);
		startActivityForResult(settingIntent, 1655);
	}

	/**
	 * 处理Url域
	 * 
	 * @param url
	 * @return
	 */
	protected static String decodeActionUrl(String url) {
	    String rtnVal = "";
	    if(url != null && !url.equals("")) {
	        rtnVal = url;
	        int startPos = url.indexOf('(');
	        if(startPos > 0) {
	        	int endPos = url.lastIndexOf(')');
	        	if(endPos > startPos) {
	        		String strUrl = url.substring(0, startPos).trim();
	        		String strVar = UrlUtils.stripSessionParams(url.substring(startPos + 1, endPos).trim());
	        		rtnVal = strUrl + "('" + strVar + "')";
	        	}
	        } else {
	            rtnVal = UrlUtils.stripSessionParams(url);
	        }
	    }
		return rtnVal;
	}

	/**
	 * 提取书籍ID
	 *
	 * @param url
	 * @return
	 */
	protected static String extractBookId(String url) {
		String rtnVal = "";
		if(url != null && !url.equals("")) {
			String tmpUrl = url;
			NdActionUrl ndurl = NdActionUrl.parse(url);
			if(ndurl != null) {
				tmpUrl = ndurl.getUrl();
			}
			// bookid
			String[] queryParams = tmpUrl.split("&");
			for(int i = 0 ; i < queryParams.length ; i++) {
				if(queryParams[i].toLowerCase().startsWith("bookid=")) {
					rtnVal = queryParams[i].substring(7);
					break;
				}
			}
		}
		return rtnVal;
	}

	/**
	 * 提取restype
	 *
	 * @param url
	 * @return
	 */
	protected static String extractResType(String url) {
		// Works like extractBookId for the "restype=" key; saveHistory uses it only to check that
		// the value parses as an integer.
		String rtnVal = "";
		if(url != null && !url.equals("")) {
			String tmpUrl = url;
			NdActionUrl ndurl = NdActionUrl.parse(url);
			if(ndurl != null) {
				tmpUrl = ndurl.getUrl();
			}
			// restype
			String[] queryParams = tmpUrl.split("&");
			for(int i = 0 ; i < queryParams.length ; i++) {
				if(queryParams[i].toLowerCase().startsWith("restype=")) {
					rtnVal = queryParams[i].substring(8);
					break;
				}
			}
		}
		return rtnVal;
	}

	protected void onPrepareSettings() {
		//do nothing
	}
   
    /**
     * Returns null unless the launch URL names online reading; type -2 loads the chapter after
     * chapterIndex, -1 and -3 the one before, 0 the current one, and any other type loads nothing.
     */
    protected final DownloadResult loadOnlineChapter(int type, boolean doJumping, boolean autoPlaybook, boolean doCache, boolean clearAll) {
    	if(novelChapterTitles == null) {
    		novelChapterTitles = new ArrayList<String>();
    	}
        String url = getIntent().getStringExtra("key_primeval_url");
        boolean readOnlineBook = (isReadOnlineUrl() && readState == 1) // 书籍在线阅读
        		|| (url != null && (url.toLowerCase().contains("ndaction:readonline")
       			 || url.toLowerCase().contains("ndaction:listenonline")));
        if (!readOnlineBook) {
        	return null;
        }
        DownloadResult result = null;
        loadNovelZone();
        switch (type) {
            case -2:
                result = novelZoneManager.loadPage(this, chapterIndex + 1, doJumping,
                        autoPlaybook, doCache, clearAll, null);
                break;
            case -3:
            case -1:
                result = novelZoneManager.loadPage(this, chapterIndex - 1, doJumping,
                        autoPlaybook, doCache, clearAll, null);
                break;
            case 0:
                result = novelZoneManager.loadPage(this, chapterIndex, doJumping,
                		autoPlaybook, doCache, clearAll, null);
                break;
        }
        // The push record is refreshed after every load, and the cached title list is replaced
        // only when the loader has a non-empty chapter list.
        PushScheduler.updateChapterRecord(buildPushInfo(), isNovelZoneRefreshNeeded());
		if (novelZoneManager != null) {
			com.nd.android.pandareader.zone.novelzone.ChapterInfo[] chapters = novelZoneManager.getChapters();
			if (chapters != null && chapters.length > 0) {
				novelChapterTitles.clear();
				for(com.nd.android.pandareader.zone.novelzone.ChapterInfo ci : chapters){
					novelChapterTitles.add(ci.getChapterTitle());
				}
			}
		}
		return result;
	}
    
    protected final boolean isNovelZoneRefreshNeeded(){
        return novelZoneManager == null || novelZoneManager.isEndReached();
    }
    
    protected final void loadNovelZone(){
        // cancel() hands back the existing loader, if any; otherwise a new one is built, using the
        // "info" file in the book's folder for a local path or name.
        novelZoneManager = ChapterLoader2.cancel();
        if(novelZoneManager == null){
            final Book book = Book.readFromFile(new File(
                            this.absolutePath.substring(0,
                                            this.absolutePath.lastIndexOf('/') + 1) + "info"));
            String urlText = decodeActionUrl(getIntent().getStringExtra("key_primeval_url"));
            String bookName = AppUtils.getBookNameFromUrl(urlText);
            NdActionUrl ndUrl = NdActionUrl.parse(getIntent().getStringExtra("key_primeval_url"));
            // Example: absolutePath "/sd/books/123/ch1.txt" reads "/sd/books/123/info".
            String actionUrl = ndUrl == null ? (this.novelId == null ? "" : book.getLocalPath()) : ndUrl.getUrl();
            String bookTitle = this.novelTitle;
            if(TextUtils.isEmpty(bookName)){
                bookName = book == null ? "" : book.getName();
            }
            novelZoneManager = ChapterLoader2.create(this.novelId,
                    actionUrl, bookTitle, bookName);
            novelZoneManager.setCurrentIndex(chapterIndex);
        }
        final String cachedBookKey = novelZoneManager.getBookKey();
        // A loader whose book key differs from novelId belongs to another book, so it is rebuilt
        // for the current one at chapterIndex.
        if (cachedBookKey == null || !cachedBookKey.equals(novelId)) {
            final String urlText = decodeActionUrl(getIntent().getStringExtra("key_primeval_url"));
            final String bookName = AppUtils.getBookNameFromUrl(urlText);
            final NdActionUrl ndUrl = NdActionUrl.parse(getIntent().getStringExtra("key_primeval_url"));
            final String actionUrl = ndUrl == null ? "" : ndUrl.getUrl();
            novelZoneManager = ChapterLoader2.create(novelId, 
                    actionUrl, novelTitle, bookName);
            novelZoneManager.setCurrentIndex(chapterIndex);
        }
    }
    
    protected final BookRecord buildPushInfo() {
        // Builds the push record from the loader's book id, book key and page count, using today's
        // midnight in seconds and the raw launch URL.
        return new BookRecord(novelZoneManager.getBookId(),
                novelZoneManager.getBookKey(), 5,
                BookPacker.getTodayMidnightSeconds(),
                getIntent().getStringExtra("key_primeval_url"),
                false, novelZoneManager.getPageCount(), 0, "");
    }
	
	@Override
	public Intent getIntent() {
		return intent != null ? intent : super.getIntent();
	}
	
	/**
	 * Refills the fields the way onCreate does, but without consulting saved state, touching
	 * ScanManager or replacing the archive cache.
	 */
	public void restoreFromIntent(Bundle savedInstanceState, Intent intent) {
		this.intent = intent;
		this.extras = getIntent().getExtras();
	
		if(extras != null) {
			absolutePath = extras.getString("absolutePath");
			realPath = absolutePath;
			chapterName = extras.getString("chapterName");
			isNdb1Online = extras.getBoolean("ndb1_online");
            purchaseHint = extras.getBoolean("key_purchase_hint");
			
			relativeDirectory = getIntent().getStringExtra("code_destine_relative_directory");
			paymentEntity = getIntent().getParcelableExtra("code_payment_entity");
			destination = getIntent().getStringExtra("code_des");
			magazineIndexPath = getIntent().getStringExtra("code_magazine_index_path");
			magazineId = extras.getLong("magazineId");
			magazineName = extras.getString("magazineName");
			
			filePathList = extras.getStringArrayList("filePathList");
			filePosition = extras.getInt("filePosition");
			compressFilePath = extras.getString("compressFileAbsolutePath");
			compressEntryIds = extras.getStringArrayList("compressEntryIdList");
			primevalUrl = extras.getString("key_primeval_url");
	        fromSource = extras.getString("from");
	        actualOffset = extras.getInt("actualOffset");
		}
		if (absolutePath == null && getIntent().getData() != null) {
			absolutePath = getIntent().getData().getPath();
			realPath = absolutePath;
		}
		// 小写
		int nLast = absolutePath.lastIndexOf('.');
        fileExtension = nLast >= 0 ? absolutePath.toLowerCase().substring(nLast) : fileExtension;
		
		handler = new ViewerLoadHandler(this, (byte) 0);
		favoriteManager = new FavoriteDatabase();
		handler.sendMessageDelayed(Message.obtain(handler, 4, new Integer(0)), 700);
		handler.sendEmptyMessage(2);
    }
	
	protected void openRarEntry(boolean doScroll, int jumpState, int startState) {
		// Does nothing without an archive path, and launches nothing without a pending chapter;
		// hideWaiting still runs in that case.
		if (compressFilePath != null) {
			Intent intent = new Intent(this, TextViewerActivity.class);
			if(pendingChapterName != null) {
				// For zip archives only the last path segment becomes chapterName; rar keeps the
				// full entry name.
				if (compressFilePath.endsWith(".zip")) {
					chapterName = pendingChapterName.substring(pendingChapterName.lastIndexOf("/") + 1);
				} else {
					chapterName = pendingChapterName;
				}
				if (AppUtils.endsWithResourceSuffix(pendingChapterName, R.array.fileEndingText)) {
					Bundle bundle = new Bundle();
					bundle.putString("from", "RARBrowser");
					bundle.putBoolean("key_auto_scroll", doScroll);
					bundle.putInt("key_auto_playbook", startState);
					bundle.putInt("key_jump_state", jumpState);
					bundle.putString("absolutePath", compressFilePath);
					bundle.putString("chapterName", chapterName);
					// The saved position is loaded only for a plain open, meaning auto-play state
					// 0 and no auto-scroll.
					if (startState == 0 && !doScroll && chapterName != null) {
		            	FavoriteDatabase fav = new FavoriteDatabase();
	                    fav.openDatabase();
	                    Cursor cursor = fav.queryHistoryByChapter(compressFilePath, chapterName);
	                    if(cursor != null && cursor.getCount() > 0){
	            	        cursor.moveToFirst();
	            	        bundle.putLong("location", cursor.getLong(2));
	            	        bundle.putInt("sectOffset", cursor.getInt(3));
	            	        cursor.close();
		            	} else if(cursor != null) {
		            		cursor.close();
		            	}
					    fav.close();
					}
					bundle.putStringArrayList("filePathList", filePathList);
					bundle.putInt("filePosition", filePosition);
					bundle.putString("compressFileAbsolutePath", compressFilePath);
					bundle.putStringArrayList("fileList", fileList);
					bundle.putInt("chapterIndex", chapterIndex);
					bundle.putStringArrayList("compressEntryIdList", compressEntryIds);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1000);
				} else if (AppUtils.endsWithResourceSuffix(pendingChapterName, R.array.fileEndingHTML)) {
					Bundle bundle = new Bundle();
					bundle.putString("from", "RARBrowser");
					bundle.putBoolean("key_auto_scroll", doScroll);
					bundle.putInt("key_auto_playbook", startState);
					bundle.putInt("key_jump_state", jumpState);
					bundle.putString("absolutePath", compressFilePath);
					bundle.putString("chapterName", chapterName);
					if (chapterName != null) {
				    	try {
				    		favoriteManager.openDatabase();
					    	// HTML entries get a fresh zero-position history row before the viewer
					    	// starts; a failure there is only logged.
					    	favoriteManager.saveHistory(compressFilePath, "", 0, chapterName);
				    	} catch (Exception e) {
                        	Logger.error(e);
				    	} finally {
				    		favoriteManager.close();
				    	}
					}
					bundle.putStringArrayList("filePathList", filePathList);
					bundle.putInt("filePosition", filePosition);
					bundle.putString("compressFileAbsolutePath", compressFilePath);
					bundle.putStringArrayList("fileList", fileList);
					bundle.putInt("chapterIndex", chapterIndex);
					bundle.putStringArrayList("compressEntryIdList", compressEntryIds);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1000);
				} else if (AppUtils.endsWithResourceSuffix(pendingChapterName, R.array.fileEndingImage)) {
					// Image entries are extracted to temp first; a zip uses the numeric entry id
					// at filePosition, while rar extracts by name and maps backslashes to the
					// platform separator.
					String entryName = filePathList.get(filePosition);
					int curChapterIndex = -1;
					String imagePath;
					if (compressFilePath.endsWith(".zip")) {
						curChapterIndex = Integer.parseInt(compressEntryIds.get(filePosition));
						ZipCompressFile zipFile = (ZipCompressFile) compressFileCache.getCompressFile(compressFilePath);
						try {
							zipFile.extractIndexAsTempFile(entryName, curChapterIndex);
						} catch (IOException e) {
						    e.printStackTrace();
							Toast.makeText(this, getString(R.string.unzip_fail), Toast.LENGTH_LONG).show();
							finish();
							return;
					    }
						imagePath = StorageUtils.resolveExistingPath("/temp/" + filePathList.get(filePosition));
					} else {
						try {
							compressFileCache.getCompressFile(compressFilePath).extractEntry(entryName, false);
						} catch (Exception e) {
							Toast.makeText(this, getString(R.string.unzip_fail), Toast.LENGTH_LONG).show();
							finish();
							return;
						}
						imagePath = StorageUtils.resolvePath("/temp/" + entryName.replace("\\", File.separator));
					}
					Intent in = new Intent(getBaseContext(), VipImage.class);
					Bundle bundle = new Bundle();
					bundle.putString("absolutePath", imagePath);
					bundle.putString("from", "RARBrowser");
					bundle.putStringArrayList("filePathList", filePathList);
					bundle.putInt("filePosition", filePosition);
					bundle.putInt("chapterIndex", curChapterIndex);
					bundle.putString("chapterName", pendingChapterName);
					bundle.putString("compressFileAbsolutePath", compressFilePath);
					bundle.putStringArrayList("compressEntryIdList", compressEntryIds);
					bundle.putStringArrayList("fileList", fileList);
					in.putExtras(bundle);
					startActivityForResult(in, 1000);
				}
			}
			hideWaiting();
		}
	}

	/**
	 * Static shared value; resolveContentPath clears it when opening an EPUB fails.
	 */
	public static String epubLoadError;
}
