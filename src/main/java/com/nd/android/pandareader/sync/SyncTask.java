/*
 * Runs a two-way bookshelf sync. prepare gathers local state (scanned files, shelf entries from
 * the covers database, notes, history, marks); sync passes it to exportData, reads the code and
 * remote lists from the returned document, merges both sides into local storage, then fetches or
 * deletes book files to match. Cached lists stay in fields until reset clears them. One
 * ProgressReporter, its scale reassigned per phase, maps each phase onto the bar above
 * progressBase, and cancellation is a flag polled between steps.
 */
package com.nd.android.pandareader.sync;

import android.content.Context;

import com.nd.android.pandareader.bookshelf.BookFileFilter;
import com.nd.android.pandareader.bookshelf.BookshelfCache;
import com.nd.android.pandareader.bookshelf.CoversDbHelper;
import com.nd.android.pandareader.bookshelf.ShelfItem;
import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpMethod;
import com.nd.android.pandareader.favorite.model.BookItem;
import com.nd.android.pandareader.favorite.model.FavoriteItem;
import com.nd.android.pandareader.favorite.model.HistoryItem;
import com.nd.android.pandareader.fileutil.FileUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.StringUtils;
import com.nd.android.pandareaderlib.util.codec.FileDigester;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 执行同步
 */
public final class SyncTask {
	private SyncHelper helper = null;
	
	private Context context = null;
	
	private CoversDbHelper shelfDb = null;
	
	/**
	 * Static, so the scanned list is shared by every SyncTask; reset on any instance clears it for
	 * all, and prepare rescans only when it is null.
	 */
	private static 	ArrayList<File> localFiles = null;
		
	private ArrayList<ShelfItem> localShelf = null;
	
	private ArrayList<BookItem> localLabels = null;
	
	private ArrayList<FavoriteItem> localMarks = null;
	
	private ArrayList<HistoryItem> localHistory = null;
	
	private ArrayList<ShelfItem> remoteShelf = null;
	
	private ArrayList<BookItem> remoteLabels = null;
	
	private ArrayList<FavoriteItem> remoteMarks = null;
	
	private ArrayList<HistoryItem> remoteHistory = null;
	
	/** 用来存放下载失败的文件 */
	private ArrayList<String> failedFiles = null;
	
	/**
	 * Once true, prepare skips all loading until reset clears it.
	 */
	private boolean prepared = false;
	
	/**
	 * Parsed through the covers database from the reply's lastupdatetime; keeps its old value when
	 * the reply has none or "0".
	 */
	private long lastUpdateTime = 0;
	
	/**
	 * Overall percent where the current phase starts; ProgressReporter adds scale * progress / 100
	 * to it.
	 */
	int progressBase = 0;
	
	/**
	 * Read through ProgressReporter.owner during long steps; set by cancel and cleared by
	 * beginStep.
	 */
	boolean cancelled = false;
	
	private DownloadListener listener = null;
	
	/**
	 * Reused for every phase, so its scale must be set before each hand-off or it keeps the
	 * previous phase's width.
	 */
	private ProgressReporter progressReporter = new ProgressReporter(this);
	
	private BookFileFilter config;
	
	/**
	 * maxFileSize goes to the helper and is the size limit for hashing local copies in syncFiles
	 * and for getLocalFiles.
	 */
	public SyncTask(Context context, BookFileFilter filter, long maxFileSize) {
		config = filter;
		helper = new SyncHelper();
		this.context = context;
		prepared = false;
		helper.setMaxFileSize(maxFileSize);
	}
	
	/**
	 * Exports only the shelf (mode 4, other lists null) without per-item progress and parses the
	 * reply into a SyncResult; returns null on cancel and reuses cached lists if prepare already
	 * ran.
	 */
	public final SyncResult uploadData(){
		SyncResult result = null;
		
		beginStep();
		
		SyncDocumentBuilder builder = new SyncDocumentBuilder();
		
		prepare(false);
		
		reportProgress(10, true);
		
		if (!checkCancelled())
			return null;
		
		Document doc = builder.exportData(4, localShelf, null, null, null, null);
		Logger.debug("$$  **** uploaddata document!!! ****");
		if (!checkCancelled()) 
			return null;
		
		result = helper.parseSyncResult(doc, localShelf);
				
		return result;
	}
	
	/**
	 * 同步方法
	 */
	public final int sync(){
		
		/* 如果已经被取消 */
		if (cancelled) 
			return 1;
		
		// Returns 1 on cancel, 3 for a bad reply, 0 when space is short, 7 if localShelf vanished
		// mid-download, otherwise 10 when all files were handled or 5.
		beginStep();
		
		progressBase = 0;
		
		int result = 0;
		
		SyncDocumentBuilder builder = new SyncDocumentBuilder();
		// Base is 0 and prepare sets scale 10, so building the shelf list fills 0–10.
		prepare(true);
		
		if (!checkCancelled()) 
			return 1;
		long timestamp = System.currentTimeMillis();
		reportProgress(10, true);
		
		// Export progress maps onto 10–37: base 10 plus 27 * p / 100.
		progressReporter.scale = 27;
		Document doc = builder.exportData(0, localShelf, localHistory, 
			localMarks, localLabels, progressReporter);
		
		/* 如果已经被取消 */
		if (!checkCancelled()) 
			return 1;
		
		reportProgress(progressBase + 27, true);
		
		// Keeps each phase on screen for at least 10 ms per percent, here 270 ms since the last
		// stamp.
		timestamp = throttle(27, timestamp);
		
		Node codeNode;
		// A missing reply, missing code or code other than 0 drops all cached lists and returns 3;
		// a non-numeric code makes Integer.valueOf throw NumberFormatException.
		if (doc == null || doc.getElementsByTagName("code").item(0) == null
				|| (codeNode = doc.getElementsByTagName("code").item(0).getFirstChild()) == null
				|| Integer.valueOf(codeNode.getNodeValue()).intValue() != 0) {
			reset();
			reportProgress(100, true);
			return 3;
		}
		
		/* 如果已经被取消 */
		if (!checkCancelled()) 
			return 1;
		
		String updateTime = SyncHelper.getElementText(
				(Element) doc.getElementsByTagName("lastupdatetime").item(0), "lastupdatetime", "0");
		if (!StringUtils.isEmpty(updateTime) && !updateTime.equals("0")) {
			lastUpdateTime = shelfDb.parseTime(updateTime);
		}
		remoteShelf = SyncHelper.parseBookshelf(doc.getElementsByTagName("shelflist"));
		remoteHistory = SyncHelper.parseFavoriteBooks(doc.getElementsByTagName("history"));
		remoteMarks = SyncHelper.parseFavoriteItems(doc.getElementsByTagName("mark"));
		remoteLabels = SyncHelper.parseBookNotes(doc.getElementsByTagName("label"));
        
        /* 如果已经被取消 */
		if (!checkCancelled()) 
			return 1;
        
        // Base moves to 42; the merge below then spans 42–50 with scale 8.
        reportProgress(progressBase + 5, true);
        
        timestamp = throttle(5, timestamp);
        
        progressReporter.scale = 8;
		ProgressReporter progress = progressReporter;
		/* 合并本地与远程数据，每一步之后检查是否被取消 */
		merge:
		if (progress == null || !progress.owner.cancelled) {
			SyncHelper.updateBookFiles(localShelf, shelfDb, true);
			if (progress != null) {
				progress.owner.checkpoint();
				progress.advance(10);
				if (progress.owner.cancelled)
					break merge;
			}
			SyncHelper.updateBookFiles(remoteShelf, shelfDb, false);
			if (progress != null) {
				progress.owner.checkpoint();
				progress.advance(30);
				if (progress.owner.cancelled)
					break merge;
			}
			SyncHelper.saveFavoriteBooks(localHistory, true);
			if (progress != null) {
				progress.owner.checkpoint();
				progress.advance(40);
				if (progress.owner.cancelled)
					break merge;
			}
			SyncHelper.saveFavoriteItems(context, localMarks, true);
			if (progress != null) {
				progress.owner.checkpoint();
				progress.advance(50);
				if (progress.owner.cancelled)
					break merge;
			}
			SyncHelper.saveBookNotes(context, localLabels, true);
			if (progress != null) {
				progress.owner.checkpoint();
				progress.advance(60);
				if (progress.owner.cancelled)
					break merge;
			}
			SyncHelper.saveFavoriteBooks(remoteHistory, false);
			if (progress != null) {
				progress.owner.checkpoint();
				progress.advance(80);
				if (progress.owner.cancelled)
					break merge;
			}
			SyncHelper.saveFavoriteItems(context, remoteMarks, false);
			if (progress != null) {
				progress.owner.checkpoint();
				progress.advance(90);
				if (progress.owner.cancelled)
					break merge;
			}
			SyncHelper.saveBookNotes(context, remoteLabels, false);
			if (progress != null) {
				progress.advance(100);
			}
		}
		
		/* 如果已经被取消 */
		if (!checkCancelled())
			return 1;
		
		timestamp = throttle(8, timestamp);
		
		reportProgress(progressBase + 8, true);
		
		String path = StorageUtils.getStorageDir();
		// Space needed is the sum of lastReadTime over remote items with state 0, the ones the
		// file phase fetches; when short, a toast shows and 0 is returned with caches kept.
		long preFreeSize = 0;
		if (remoteShelf != null) {
			for (ShelfItem item : remoteShelf) {
				if (item.state == 0) {
					preFreeSize += item.lastReadTime;
				}
			}
		}
		
		if (!FileUtils.hasEnoughSpace(path, preFreeSize)){
			ToastHelper.showShort(R.string.syn_space_error);
			return result;
		}
		
		progressReporter.scale = 47;
		// File phase spans 50–97; 1 and 7 return without importing records or reset, and any code
		// but 10 becomes 5.
		result = syncFiles(remoteShelf, progressReporter);
		if (result == 1 || result == 7)
			return result;
		result = (result == 10) ? 10 : 5;
		// Records are imported only after the file phase, then caches are dropped so the next run
		// reloads.
		BookshelfCache.importRecords(remoteShelf, shelfDb);
        reset();
        
        timestamp = throttle(97, timestamp);
        reportProgress(100, true);
 
		return result;
	}
	
	public final ArrayList<String> getFailedFiles() {
		return this.failedFiles;
	}
	
	/**
	 * Sleeps until at least count * 10 ms have passed since timestamp and returns the time read
	 * before sleeping, so the sleep counts toward the next phase; e.g. count 27 with 100 ms used
	 * sleeps 170 ms. An interrupt is logged and ends the wait early.
	 */
	private static long throttle(float count, long timestamp) {
		long current = System.currentTimeMillis();
		long used = current - timestamp;
		int wait = (int)count * 10;
		if (used < wait) try {
			Thread.sleep(wait - used);
		} catch (Exception e) {
			Logger.error(e);
		}
		return current;
	}
	
	public final long getLastUpdateTime() {
		return this.lastUpdateTime;
	}
	
	public final long getMaxFileSize() {
		return helper.getMaxFileSize();
	}
	
	/**
	 * Files from the last scan that still exist and are at least the max size, the ones syncFiles
	 * never hashes; empty before any scan or after reset.
	 */
	public final ArrayList<File> getLocalFiles() {
		ArrayList<File> result = new ArrayList<File>();			
		if (localFiles == null || localFiles.isEmpty()) {
			return result;
		}
		for (File file : localFiles) {
			if (file.exists() && file.length() >= helper.getMaxFileSize()) {
				result.add(file);
			}
		}
		return result;
	}
	
	/**
	 * For each state-0 remote item inside the storage dir, makes the local file match its summary
	 * digest by copying a local shelf file with that digest, reusing a file whose hash matches, or
	 * downloading from title; then deletes files of state-1 items. Returns 10, or 5 if anything
	 * failed, 1 on cancel, 7 if localShelf is null after a download.
	 */
	private int syncFiles(ArrayList<ShelfItem> files, ProgressReporter progress){
		beginStep();
		int result = 10;
		// Cleared each run, so getFailedFiles reports only this run and stays null when nothing
		// failed.
		failedFiles = null;
		if (files != null){ /* 直接下载远程的文件 */
			int count = files.size();
			
			for (int j=0; j<count; ++j) {
				ShelfItem item = files.get(j);
				// Paths resolving outside the storage directory are skipped, for fetch and delete
				// alike.
				if (item.state == 0 && isInStorageDir(item.coverPath)){
					boolean hasFile = false;
					String digest = item.summary;
					String originPath = item.coverPath;
					
					File target = new File(StorageUtils.getStorageDir() + originPath);
					if (target.isDirectory()) {
						hasFile = target.mkdirs();
					} else {
						// First source: a local shelf entry with the same non-empty digest whose
						// file exists, copied unless it already is the target.
						if (localShelf != null) {
							for (ShelfItem shelfItem : localShelf) {
								if (StringUtils.isEmpty(shelfItem.summary)) {
									;
								} else if (shelfItem.summary.equals(digest)) {
									File f = new File(StorageUtils.getStorageDir() + shelfItem.coverPath);
									if (f.exists()) {
										if (!f.getAbsoluteFile().equals(target.getAbsoluteFile())) {
											SyncHelper.copyFile(f, target);
										}
										hasFile = true;
										break;
									}
								}
							}
						}
						
						if (!hasFile) {
							// Second source: the target, or the path resolvePath gives; it is
							// hashed only when below the max size, so larger files never count as
							// present.
							File existing = target.exists() ? target : new File(StorageUtils.resolvePath(originPath));
							String hash;
							if (existing.exists()
									&& existing.length() < helper.getMaxFileSize()
									&& (hash = new FileDigester().hashFile(existing.getPath())) != null
									&& hash.equals(digest)) {
								hasFile = true;
								if (!existing.equals(target)) {
									SyncHelper.copyFile(existing, target);
								}
							} else {
								// deleteOnExit only schedules removal at VM exit; the file stays
								// for now.
								target.deleteOnExit();
							}							
						}
					}
					if (!hasFile) {
						Logger.debug("sync add file: " + item.coverPath);
						
						target = new File(StorageUtils.getStorageDir() + item.coverPath);
						// With lastReadTime 0 the target is created as a directory; a non-zero
						// lastReadTime with no title only logs, since there is no URL.
						if (StringUtils.isEmpty(item.title) || item.lastReadTime == 0){
							if (item.lastReadTime == 0) {
								if (!target.exists() && !target.mkdirs()) {
									if (failedFiles == null) {
										failedFiles = new ArrayList<String>();
									}
									// Only the name after the last '/' is kept, e.g. books/a.txt
									// gives a.txt.
									int index = item.coverPath.lastIndexOf('/');
									if (index == -1) {
										failedFiles.add(item.coverPath);
									} else {
										failedFiles.add(item.coverPath.substring(index + 1));
									}
									result = 5;
								}								
							} else {
								Logger.debug(item.coverPath + " downloadURL not exist!");
							}
						} else {
							// If a stale target cannot be deleted, the item is skipped with no
							// failure recorded and no progress step.
							if (target.exists() && !target.delete()){
								continue;
							}
							
							ResultMessage rm = null;
							
							if (target.getParentFile().exists() || target.getParentFile().mkdirs()) {
								rm = NetworkClients.create(HttpMethod.get)
									 .requestWithRetry(item.title, StorageUtils.getStorageDir() + item.coverPath, true, -1);
							}
							
							if (rm != null && rm.getCode() == 0){
								if (localShelf != null){
									// Later remote items with the same digest can now copy this
									// file instead of downloading it again.
									localShelf.add(item);	
								} else {
									Logger.debug("thread error!");
									return 7;
								}
							}
							else {
								System.gc();
								target.delete();
								Logger.debug("download error! url: " + item.title);
								if (failedFiles == null) {
									failedFiles = new ArrayList<String>();
								}
								int index = item.coverPath.lastIndexOf('/');
								if (index == -1) {
									failedFiles.add(item.coverPath);
								} else {
									failedFiles.add(item.coverPath.substring(index + 1));
								}
								result = 5;
								// Skips this item's progress step and cancel check.
								continue;
							}
						}
					}
				}
				
				if (progress != null) {
					progress.owner.checkpoint();
					// The fetch pass uses 0–80 of the phase: with 5 items, j = 1 gives 32, shown
					// as 50 + 47 * 32 / 100 = 65 overall.
					progress.advance((int) (80.0F * (j + 1) / count));
					
					/* 如果已经被取消 */
					if (progress.owner.cancelled) 
						return 1;
				}
			}
			
			/* 删除取消收藏的文件 */
			for (ShelfItem item : files) {
				if (progress != null) {
					progress.owner.checkpoint();
					
					/* 如果已经被取消 */
					if (progress.owner.cancelled) 
						return 1;
				}
				
				// Deletion removes the whole file or directory tree of each state-1 item.
				if (item.state == 1 && isInStorageDir(item.coverPath)) {
					Logger.debug("sync delete file: " + item.coverPath);
					
					File file = new File(StorageUtils.getStorageDir() + item.coverPath);
					if (file.exists()) {
						FileUtils.deleteRecursively(file);
					}
				}
			}
			
			if (progress != null) {
				progress.advance(100);
			}
		}else{
			// With no remote list the phase waits ten 40 ms steps, moving the phase to 10 percent,
			// and returns 10 unless cancelled.
			for (int i=1; i<=10; i++){
				try {
					Thread.sleep(40);
				} catch (Exception e) {
					Logger.error(e);
				}
				
				if (progress != null) {
					progress.owner.checkpoint();
					
					progress.advance(i);
					
					/* 如果已经被取消 */
					if (progress.owner.cancelled) {
						result = 1;
						break;
					}
				}
			}
		}

		return result; 
	}
	
	/**
	 * Compares canonical paths, so ../ segments and symbolic links are resolved; the
	 * separator-ended prefix stops a sibling like /data/books2 matching root /data/books. An
	 * IOException counts as outside.
	 */
	private static boolean isInStorageDir(String relativePath) {
		String base = String.valueOf(StorageUtils.getStorageDir());
		try {
			String root = new File(base).getCanonicalPath();
			String target = new File(base + relativePath).getCanonicalPath();
			String prefix = root.endsWith(File.separator) ? root : root + File.separator;
			return target.equals(root) || target.startsWith(prefix);
		} catch (IOException e) {
			Logger.error(e);
			return false;
		}
	}
	
	/**
	 * failedFiles, lastUpdateTime, cancelled and the listener are kept.
	 */
	public final void reset(){
		prepared = false;
		localFiles = null;
		shelfDb = null;
		localShelf = null;
		localLabels = null;
		localMarks = null;
		localHistory = null;
		remoteLabels = null;
		remoteMarks = null;
		remoteShelf = null;
		remoteHistory = null;
	}
	
	/**
	 * 准备工作
	 */
	private void prepare(boolean reportsProgress) {
		// Loads only what is still null; the database and file scan come first because
		// buildBookList reads both, and it gets the reporter only when reportsProgress is true.
		if (!prepared) {
			if (shelfDb == null) {
				shelfDb = new CoversDbHelper(context);
			}
			if (localFiles == null) {
				localFiles = new ArrayList<File>();
				helper.scanFiles(StorageUtils.getStorageDir(), localFiles, config);				
			}
			if (localShelf == null) {
				progressReporter.scale = 10;
		        localShelf = helper.buildBookList(shelfDb.loadAllCovers(), 
		            shelfDb, localFiles, reportsProgress ? progressReporter : null);
			}
			if (localLabels == null) {
				localLabels = SyncHelper.loadBookNotes();
			}
			if (localHistory == null) {
				localHistory = SyncHelper.loadFavoriteBooks();
			}
			if (localMarks == null) {
				localMarks = SyncHelper.loadFavoriteItems();
			}
		}
		
        prepared = true;
	}
	
	//*****************************************
	//********** 同步状态报告相关代码 **********
	//*****************************************
	
	public final void setListener(DownloadListener listener) {
		this.listener = listener;
	}
	
	/**
	 * true starts a new phase at this value; ProgressReporter passes false so its values stay
	 * relative to the same base.
	 */
	void reportProgress(int progress, boolean updatesBase) {
		if (updatesBase) {
			progressBase = progress;
		}
		if (listener != null) {
			listener.onProgress(progress);
		}
	}
	
	/**
	 * 通知监听器并重置取消标志
	 */
	private void beginStep(){
		// A cancel made before a step starts is dropped here; sync checks the flag before calling
		// this, uploadData does not.
		if (listener != null) {
			listener.onFinish(); 
		}
		cancelled = false;
	}
	
	/**
	 * 检查步骤是否被取消
	 * 
	 * 每调用一次，会回调一次监听器
	 */
	private boolean checkCancelled() {
		// True means work should go on; false once cancelled.
		checkpoint();
		return !cancelled;
	}
	
	final void checkpoint() {
		if (listener != null) {
			listener.onStart();
		}
	}
	
	/**
	 * 取消同步操作
	 */
	public final void cancel(){
		// Only sets the flag; running work stops at its next check of it.
		cancelled = true;
	}
	
	public final boolean isCancelled() {
		return cancelled;
	}
}
