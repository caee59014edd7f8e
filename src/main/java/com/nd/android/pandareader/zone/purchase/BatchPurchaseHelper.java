/*
 * Static support for chapter purchase and download. It stores the batch-purchase setting, builds
 * the XML and gzip body of purchase requests, and routes failed purchase replies to login, the pay
 * dialog or closing the screen. It also keeps state shared with the download tasks: a progress map
 * holding a "total" percentage plus per-chapter entries keyed by joinKey, and the one current
 * ChapterAdvancer. The downloaders set and clear progress entries while running, and the task
 * helpers act only once a current task has been set.
 */
package com.nd.android.pandareader.zone.purchase;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.common.request.ImageLoader;
import com.nd.android.pandareader.payment.PaymentUrlHelper;
import com.nd.android.pandareader.util.NumberParser;
import com.nd.android.pandareader.zone.ndaction.NdActionUrl;
import com.nd.android.pandareader.zone.novelzone.ChapterInfo;
import com.nd.android.pandareader.zone.novelzone.TROChapterActivity;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareader.zone.sessionmanage.UserLoginActivity;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public final class BatchPurchaseHelper {
    /**
     * Keys are "total" or itemId_title strings from joinKey; a joinKey result always contains an
     * underscore, so it never equals "total".
     */
    private static HashMap<String, Integer> progressCounts;
    /**
     * Volatile, so a task set on one thread is seen by other threads that read it.
     */
    private static volatile ChapterAdvancer currentTask;

    static {
        progressCounts = new HashMap<>();
    }

    // -1 marks batch purchase as enabled
    public static boolean isBatchPurchase() {
        return ApplicationInit.appContext.getSharedPreferences("SYSTEM_SETTING", 0).getInt("batch_purchase", 0) == -1;
    }

    /**
     * Off is stored as 1, not 0, so an explicit choice differs from the unset default 0, although
     * both read as disabled.
     */
    public static void setBatchPurchase(boolean z) {
        ApplicationInit.appContext.getSharedPreferences("SYSTEM_SETTING", 0).edit().putInt("batch_purchase", z ? -1 : 1).commit();
    }

    /**
     * Returns the whole freetype=value pair, or an empty string if there is none; when
     * NdActionUrl.parse returns a result, its inner URL is searched instead. Example:
     * x?a=1&freetype=2&b=3 gives freetype=2.
     */
    public static String extractFreeType(String source) {
        NdActionUrl parse = NdActionUrl.parse(source);
        if (parse != null) {
            source = parse.getUrl();
        }
        if (!(TextUtils.isEmpty(source) || !source.contains("freetype="))) {
            String substring = source.substring(source.indexOf("freetype="));
            if (!TextUtils.isEmpty(substring)) {
                String[] split = TextUtils.split(substring, "&");
                if (!(split == null || split.length <= 0)) {
                    for (String str : split) {
                        if (!(TextUtils.isEmpty(str) || !str.toLowerCase().startsWith("freetype="))) {
                            return str;
                        }
                    }
                }
            }
        }
        return "";
    }

    // 20 chapters per page
    public static int computeChapterIndex(int offset, int page) {
        // Example: offset 5 on page 3 gives 45.
        return ((page - 1) * 20) + offset;
    }

    public static String joinKey(String url, String title) {
        // Example: item 12 titled Intro gives 12_Intro, which is the key of its progress entry.
        return String.format("%1$s_%2$s", new Object[]{url, title});
    }

    public static String wrapChapterItem(ChapterInfo chapter) {
        StringBuilder sb = new StringBuilder();
        if (chapter != null) {
            sb.append(String.format("<i>%s</i>", new Object[]{chapter.getItemId()}));
        }
        return sb.toString();
    }

    public static String wrapXmlData(String items) {
        // An empty or null item string yields an empty data element.
        return String.format("<?xml version=\"1.0\" encoding=\"utf-8\"?><data>%s</data>", new Object[]{TextUtils.isEmpty(items) ? "" : items});
    }

    /**
     * Free and null chapters are skipped, so an empty result means the batch has nothing to buy,
     * and the downloaders then skip the purchase request.
     */
    public static String joinChapterItems(List<ChapterInfo> chapters) {
        StringBuilder sb = new StringBuilder();
        if (!(chapters == null || chapters.isEmpty())) {
            for (ChapterInfo chapterInfo : chapters) {
                if (!(chapterInfo == null || !chapterInfo.isPaid())) {
                    sb.append(String.format("<i>%s</i>", new Object[]{chapterInfo.getItemId()}));
                }
            }
        }
        return sb.toString();
    }

    public static void dispatchMessage(Activity activity, ResultMessage message, PurchaseCallback callback) {
        if (activity != null && message != null) {
            int code = message.getCode();
            Logger.debug("$$  >>>: dispatchMessage:" + code);
            // Only code -12 with a numeric message leads to login (4), the pay dialog (10) or a
            // shown message; every other reply just closes a TROChapterActivity host.
            if (code == -12) {
                String msg = message.getMessage();
                if (NumberParser.isNumeric(msg)) {
                    switch (Integer.parseInt(msg)) {
                        case 4:
                            // The stored session and bookshelf are cleared before the login screen
                            // opens; its result returns under request code 4500.
                            SessionManager.setSession(null, null);
                            SessionManager.setBookshelf(null);
                            activity.startActivityForResult(new Intent(activity, UserLoginActivity.class), 4500);
                            Logger.debug("$$  >>>: UserLoginActivityUserLoinActivityUserLoginActivity:");
                            return;
                        case 10:
                            // Both the dialog's click listener and the completion adapter end in
                            // callback.onFinished.
                            PayDialogBuilder.getInstance().showPayDialog(activity, new ImageLoader(), message, new PurchaseDialogListener(activity, callback), new PurchaseCallbackAdapter(callback), true);
                            return;
                        default:
                            PaymentUrlHelper.showResultMessage(message);
                            if (activity != null && (activity instanceof TROChapterActivity)) {
                                activity.finish();
                                return;
                            }
                            return;
                    }
                } else if (activity != null && (activity instanceof TROChapterActivity)) {
                    activity.finish();
                }
            } else if (activity != null && (activity instanceof TROChapterActivity)) {
                activity.finish();
            }
        }
    }

    public static int getTotal() {
        // A missing total reads as 0, while a missing chapter entry in getProgress reads as -1.
        return (progressCounts == null || (!progressCounts.containsKey("total"))) ? 0 : progressCounts.get("total").intValue();
    }

    public static void setTotal(int total) {
        if (progressCounts != null) {
            progressCounts.put("total", Integer.valueOf(total));
        }
    }

    public static int getProgress(String chapterKey) {
        return (progressCounts == null || (!progressCounts.containsKey(chapterKey))) ? -1 : progressCounts.get(chapterKey).intValue();
    }

    public static boolean hasProgress(String chapterKey) {
        return progressCounts != null ? progressCounts.containsKey(chapterKey) : false;
    }

    public static void setProgress(String chapterKey, int total) {
        if (progressCounts != null) {
            progressCounts.put(chapterKey, Integer.valueOf(total));
        }
    }

    public static void removeProgress(String chapterKey) {
        if (progressCounts != null) {
            progressCounts.remove(chapterKey);
        }
    }

    public static void clearProgress() {
        if (progressCounts != null) {
            progressCounts.clear();
        }
    }

    // Gzips the text into a temp file and reads the compressed bytes back
    public static byte[] gzipCompress(String text) {
        byte[] bArr = null;
        if (!TextUtils.isEmpty(text)) {
            String nameOnly = StorageUtils.resolvePath("/temp/upload.zip");
            // The old file is removed first, so the read-back holds only this call's output.
            new File(nameOnly).delete();
            GZIPOutputStream gZipOut = null;
            try {
                gZipOut = new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(nameOnly)));
                gZipOut.write(text.getBytes("utf-8"));
                gZipOut.flush();
            } catch (Exception e) {
                Logger.error(e);
                // A write failure returns null, just as empty text does.
                return bArr;
            } finally {
                if (gZipOut != null) {
                    try {
                        // Closing writes the gzip trailer, so the file is complete only once this
                        // block has run.
                        gZipOut.close();
                    } catch (Exception e3) {
                        Logger.verbose(e3);
                    }
                }
            }
            BufferedInputStream bis = null;
            try {
                bis = new BufferedInputStream(new FileInputStream(nameOnly));
                ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream();
                byte[] buff = new byte[2048];
                int len = 2048;
                while (true) {
                    len = bis.read(buff, 0, len);
                    if (len == -1) {
                        byteArrayOut.flush();
                        return byteArrayOut.toByteArray();
                    }
                    byteArrayOut.write(buff, 0, len);
                }
            } catch (Exception e5) {
                Logger.error(e5);
            } finally {
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (Exception e6) {
                        Logger.verbose(e6);
                    }
                }
            }
        }
        return bArr;
    }

    /**
     * False when no task is set; the three kind checks below are true only for a live task of that
     * class.
     */
    public static boolean isTaskAlive() {
        return currentTask != null && currentTask.isAlive();
    }

    public static boolean isSingleChapterDownloader() {
        return isTaskAlive() && (currentTask instanceof ChapterDownloadTask);
    }

    public static boolean isBatchDownloadTask() {
        return isTaskAlive() && (currentTask instanceof BatchChapterDownloader);
    }

    public static boolean isPagedDownloadTask() {
        return isTaskAlive() && (currentTask instanceof PagedChapterDownloader);
    }

    public static boolean canDownloadChapter(ChapterInfo chapter) {
        // Without a current task, no chapter counts as downloadable.
        return currentTask != null ? currentTask.shouldDownload(chapter) : false;
    }

    public static void setCurrentTask(ChapterAdvancer task) {
        currentTask = task;
    }

    public static void addTaskListener(LoadCallback listener) {
        if (currentTask != null) {
            currentTask.setListener(listener);
        }
    }

    public static ChapterAdvancer getCurrentTask() {
        return currentTask;
    }

    public static void startCurrentTask() {
        // Does nothing if no task is set or the task is already running.
        if (currentTask != null && !currentTask.running) {
            currentTask.start();
        }
    }

    public static void updateTaskFlags(boolean stopDownload, boolean cancelled) {
        if (currentTask != null) {
            // The cancelled flag is set before the task is told whether to stop downloading.
            currentTask.setCancelled(cancelled);
            currentTask.stopDownload(stopDownload);
        }
    }

    public static void applyTaskKey(String fileName) {
        if (currentTask != null) {
            currentTask.setUrl(fileName);
        }
    }

    /**
     * Returns the task's URL field, which each downloader's isReady sets to a start message;
     * returns null when there is no task.
     */
    public static String getTaskResult() {
        return currentTask != null ? currentTask.getUrl() : null;
    }
}
