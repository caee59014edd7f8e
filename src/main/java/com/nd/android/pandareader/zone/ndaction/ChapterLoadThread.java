/*
 * Runs on a background thread to open one chapter of an online book. It loads the catalog page
 * holding the chapter index, takes that chapter's info and derives its local file path. It then
 * either hands the chapter to the action's loadHandler, or downloads it, unpacks it and asks
 * uiHandler to open the text viewer. It shares state with ActionMessageHandler and PaymentCallback
 * through fields on the ListenOnlineNdAction, which must be set before each message is posted. Its
 * finally block posts code 0 to uiHandler unless the chapter went to payment.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.nd.android.pandareader.bookread.book.Book;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpMethod;
import com.nd.android.pandareader.favorite.model.BookItem;
import com.nd.android.pandareader.favorite.model.FavoriteItem;
import com.nd.android.pandareader.favorite.model.HistoryItem;
import com.nd.android.pandareader.payment.PaymentUrlHelper;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.ResTypeParser;
import com.nd.android.pandareader.zone.novelzone.ChapterCatalog;
import com.nd.android.pandareader.zone.novelzone.ChapterInfo;
import com.nd.android.pandareader.zone.novelzone.ChapterLoader2;
import com.nd.android.pandareader.zone.novelzone.ROChapterActivity;
import com.nd.android.pandareaderlib.icon.TitledIcon;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.net.URLEncoder;

final class ChapterLoadThread extends Thread {
    final ListenOnlineNdAction action;
    private final Book book;
    private final int chapterIndex;
    private final NdActionUrl actionUrl;
    /**
     * Stored as action.downloadInfo and later cast by the request's siteFlag to FavoriteItem,
     * BookItem or HistoryItem.
     */
    private final TitledIcon favorite;

    ChapterLoadThread(ListenOnlineNdAction action, final Book book, final int chapterIndex,
                      final NdActionUrl actionUrl, final TitledIcon favorite) {
        this.action = action;
        this.book = book;
        this.chapterIndex = chapterIndex;
        this.actionUrl = actionUrl;
        this.favorite = favorite;
    }

    @Override
    public final void run() {
        // cleared once the payment flow takes over the chapter
        boolean hideWaiting = true;
        try {
            // A fresh catalog replaces the previous one. ActionMessageHandler later reads it when
            // building the payment entity.
            action.novelChapter = new ChapterCatalog();
            String id = book.getBookId();
            String name = book.getName();
            String site = book.getSiteId();
            String oriURL = book.getLocalPath();
            // A copy of the book with its last-read chapter reset to 0 is what the page url is
            // built from.
            Book book2 = new Book();
            book2.setBookId(id);
            book2.setName(name);
            book2.setSiteId(site);
            book2.setLocalPath(oriURL);
            book2.setLastReadChapterIndex(0);
            // For example, chapterIndex 45 gives page 45/20+1 = 3 and offset 45%20 = 5 within that
            // page.
            int currPage = (chapterIndex / 20) + 1; // 章节列表每页20章
            int currentChapterIndex = chapterIndex % 20;
            String url = ChapterLoader2.buildPageUrl(oriURL, book2, id, name, site, currPage);
            ChapterInfo[] chapters = action.novelChapter.loadChapters(url, id, name, false);
            // A failed load, or a page too short to hold the offset, reports code 1 to uiHandler.
            if (chapters != null && chapters.length > currentChapterIndex) {
                ChapterInfo info = chapters[currentChapterIndex];
                action.novelInfo = info;
                // The folder is named after the unescaped book name, or after the id when the name
                // is empty.
                String dir = "/download/" + AppUtils.unescapeString(!TextUtils.isEmpty(name) ? name : id);
                action.pendingPath = dir;
                String chpUrl = info.getChapterTitle();
                // The chapter title is used as the file name, and the archive extension is
                // appended unless it already ends in ".gif".
                if (!chpUrl.endsWith(".gif")) {
                    chpUrl += ChapterInfo.getArchiveExtension();
                }
                chpUrl = dir + "/" + chpUrl;
                action.pendingUrl = chpUrl;
                // The request, book, chapter and download info are stored before any message,
                // because the handler and the payment callback read them from the action.
                if (info.isPaid()) {
                    action.request = actionUrl;
                    action.book = book;
                    action.pendingChapter = chapterIndex;
                    action.downloadInfo = favorite;
                    String path = ChapterLoader2.resolveLocalFile(chpUrl);
                    // A local copy is opened through loadHandler code 2. With a network
                    // connection, payment is started through code 4 instead. Offline, code 1 is
                    // posted.
                    if (path != null) {
                        action.pendingKey = StorageUtils.resolvePath(path);
                        action.loadHandler.sendEmptyMessage(2);
                    } else if (NetworkClients.isNetworkAvailable()) {
                        // The payment path now owns the waiting indicator, so the finally block
                        // must not post code 0.
                        hideWaiting = false;
                        // When the chapter is already purchased, PaymentCallback.handleResultFor
                        // skips onChapterPaid.
                        action.pendingAutoScroll = PaymentUrlHelper.isChapterPurchased(
                                id, ResTypeParser.parseResType(oriURL), info);
                        action.loadHandler.sendEmptyMessage(4);
                    } else {
                        action.loadHandler.sendEmptyMessage(1);
                    }
                } else {
                    String path = ChapterLoader2.resolveLocalFile(chpUrl);
                    // A free chapter with a local copy takes the same route as a paid one, through
                    // loadHandler code 2.
                    if (!TextUtils.isEmpty(path)) {
                        action.request = actionUrl;
                        action.book = book;
                        action.pendingChapter = chapterIndex;
                        action.downloadInfo = favorite;
                        action.pendingKey = StorageUtils.resolvePath(path);
                        action.loadHandler.sendEmptyMessage(2);
                    } else {
                        boolean triggered = false;
                        // URLEncoder turns spaces into "+", which is rewritten to "%20" for use in
                        // a url path. The one-argument encode uses the platform's default charset.
                        String dcUrl = URLEncoder.encode(info.getChapterUrl()).replace("+", "%20");
                        // The request url is the catalog's getBookTitle value with the encoded
                        // chapter url appended.
                        String tmpPath = action.novelChapter.getBookTitle() + dcUrl;
                        ResultMessage loadMsg = NetworkClients.create(HttpMethod.get).requestText(tmpPath,
                                StorageUtils.resolvePathWithSize(chpUrl, 20971520L));
                        // Code 0 marks a successful download. Only then is the chapter unpacked,
                        // and a null or empty unpacked path counts as failure.
                        if (loadMsg != null && loadMsg.getCode() == 0) {
                            String newPath = ChapterLoader2.decompressZipChapter(chpUrl, info.getChapterTitle());
                            if (newPath != null && newPath.length() > 0) {
                                // This intent mirrors ActionMessageHandler's ".txt" branch but is
                                // posted straight to uiHandler without a return message. The
                                // action's request, book and downloadInfo fields are not updated
                                // on this path.
                                Intent intent = new Intent(action.getActivity(), TextViewerActivity.class);
                                intent.putExtra("absolutePath", newPath);
                                intent.putExtra("ro", true);
                                intent.putExtra("from", "chapteractivity");
                                intent.putExtra("chapterIndex", chapterIndex);
                                intent.putExtra("siteID", site);
                                intent.putExtra("bookID", id);
                                intent.putExtra("siteFlag", 1);
                                intent.putExtra("chapterURL", oriURL);
                                if (favorite == null) {
                                    intent.putExtra("key_primeval_url", actionUrl.toString());
                                    intent.putExtra("actualOffset", 0);
                                } else if (actionUrl.getSiteFlag() == 1) {
                                    FavoriteItem f = (FavoriteItem) favorite;
                                    intent.putExtra("key_primeval_url", f.getAuthor());
                                    intent.putExtra("location", f.getLastRead());
                                    intent.putExtra("sectOffset", f.getProgress());
                                    intent.putExtra("actualOffset", f.getFileType());
                                } else if (actionUrl.getSiteFlag() == 2) {
                                    BookItem f = (BookItem) favorite;
                                    intent.putExtra("key_primeval_url", f.getIsbn());
                                    intent.putExtra("location", f.getLastModified());
                                    intent.putExtra("sectOffset", f.getChapterCount());
                                    intent.putExtra("actualOffset", (int) f.getCreatedTime());
                                } else {
                                    HistoryItem f = (HistoryItem) favorite;
                                    intent.putExtra("key_primeval_url", f.getCoverPath());
                                    intent.putExtra("location", f.getMarkExcursion());
                                    intent.putExtra("sectOffset", f.getSectOffset());
                                    intent.putExtra("actualOffset", f.getActualOffset());
                                }
                                if (action.autoScroll) {
                                    intent.putExtra("key_auto_scroll", false);
                                    intent.putExtra("key_auto_playbook_from_bookshop", 1);
                                }
                                Message msg;
                                // Same message choice as the handler: siteFlag 1 gives 3 inside a
                                // ROChapterActivity and 2 otherwise, siteFlag 2 gives 3, and any
                                // other value gives 2.
                                if (actionUrl.getSiteFlag() == 1) {
                                    int msgId = 2;
                                    Activity activity = action.getActivity();
                                    if (activity instanceof ROChapterActivity) {
                                        msgId = 3;
                                    }
                                    msg = action.uiHandler.obtainMessage(msgId, intent);
                                } else if (actionUrl.getSiteFlag() == 2) {
                                    msg = action.uiHandler.obtainMessage(3, intent);
                                } else {
                                    msg = action.uiHandler.obtainMessage(2, intent);
                                }
                                action.uiHandler.sendMessage(msg);
                                triggered = true;
                            }
                        }
                        // A failed download or unpack reports code 1 to uiHandler.
                        if (!triggered) {
                            action.uiHandler.sendEmptyMessage(1);
                        }
                    }
                }
            } else {
                action.uiHandler.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            // Any exception, including a ClassCastException from a favorite of the wrong type, is
            // logged and reported as code 1.
            Logger.debug(e);
            action.uiHandler.sendEmptyMessage(1);
        } finally {
            // Code 0 is posted after success and after failure alike. It is skipped only when
            // payment took over the chapter.
            if (hideWaiting) {
                action.uiHandler.sendEmptyMessage(0);
            }
        }
    }
}
