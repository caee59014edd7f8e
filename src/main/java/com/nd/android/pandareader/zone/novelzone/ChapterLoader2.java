/*
 * Loads a book's chapter catalogue through ChapterCatalog in pages of 20 and numbers each page's
 * chapters by absolute index. It downloads the requested chapter with ChapterDownloader and can
 * hand the following chapters to a background PagePreloadThread. create stores the newest loader
 * in a static field. The preload thread reads this loader's chapters, loadedPage, url and parser,
 * so loadPage fills them before it starts a preload. Static helpers build page URLs, map a chapter
 * to an existing local file, unpack zipped chapters, and open a local file in the text viewer, the
 * zip handler or the image viewer according to its extension.
 */
package com.nd.android.pandareader.zone.novelzone;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.android.pandareader.bookread.book.Book;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookread.vipimage.VipImage;
import com.nd.android.pandareader.browser.compressfile.ZipCompressFile;
import com.nd.android.pandareader.chapterdownload.ChapterDownloader;
import com.nd.android.pandareader.chapterdownload.DownloadResult;
import com.nd.android.pandareader.common.PayUrlBuilder;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.common.request.ImageLoader;
import com.nd.android.pandareader.download.FileDownloader;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.payment.PaymentUrlHelper;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.ResTypeParser;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageLocation;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.Set;

public final class ChapterLoader2
{
	/**
	 * One-based number of the page held in chapters; 0 before any load and after a failed fetch.
	 */
	int loadedPage;
	private SerializableMarker[] items = null;
	/**
	 * Chapters of the page fetched last; PagePreloadThread reads this array directly.
	 */
	ChapterInfo[] chapters = null;
	private int pageCount;
	private boolean endReached;
	/**
	 * Zero-length array used only as the monitor guarding preloadThread across all loaders.
	 */
	private static byte[] lock = new byte[0];
	/**
	 * Most recent loader from create; each call replaces it.
	 */
	private static ChapterLoader2 instance = null;
	String url;
	/**
	 * Absolute index of the chapter requested last; a preload counts its start from it.
	 */
	private int pageIndex;
	String bookId;
	String bookKey;
	String siteId;
	ChapterCatalog parser;
	private FileDownloader downloadTask = null;
	/**
	 * Set while a page is being fetched so that a second fetch is not started meanwhile.
	 */
	private boolean loading = false;
	/**
	 * Key set used by isPaid, loaded on first use; stays null while the request keeps failing.
	 */
	private Set<String> paidKeys;
	/**
	 * Path from a status-6 result that started a preload; otherwise null.
	 */
	private String pendingMessage;
	/**
	 * Static, so a load on any loader cancels the single preload thread being tracked.
	 */
	private static CancellableThread preloadThread;
	
	private ChapterLoader2(String bookId, String url, String siteId, String bookKey)
    {
		this.bookId = bookId;
		this.url = url;
		this.siteId = siteId;
		this.bookKey = bookKey;
		this.parser = new ChapterCatalog();
	}
	
	public static ChapterLoader2 create(String bookId, String url, String siteId, String bookKey)
    {
		instance = new ChapterLoader2(bookId, url, siteId, bookKey);
		return instance;
	}
	
	public static ChapterLoader2 cancel()
    {
		// Returns the loader from the last create, or null if none was made; the method only reads
		// the field.
		return (instance != null) ? instance : null;
	}
	
	private Set<String> loadPaidKeys()
    {
		// Requested on first use only. A failed request logs the error and leaves the field null,
		// so the next call tries again.
		if (this.paidKeys == null){
			try{
				this.paidKeys = PaymentUrlHelper.requestChapterIds(bookId, ResTypeParser.parseResType(this.url), false);
			}catch (Exception e){
				Logger.error(e);
			}
		}
		return this.paidKeys;
	}
	
	public final boolean isPaid(ChapterInfo chapterInfo){
		Set<String> keys = loadPaidKeys();
		// False for a null chapter or when the key set could not be loaded. Otherwise the chapter
		// counts as paid if either its getChapterSize value or its item id is in the set.
		return (chapterInfo != null) && (keys != null) && ((keys.contains(chapterInfo.getChapterSize())) || (keys.contains(chapterInfo.getItemId())));
	}
	
	public static void openFile(Activity activity, String path, int chapterIndex, String siteID, String bookId, String from){
		Intent intent;
		Bundle bundle= new Bundle();
		// Only .txt, .zip and .gif paths are handled, compared case-sensitively; any other path
		// opens nothing.
		if (path.endsWith(".txt"))
		{
			intent = new Intent(activity, TextViewerActivity.class);
			bundle.putString("absolutePath", path);
			FavoriteDatabase dbAdapter = new FavoriteDatabase();
			dbAdapter.openDatabase();
			// A history row for this path restores the reading position from columns 2 and 3;
			// without one the viewer gets no location.
			Cursor cursor = dbAdapter.queryHistory(path);
			if ((cursor != null) && (cursor.getCount() > 0))
	        {
	          cursor.moveToFirst();
	          bundle.putLong("location", cursor.getLong(2));
	          bundle.putInt("sectOffset", cursor.getInt(3));
	        }
	
			// The cursor is closed even when empty, and the database is closed before the viewer
			// starts.
			if (cursor != null)
				cursor.close();
			dbAdapter.close();
			bundle.putString("from", from);
			bundle.putInt("chapterIndex", chapterIndex);
			bundle.putString("siteID", siteID);
			bundle.putString("bookID", bookId);
			intent.putExtra("siteFlag", 1);
			intent.putExtra("ro", true);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			return;
		}
		if (path.endsWith(".zip"))
        {
          try
          {
        	// A null intent or an IOException from the zip handler means nothing is opened.
        	intent = ZipCompressFile.createOpenIntent(activity,path, bundle);
            if (intent == null)
              return;
          }catch (IOException e)
          {
            e.printStackTrace();
            return;
          }
          // Launched for a result with request code 0.
          activity.startActivityForResult(intent, 0);
          return ;
        }
        if (path.endsWith(".gif"))
        {
          // The image viewer receives path, origin and read-only flag as direct extras, and the
          // chapter index and ids through the bundle.
          intent = new Intent(activity, VipImage.class);
          intent.putExtra("absolutePath", path);
          intent.putExtra("from", from);
          intent.putExtra("ro", true);
  		  bundle.putInt("chapterIndex", chapterIndex);
  		  bundle.putString("siteID", siteID);
  		  bundle.putString("bookID", bookId);
  		  intent.putExtra("siteFlag", 1);
  		  intent.putExtras(bundle);
          activity.startActivity(intent);
          return ;
        }

	}
	
	public static void openChapterWithExtras(Activity activity, String path, int chapterIndex, String siteID, String bookId, String from, String primevalUrl, String showMsg, boolean autoScroll, int autoPlaybook, int jumpState)
    {
		Intent intent;
		Bundle bundle = new Bundle();
		// Same dispatch as openFile, but the text branch passes auto-scroll, playback, jump state
		// and the original URL instead of a saved reading position.
		if (path.endsWith(".txt"))
		{
			intent = new Intent(activity, TextViewerActivity.class);
			bundle.putString("absolutePath", path);
			bundle.putBoolean("key_auto_scroll", autoScroll);
			bundle.putInt("key_auto_playbook", autoPlaybook);
			bundle.putString("from", from);
			bundle.putInt("chapterIndex", chapterIndex);
			bundle.putString("siteID", siteID);
			bundle.putString("bookID", bookId);
			bundle.putString("key_primeval_url", primevalUrl);
			bundle.putInt("key_jump_state", jumpState);
			
			intent.putExtra("siteFlag", 1);
			intent.putExtra("ro", true);
			intent.putExtra("returnMsg", showMsg);
			intent.putExtras(bundle);
			// When the caller is already the text viewer, it reloads itself from the new intent
			// instead of starting another viewer.
			if(activity != null && activity instanceof TextViewerActivity){	
			    ((TextViewerActivity)activity).restoreFromIntent(null,intent);
			}else{
			    activity.startActivity(intent);
			}
		}else if (path.endsWith(".zip"))
        {
          try
          {
        	intent = ZipCompressFile.createOpenIntent(activity,path,bundle);
            if (intent == null)
              return;
          }catch (IOException e)
          {
            e.printStackTrace();
            return;
          }
          activity.startActivityForResult(intent, 0);
          return ;
        }else if (path.endsWith(".gif"))
        {
          intent = new Intent(activity, VipImage.class);
          intent.putExtra("absolutePath", path);
          intent.putExtra("from", from);
          intent.putExtra("ro", true);
  		  bundle.putInt("chapterIndex", chapterIndex);
  		  bundle.putString("siteID", siteID);
  		  bundle.putString("bookID", bookId);
  		  bundle.putString("key_primeval_url", primevalUrl);
  		  intent.putExtra("siteFlag", 1);
  		  intent.putExtras(bundle);
          activity.startActivity(intent);
          return ;
        }
	}
	
	/**
	 * 打开本地章节文件
	 * 
	 * @param activity
	 * @param path
	 */
	public static void openChapterFile(Activity activity, String path, int chapterIndex, String siteID, String bookId, String from, String primevalUrl, boolean autoScroll, int jumpState, int autoPlaybook) {
		Intent intent;
		Bundle bundle= new Bundle();
		// Unlike the two methods above, this one also opens .NDE chapter files in the text viewer.
		if (path.endsWith(".txt") || path.endsWith(".NDE"))
		{
			intent = new Intent(activity, TextViewerActivity.class);
			bundle.putString("absolutePath", path);
			bundle.putBoolean("key_auto_scroll", autoScroll);
			bundle.putInt("key_auto_playbook", autoPlaybook);
			bundle.putInt("key_jump_state", jumpState);
			bundle.putString("from", from);
			bundle.putInt("chapterIndex", chapterIndex);
			bundle.putString("siteID", siteID);
			bundle.putString("bookID", bookId);
			bundle.putString("key_primeval_url", primevalUrl);
			intent.putExtra("siteFlag", 1);
			intent.putExtra("ro", true);
			intent.putExtras(bundle);

			// When shouldShowTextHint is true, the caller is cast to TextViewerActivity, so in
			// that case it must be one or a ClassCastException follows.
			if(com.nd.android.pandareader.util.AppUtils.shouldShowTextHint(activity, autoPlaybook)){
				((TextViewerActivity)activity).restoreFromIntent(null,intent);
			}else{
				activity.startActivity(intent);
			}

		}else if (path.endsWith(".zip"))
        {
          try
          {
        	intent = ZipCompressFile.createOpenIntent(activity,path,bundle);
            if (intent == null)
              return;
          }catch (IOException e)
          {
            e.printStackTrace();
            return;
          }
          activity.startActivityForResult(intent, 0);
          return ;
        }else if (path.endsWith(".gif"))
        {
          intent = new Intent(activity, VipImage.class);
          intent.putExtra("absolutePath", path);
          intent.putExtra("from", from);
          intent.putExtra("ro", true);
  		  bundle.putInt("chapterIndex", chapterIndex);
  		  bundle.putString("siteID", siteID);
  		  bundle.putString("bookID", bookId);
  		  bundle.putString("key_primeval_url", primevalUrl);
  		  intent.putExtra("siteFlag", 1);
  		  intent.putExtras(bundle);
          activity.startActivity(intent);
          return ;
        }
	}
	

	
	public synchronized DownloadResult loadPage(Activity activity, int index, boolean waitForResult, boolean showAfterLoad, boolean paid, boolean preloadNext, ImageLoader imageLoader)
    {
		// Any running preload is cancelled first. Its loop checks the flag before each chapter, so
		// it stops before starting its next download.
		synchronized(lock){
			if (preloadThread != null){
				preloadThread.cancel();
				preloadThread = null;
			}
		}
		this.pageIndex = index;
		// Pages are one-based and hold 20 chapters each: index 45 gives page 3 and position 5
		// within it.
		int page = index / 20 + 1;
		int indexInPage = index % 20;

		// A fetch happens only when the page differs from the one held; otherwise the chapters
		// already loaded are reused and renumbered.
		if (page != this.loadedPage && !loading){
			loading = true;

	
	
				// With no URL, or for site 11, a VIP URL for this page is built and stored back
				// into url, so later calls and the preload use it.
				if (TextUtils.isEmpty(url) || "11".equals(siteId)) {
					this.url = PayUrlBuilder.buildVipBookUrl(this.bookId, this.bookKey, this.siteId, page);
	
				}
				
				StringBuffer buffer = new StringBuffer(this.url);
				// A pi or ps already present in the URL is kept unchanged; show=binary is
				// requested through appendParamIfAbsent.
				if ((buffer.indexOf("&pi=") < 0) && (buffer.indexOf("?pi=") < 0))
					UrlUtils.appendParamIfAbsent(buffer, "pi", new String[]{page+""});
				
				if ((buffer.indexOf("&ps=") < 0) && (buffer.indexOf("?ps=") < 0))
					UrlUtils.appendParamIfAbsent(buffer, "ps", new String[]{"20"});
				
				UrlUtils.appendParamIfAbsent(buffer, "show", new String[]{"binary"});
				String str = buffer.toString();
				// Parser errors are logged and handled as a failed fetch, so the flow still
				// reaches the reset of loading below.
				try{
					this.chapters = this.parser.loadChapters(str, this.bookId, this.bookKey);
				}catch (Exception e){
					Logger.error(e);
					this.chapters = null;
				}
				// loadedPage advances only on success; a failed fetch leaves chapters null and
				// clears loadedPage.
				if (this.chapters != null)
					this.loadedPage = page;
				else
					this.loadedPage = 0;
				// The total count and the finished flag are copied from the parser even after a
				// failed fetch.
				this.pageCount = this.parser.getTotalCount();
				this.endReached = this.parser.isFinished();
				loading = false;
		}

		// Without waiting, nothing is downloaded on this thread: at most a preload is started, and
		// null is returned.
		if (!waitForResult){
			if (this.chapters != null){
				// Both branches give index - indexInPage + i, so for index 45, chapter 0 becomes
				// 40 and chapter 7 becomes 47. The page number is stored as the price type and the
				// book key as the cover URL.
				for (int i = 0; i <= (this.chapters.length - 1); i++){
					this.chapters[i].setBookId(this.bookId);
					this.chapters[i].setCoverUrl(this.bookKey);
					this.chapters[i].setPriceType(page);
					if(i <= indexInPage)
						this.chapters[i].setChapterIndex(index - (indexInPage - i));
					else
						this.chapters[i].setChapterIndex(i - indexInPage + index);
				}
				// A position past the end of a short page, such as position 5 on a page of 3,
				// returns null without a preload.
				if (indexInPage >= this.chapters.length)
					return null;
				
				ChapterDownloader d = new ChapterDownloader(activity, ResTypeParser.parseResType(this.url));
				// Passing one less than pageIndex makes the preload's first chapter the requested
				// one itself, since the preload handles start + 1 onward.
				if ((preloadNext) || (paid))
					startPreload(d, showAfterLoad, this.pageIndex - 1, imageLoader);
				}
			return null;
		}
	
			// When waiting, the same numbering is applied and the requested chapter is downloaded
			// synchronously.
			if (this.chapters != null){
				for (int i = 0; i <= (this.chapters.length - 1); i++){
					this.chapters[i].setBookId(this.bookId);
					this.chapters[i].setCoverUrl(this.bookKey);
					this.chapters[i].setPriceType(page);
					if(i <= indexInPage)
						this.chapters[i].setChapterIndex(index - (indexInPage - i));
					else
						this.chapters[i].setChapterIndex(i - indexInPage + index);
				}
				
				if (indexInPage > this.chapters.length - 1){
					pendingMessage = null;
					return null;
				}
				
				ChapterDownloader downloader = new ChapterDownloader(activity, ResTypeParser.parseResType(this.url));
				DownloadResult result = downloader.downloadChapter(this.parser, this.chapters, index, showAfterLoad, imageLoader);
				result.setPaying(preloadNext);
				// A preload starts only for a status-6 result of a preload or paid request, and it
				// begins at the chapter after the one just downloaded.
				if ((result.getStatus() == 6) && ((preloadNext) || (paid))){
					pendingMessage = result.getPath();
					startPreload(downloader, showAfterLoad, this.pageIndex, imageLoader);
				}else{
					this.pendingMessage = null;
				}
				return result;	
			}
			// Null when the fetch failed and no chapters are held.
			return null;
		}

	private void startPreload(ChapterDownloader d, boolean showAfterLoad, int start, ImageLoader indexCallback) {
		synchronized(lock){
			// The previous thread was already cancelled at the start of loadPage, so this only
			// replaces the tracked one.
			preloadThread = new PagePreloadThread(this,start,d,showAfterLoad,indexCallback);
			preloadThread.start();			
		}
	}
	
	public ChapterInfo[] getChapters(){
		return chapters;
	}
	
	public int getLoadedPage(){
		return loadedPage;
	}

	public String getBookKey(){
		return bookKey;
	}

	public String getBookId(){
		return bookId;
	}

	public int getPageCount(){
		return pageCount;
	}

	public boolean isEndReached(){
		return endReached;
	}
	
	public String getUrl(){
		return url;
	}
	
	public void setCurrentIndex(int index){
		// Changes only the requested index, not the loaded page or chapters.
		this.pageIndex= index;
	}
	
	
	/**
	 * 获取本地指定章节信息的有效路径
	 * 
	 * @param chapterInfo
	 * @return
	 */
	public synchronized static String buildLocalPath(ChapterInfo chapterInfo)
	{
		String path = null;
		// A null chapter gives a null path.
		if ((chapterInfo != null)) {
			String bookId = chapterInfo.getBookId();
			String coverUrl = chapterInfo.getCoverUrl();
			
			// The cover URL, which loadPage fills with the book key, takes precedence over the
			// book id as the folder name.
			if(!TextUtils.isEmpty(coverUrl)){
				bookId = coverUrl;
			}
			
			bookId = AppUtils.unescapeString(bookId);
			StringBuilder sb = new StringBuilder("/download/");
			sb.append(bookId);

				String title = chapterInfo.getChapterTitle();
			
				// A title ending in .gif is used as it is; any other title gets ChapterInfo's
				// archive extension appended.
				if(!title.endsWith(".gif"))
					title = title + ChapterInfo.getArchiveExtension();
				sb.append(File.separator).append(title);
			
			path = sb.toString();
			
			// The result is null unless a matching file exists on storage.
			path = resolveLocalFile(path);
		}
		return path;
	}
	
	/**
	 * 根据实际存在的文件名确定其最终文件名
	 * 
	 * @param filePath
	 * @return
	 */
	public synchronized static String resolveLocalFile(String filePath) {
		// For a .zip path, only the unpacked .txt and then .gif variants are checked, not the
		// archive itself: /download/b/c1.zip yields /download/b/c1.txt if that file exists. The
		// returned path stays relative; only the existence check resolves it.
		if (filePath.endsWith(".zip")) {
			String newPath = filePath.replace(".zip", ".txt");

			if (new File(StorageUtils.resolvePath(newPath)).exists()) {
				return newPath;
			}

			newPath = filePath.replace(".zip", ".gif");
			if (new File(StorageUtils.resolvePath(newPath)).exists()) {
				return newPath;
			}
		} else {
			if (new File(StorageUtils.resolvePath(filePath)).exists()) {
				return filePath;
			}
		}

		return null;
	}
	
	
  public static String buildPageUrl(String oldUrl, Book book, String bookId, String coverUrl,String siteId, int page){
    String resultUrl = null;

    // Same URL rules as in loadPage, but nothing is stored on a loader; only the VIP branch
    // records the URL on the book.
    if ((TextUtils.isEmpty(oldUrl)) || ("11".equals(siteId))) {
        resultUrl = PayUrlBuilder.buildVipBookUrl(bookId, coverUrl,
            siteId, page);
        if (book != null) {
          book.setLocalPath(resultUrl);
        }

    } else {
      StringBuffer buffer = new StringBuffer(oldUrl);
      if ((buffer.indexOf("&pi=") < 0) && (buffer.indexOf("?pi=") < 0))
        UrlUtils.appendParamIfAbsent(buffer, "pi", new String[]{page + ""});

      if ((buffer.indexOf("&ps=") < 0) && (buffer.indexOf("?ps=") < 0))
        UrlUtils.appendParamIfAbsent(buffer, "ps", new String[]{"20"});

      UrlUtils.appendParamIfAbsent(buffer, "show", new String[]{"binary"});
      resultUrl = buffer.toString();
    }

    return resultUrl;
  }
	/**
	 * 解压Zip格式的章节文件
	 * 
	 * @param filePath
	 * @param archiveName
	 * @return
	 */
	public static String decompressZipChapter(String filePath, String archiveName) {
		String result = filePath;
		// Non-zip paths are returned unchanged.
		if (filePath.endsWith(".zip")) {
			String decodeFilePath = AppUtils.unescapeString(filePath);

			StorageLocation location = StorageUtils.chooseStorage(decodeFilePath, 0L);
			String absoluteFilePath;
			// The external-storage copy is preferred when it exists there.
			if (location.existsInExternal){
				absoluteFilePath = location.externalPath;
			}else{
				absoluteFilePath = location.internalPath;
			}

			ZipCompressFile zipFile = new ZipCompressFile(absoluteFilePath);

			String newFilePath = "";
			try {
				// The output joins archiveName with the first entry's extension, in the archive's
				// own folder: /sd/b/c.zip holding x.txt with archiveName c2 gives /sd/b/c2.txt.
				String name = zipFile.listEntries().get(0);
				int index = name.lastIndexOf(".");
				// The extension starts at the last dot, so "a.b.txt" gives ".txt"; with no dot,
				// indexOf is -1 and substring throws, which returns "".
				String ext = name.substring(index);
				String newName = archiveName + ext;
				newFilePath = absoluteFilePath.substring(0,
						absoluteFilePath.lastIndexOf("/"));
				newFilePath = newFilePath + "/" + newName;
			} catch (Exception e) {
				Logger.error("deCompressZip error @@@@@@@@@");
				return "";
			}

			// A GIF entry ignores archiveName and reuses the archive's own name with .gif.
			if (newFilePath.endsWith(".gif")) {
				newFilePath = absoluteFilePath.replace(".zip", ".gif");
			}
			// The method returns whatever path the extraction reports.
			newFilePath = zipFile.extractFirstEntry(newFilePath, true);

			result = newFilePath;
		}
		return result;
	}
	
}
