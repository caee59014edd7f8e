/*
 * Runs a chapter download batch on its own thread. Subclasses supply isReady, hasNext and
 * downloadNext, while this class fetches each chapter file, unzips it when needed and reports
 * progress. start() tells the listener before the thread begins. run() checks the network, then
 * repeats downloadNext until hasNext is false, running is cleared or a stop is requested.
 * Per-chapter progress is stored in BatchPurchaseHelper under a key joined from chapter id and
 * name, then signalled through the listener's onComplete. The constructor registers the task as
 * BatchPurchaseHelper's current one, and run() or stopDownload() clears that registration, the
 * chapter list and the skip set.
 */
package com.nd.android.pandareader.zone.purchase;

import android.app.Activity;
import android.text.TextUtils;

import com.nd.android.pandareader.browser.compressfile.ZipCompressFile;
import com.nd.android.pandareader.common.PayUrlBuilder;
import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpMethod;
import com.nd.android.pandareader.payment.PaymentEntity;
import com.nd.android.pandareader.payment.PaymentUrlHelper;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.ResTypeParser;
import com.nd.android.pandareader.zone.novelzone.ChapterCatalog;
import com.nd.android.pandareader.zone.novelzone.ChapterInfo;
import com.nd.android.pandareader.zone.novelzone.ChapterLoader2;
import com.nd.android.pandareader.zone.novelzone.TROChapterActivity;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.List;

public abstract class ChapterAdvancer extends Thread {
   protected ChapterCatalog cache;
   protected List<ChapterInfo> chapters;
   private String bookKey;
   private String chapterKey;
   private String extra;
   private String bookId;
   private String sourceTag;
   private String baseUrl;
   protected Activity activity;
   protected LoadCallback listener;
   /**
    * Set by run() and cleared by stopDownload(), which may be called from another thread; it is
    * volatile so the download loop sees the change.
    */
   protected volatile boolean running;
   public int progress;
   private boolean autoDownload;
   private String lastError;
   private boolean resumable;
   private String url;
   private boolean finished;
   /**
    * Soft stop flag, tested before each loop pass.
    */
   private volatile boolean stopRequested;
   /**
    * Tested before and after each network fetch, so a task cancelled mid-request skips
    * decompression and further progress.
    */
   private boolean cancelled;
   /**
    * Limits notifyListener to a single onData call per task.
    */
   private boolean notified;
   private String title;
   /**
    * Item ids listed here are refused by isDownloadable; the set is emptied when the task ends.
    */
   private HashSet<String> skippedIds;

   public ChapterAdvancer(String _bookKey, String _chapterKey) {
      super("chapter_advancer");
      // Registration happens at construction, so the most recently built task becomes current even
      // before start() is called.
      BatchPurchaseHelper.setCurrentTask(this);
      this.bookKey = _bookKey;
      this.chapterKey = _chapterKey;
      this.cache = new ChapterCatalog();
      this.skippedIds = new HashSet<>();
      this.title = null;
      this.autoDownload = true;
      this.lastError = null;
      this.resumable = true;
      this.finished = false;
      this.stopRequested = false;
      this.cancelled = false;
      this.notified = false;
   }

   public void setTitle(String value) {
      this.title = value;
   }

   public final String getTitle() {
      return this.title;
   }

   public final void setAutoDownload(boolean value) {
      this.autoDownload = value;
   }

   public final boolean isAutoDownload() {
      return this.autoDownload;
   }

   public final String getLastError() {
      return this.lastError;
   }

   public void setLastError(String value) {
      this.lastError = value;
   }

   public final boolean isResumable() {
      return this.resumable;
   }

   public final void setResumable(boolean value) {
      this.resumable = value;
   }

   public final String getUrl() {
      return this.url;
   }

   public final void setUrl(String value) {
      this.url = value;
   }

   public final boolean isFinished() {
      return this.finished;
   }

   public final void setFinished(boolean value) {
      this.finished = value;
   }

   public final void setCancelled(boolean value) {
      this.cancelled = value;
   }

   public final void setActivity(Activity value) {
      this.activity = value;
   }

   public final void setListener(LoadCallback value) {
      this.listener = value;
   }

   protected final void notifyListener() {
      if (!this.notified && this.listener != null) {
         this.notified = true;
         this.listener.onData(this, this.finished, this.url);
      }
   }

   /**
    * Builds a payment entity for the chapter, asks the payment service for a download URL and
    * downloads the chapter only when the reply code is 5. A null chapter, path or entity does
    * nothing.
    */
   protected final void payForChapter(ChapterInfo chapter) {
      if (chapter != null) {
         String filepath = this.buildChapterPath(chapter.getChapterTitle(), ChapterInfo.getArchiveExtension());
         PaymentEntity entity = this.cache.buildPaymentEntity(chapter, filepath, ResTypeParser.parseResType(this.bookId), true);
         if (entity != null) {
            String url = entity.getCategory();

            // An entity in state 1 has its category string queried as-is; any other state gets a
            // pay URL built from the entity.
            if (entity.getState() != 1) {
               url = PayUrlBuilder.buildPayUrlForEntity(entity);
            }

            ResultMessage message = PaymentUrlHelper.queryDownloadUrl(url, true);
            if (message != null && message.getCode() == 5) {
               url = message.getDefaultUrl();
               this.downloadPaidChapter(chapter.getItemId(), chapter.getChapterTitle(), url, chapter.getPriceType());
            }
         }
      }
   }

   /**
    * Downloads a paid chapter archive to a temp zip named by the current time, extracts its first
    * entry into the book's download folder under the chapter name, and reports progress between 0
    * and 37, between 50 and 87, then 100. An empty id, name or URL, or a cancelled task, makes
    * this a no-op.
    */
   protected final void downloadPaidChapter(String chapterId, String chapterName, String url, int priceType) {
      if (!TextUtils.isEmpty(chapterId) && !TextUtils.isEmpty(chapterName) && !TextUtils.isEmpty(url) && !this.cancelled) {
         String chapterKey = BatchPurchaseHelper.joinKey(chapterId, chapterName);
         this.reportRandomProgress(priceType, chapterKey, 0, 37);
         String filepath = StorageUtils.resolvePath("temp/") + System.currentTimeMillis() + ".zip";
         ResultMessage message = NetworkClients.create(HttpMethod.get).requestText(url, filepath);
         // A cancel arriving during the request counts as failure, so the temp zip is deleted and
         // only the first progress step remains reported.
         boolean success = message != null && message.getCode() == 0 && !this.cancelled;
         if (success) {
            this.reportRandomProgress(priceType, chapterKey, 50, 87);
            message = ZipCompressFile.extractZipFirstEntry(filepath, this.getDownloadDir(), chapterName);
            boolean decompressed = message.getCode() == 0;
            // The temp zip is kept when extraction does not return code 0, yet 100 is still
            // reported.
            if (decompressed) {
               File tempFile = new File(filepath);
               if (tempFile.exists()) {
                  tempFile.delete();
               }
            }

            this.updateProgress(priceType, chapterKey, 100);
            sleepBriefly();
         } else {
            (new File(filepath)).delete();
            Logger.error("$$  == Download chapter fail: " + chapterName + " ==");
         }

      }
   }

   /**
    * Downloads a free chapter from a base URL plus the encoded chapter URL, skipping files already
    * on storage. The base is the catalog's book title when that is non-empty, otherwise the value
    * from setBaseUrl; with neither, only a failure is logged.
    */
   protected final void downloadChapter(ChapterInfo chapter) {
      if (chapter != null) {
         String chapterId = chapter.getItemId();
         String chapterName = chapter.getChapterTitle();
         String chapterKey = BatchPurchaseHelper.joinKey(chapterId, chapterName);
         String fileName = this.buildChapterPath(chapter.getChapterTitle(), ChapterInfo.getArchiveExtension());
         if (!TextUtils.isEmpty(fileName)) {
            String filepath = StorageUtils.resolvePath(fileName.replace(".zip", ".txt"));
            // URLEncoder writes spaces as '+', so they are rewritten to %20 for use in a URL path;
            // e.g. "ch 1.zip" becomes "ch+1.zip" and then "ch%201.zip".
            String encodedUrl = URLEncoder.encode(chapter.getChapterUrl()).replace("+", "%20");
            String baseUrl;
            if (TextUtils.isEmpty(this.cache.getBookTitle())) {
               baseUrl = this.baseUrl;
            } else {
               baseUrl = this.cache.getBookTitle();
            }

            if (!TextUtils.isEmpty(baseUrl)) {
               String downloadUrl = baseUrl + encodedUrl;
               boolean success;
               if (fileName.endsWith(".zip")) {
                  // A zip chapter is fetched only when no .gif version exists and the .txt is
                  // absent or empty; e.g. an existing 0-byte .txt triggers a fresh download.
                  success = !StorageUtils.existsAnywhere(fileName.replace(".zip", ".gif"))
                        && (!StorageUtils.existsAnywhere(fileName.replace(".zip", ".txt")) || (new File(filepath)).length() <= 0L);

                  if (success) {
                     this.reportRandomProgress(chapter.getPriceType(), chapterKey, 0, 37);
                     this.downloadFile(chapter.getPriceType(), chapterId, chapterName, downloadUrl, fileName, true);
                  }
               } else {
                  // Here success means the file is already present, so a non-zip chapter is
                  // fetched only when it is found nowhere on storage.
                  success = StorageUtils.existsAnywhere(fileName);
                  if (!success) {
                     this.reportRandomProgress(chapter.getPriceType(), chapterKey, 0, 49);
                     this.downloadFile(chapter.getPriceType(), chapterId, chapterName, downloadUrl, fileName, false);
                  }
               }
            } else {
               Logger.error("$$  == Download chapter fail: " + chapterName + " ==");
            }

         }
      }
   }

   /**
    * Fetches downloadUrl into the chapter path (resolved with a size of 20971520 bytes, 20 MiB),
    * unzips it when compressed, and reports progress between 50 and 86 and then 100. A failure
    * code other than -90 deletes the partial file, shows the reply title as a toast and logs each
    * reply item; code -90 only reaches the general failure log.
    */
   private void downloadFile(int priceType, String chapterId, String chapterName, String downloadUrl, String fileName, boolean compressed) {
      boolean success = false;
      Logger.debug(downloadUrl);
      String filepath = StorageUtils.resolvePathWithSize(fileName, 20971520L);
      ResultMessage message = NetworkClients.create(HttpMethod.get).requestText(downloadUrl, filepath);
      // A null reply or a cancel during the request leaves success false, so only the failure log
      // runs.
      if (message != null && !this.cancelled) {
         if (message.getCode() == 0) {
            success = true;
            String chapterKey = BatchPurchaseHelper.joinKey(chapterId, chapterName);
            if (compressed) {
               this.reportRandomProgress(priceType, chapterKey, 50, 86);
               ChapterLoader2.decompressZipChapter(fileName, chapterName);
            }

            this.updateProgress(priceType, chapterKey, 100);
            sleepBriefly();
         } else if (message.getCode() != -90) {
            File tempFile = new File(StorageUtils.resolvePath(fileName));
            tempFile.delete();
            ToastHelper.showShort(message.getTitle());
            List<String> args = message.getItems();
            if (args != null) {
               for (String arg : args) {
                  Logger.error(arg);
               }
            }
         }
      }

      if (!success) {
         Logger.error("$$ == Download chapter fail:" + chapterName + " ==");
      }

   }

   /**
    * Empty hook for subclasses; this class itself does not call it.
    */
   public void onChaptersUpdated(ChapterInfo[] items, String url) {
   }

   @Override
   public final void run() {
      boolean complete = false;
      this.running = true;
      // Without a network the run only shows a toast and then falls through to cleanup.
      if (NetworkClients.isNetworkAvailable()) {
         if (this.isReady()) {
            if (this.listener != null) {
               // onCode(0) and a zero total mark the start of the batch.
               this.listener.onCode(0);
               BatchPurchaseHelper.setTotal(0);
            }

            // Each pass runs one subclass step. An exception is logged and the loop goes on, so
            // one bad chapter does not end the batch, and complete stays true once any step has
            // returned normally.
            while(this.running && this.hasNext() && !this.stopRequested) {
               if (NetworkClients.isNetworkAvailable()) {
                  try {
                     this.downloadNext();
                     complete = true;
                  } catch (Exception ex) {
                     Logger.error(ex);
                  }
                  continue;
               }

               // Losing the network mid-batch sends onProgress(1) and leaves complete false, so
               // onFinished is skipped unless the chapter list is empty.
               if (this.listener != null) {
                  this.listener.onProgress(1);
               }
               complete = false;
               break;
            }

            // When no step completed and there is no chapter list, the total is set to 100 and the
            // listener gets onCode(100).
            if (this.listener != null && !complete && (this.chapters == null || this.chapters.isEmpty())) {
               this.listener.onCode(100);
               BatchPurchaseHelper.setTotal(100);
            }

            if (complete || this.chapters == null || this.chapters.isEmpty()) {
               this.onFinished();
            }
         }
      } else {
         ToastHelper.showShort(R.string.common_message_netConnectFail);
      }

      // stopDownload clears running itself, so this cleanup runs only when the loop ended on its
      // own or through requestStop.
      if (this.running) {
         if (this.chapters != null) {
            this.chapters.clear();
         }

         this.clearSkipped();
         BatchPurchaseHelper.setCurrentTask(null);
         this.running = false;
      }

   }

   /**
    * Subclass contract: hasNext says whether another step remains and downloadNext performs one
    * step, and run() alternates them on this thread.
    */
   public abstract boolean hasNext();

   public abstract void downloadNext() throws Exception;

   /**
    * Uses chapterKey when it is non-empty, otherwise bookKey, unescapes it and places it under
    * "download/".
    */
   private String getDownloadDir() {
      String key = TextUtils.isEmpty(this.chapterKey) ? this.bookKey : this.chapterKey;
      key = AppUtils.unescapeString(key);
      return "download/" + key;
   }

   /**
    * Appends the suffix unless the name already ends with .gif, then joins the name to the
    * download folder; e.g. "Ch1" with ".zip" gives "download/<key>/Ch1.zip". An empty name returns
    * null, which downloadChapter then skips.
    */
   private String buildChapterPath(String chapterName, String suffix) {
      String subPath = null;
      if (!TextUtils.isEmpty(chapterName)) {
         if (!chapterName.endsWith(".gif")) {
            chapterName = chapterName + suffix;
         }

         subPath = this.getDownloadDir() + File.separator + chapterName;
      }

      return subPath;
   }

   /**
    * Checked once before the loop; returning false ends the run without downloading anything.
    */
   public abstract boolean isReady();

   /**
    * The default allows continuing and ignores its argument.
    */
   public boolean canContinue(boolean auto) {
      return true;
   }

   /**
    * Reports completion only while running, so after stopDownload neither onProgress(0) nor the
    * toast appears.
    */
   public void onFinished() {
      if (this.running) {
         if (this.listener != null) {
            this.listener.onProgress(0);
         }

         ToastHelper.showLong(R.string.end_chapter_download);
      }

   }

   /**
    * Soft stop: the loop exits before its next step, but the listener gets no onCancel and run()
    * still does its own cleanup.
    */
   public final void requestStop() {
      this.stopRequested = true;
   }

   @Override
   public synchronized void start() {
      if (this.listener != null) {
         this.listener.onStart();
      }

      super.start();
   }

   /**
    * A BatchChapterDownloader accepts only chapters in its own list. A ChapterDownloadTask accepts
    * chapters whose BatchPurchaseHelper.computeChapterIndex value is at least its getDownloadDir()
    * value. Any other subclass applies only the skip set.
    */
   public final boolean shouldDownload(ChapterInfo chapter) {
      boolean download = false;
      if (chapter != null) {
         if (this instanceof BatchChapterDownloader) {
            download = this.chapters != null && this.chapters.contains(chapter) && this.isDownloadable(chapter);
         } else if (this instanceof ChapterDownloadTask) {
            int index = ((ChapterDownloadTask)this).getDownloadDir();
            int downloadDir = BatchPurchaseHelper.computeChapterIndex(chapter.getChapterIndex(), chapter.getPriceType());
            download = downloadDir >= index && this.isDownloadable(chapter);
         } else {
            download = this.isDownloadable(chapter);
         }
      }

      return download;
   }

   private boolean isDownloadable(ChapterInfo chapter) {
      // A null skip set accepts every non-null chapter.
      return chapter != null && (this.skippedIds == null || this.skippedIds != null && !this.skippedIds.contains(chapter.getItemId()));
   }

   /**
    * Hard stop, callable from any thread. Clearing running makes the loop exit after its current
    * step and makes both run()'s cleanup and onFinished's notice skip; the listener gets onCancel
    * instead.
    */
   public final void stopDownload(boolean showToast) {
      this.running = false;
      if (this.chapters != null) {
         this.chapters.clear();
      }

      this.clearSkipped();
      BatchPurchaseHelper.setCurrentTask(null);
      if (this.listener != null) {
         this.listener.onCancel();
      }

      if (showToast) {
         ToastHelper.showShort(R.string.hint_stop_download);
      }
   }

   private void clearSkipped() {
      if (this.skippedIds != null) {
         this.skippedIds.clear();
      }

   }

   public final String getBookKey() {
      return this.bookKey;
   }

   public final String getChapterKey() {
      return this.chapterKey;
   }

   public final String getExtra() {
      return this.extra;
   }

   public String getBookId() {
      return this.bookId;
   }

   public final String getSourceTag() {
      return this.sourceTag;
   }

   /**
    * bookId is passed to ResTypeParser when payment entities are built.
    */
   public final void setIdentity(String id, String sourceTag, String extra) {
      this.bookId = id;
      this.sourceTag = sourceTag;
      this.extra = extra;
   }

   /**
    * Used only when the catalog has no book title.
    */
   public final void setBaseUrl(String value) {
      this.baseUrl = value;
   }

   // Reports a random progress value between the given bounds.
   private void reportRandomProgress(int paySaveType, String chapterKey, int minProgress, int maxProgress) {
      // Rounded uniform pick from min to max inclusive; e.g. bounds 0 and 37 with Math.random()
      // 0.5 give round(18.5) = 19.
      int progress = (int)Math.round(Math.random() * (double)(maxProgress - minProgress) + (double)minProgress);
      this.updateProgress(paySaveType, chapterKey, progress);
   }

   /**
    * The percentage is stored in BatchPurchaseHelper before onComplete fires, so a listener
    * reading it there sees the new value.
    */
   private void updateProgress(int paySaveType, String chapterKey, int progress) {
      BatchPurchaseHelper.setProgress(chapterKey, progress);
      if (this.listener != null) {
         this.listener.onComplete(paySaveType, chapterKey);
      }

   }

   /**
    * Pauses 100 ms after a chapter reaches 100; an interrupt is logged and swallowed, so it does
    * not end the run.
    */
   private static void sleepBriefly() {
      try {
         Thread.sleep(100L);
      } catch (InterruptedException ex) {
         Logger.error(ex);
      }

   }

   /**
    * Only a TROChapterActivity is closed; any other activity stays open.
    */
   protected final void finishActivity() {
      if (this.activity != null && this.activity instanceof TROChapterActivity) {
         this.activity.finish();
      }

   }
}
