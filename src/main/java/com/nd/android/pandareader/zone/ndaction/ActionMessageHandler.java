/*
 * Turns what-codes posted by the chapter loader and the payment callback into follow-up work on
 * the UI thread. Each case reads state that ChapterLoadThread or PaymentCallback stored on the
 * shared ListenOnlineNdAction before posting. Codes 0 and 2 open the file named by pendingKey: a
 * ".gif" path goes to the image viewer and a ".txt" path to the text viewer, through the action's
 * uiHandler. Code 3 only hides the waiting indicator, code 4 starts the payment flow, and every
 * other code is ignored.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookread.vipimage.VipImage;
import com.nd.android.pandareader.favorite.model.BookItem;
import com.nd.android.pandareader.favorite.model.FavoriteItem;
import com.nd.android.pandareader.favorite.model.HistoryItem;
import com.nd.android.pandareader.payment.PaymentEntity;
import com.nd.android.pandareader.payment.PaymentFlow;
import com.nd.android.pandareader.zone.ResTypeParser;
import com.nd.android.pandareader.zone.novelzone.ROChapterActivity;
import com.nd.android.pandareaderlib.log.Logger;

final class ActionMessageHandler extends Handler {
    final ListenOnlineNdAction action;

    ActionMessageHandler(ListenOnlineNdAction action) {
        this.action = action;
    }

    @Override
    public final void handleMessage(Message message) {
        // Code 2 comes from the loader thread when the chapter file is already on disk. Code 0
        // comes from PaymentCallback.showPaymentStatus. Only code 0 hides the waiting indicator
        // here, because the loader thread skips its own final hide message once it hands a chapter
        // over to payment.
        switch (message.what) {
            case 0:
            case 2:
                if (message.what == 0) {
                    Activity activity = action.getActivity();
                    if (activity != null && activity instanceof BaseActivity) {
                        ((BaseActivity) activity).hideWaiting();
                    }
                }
                // pendingKey is the resolved local path written just before the message was
                // posted. When it is null, nothing is opened and no UI message is sent.
                String path = action.pendingKey;
                Logger.debug("..............path = " + path);
                if (path != null) {
                    String id = action.book.getBookId();
                    String site = action.book.getSiteId();
                    String url = action.book.getLocalPath();
                    // Only ".gif" and ".txt" endings are handled, and the check is case-sensitive;
                    // any other path falls through silently.
                    if (path.endsWith(".gif")) {
                        Intent intent = new Intent(action.getActivity(), VipImage.class);
                        intent.putExtra("absolutePath", path);
                        intent.putExtra("from", "chapteractivity");
                        intent.putExtra("ro", true);
                        intent.putExtra("chapterIndex", action.pendingChapter);
                        intent.putExtra("siteID", site);
                        intent.putExtra("bookID", id);
                        intent.putExtra("siteFlag", 1);
                        intent.putExtra("chapterURL", url);
                        // request.toString() is the raw action-url text the request was parsed
                        // from, not a rebuilt url.
                        intent.putExtra("key_primeval_url", action.request.toString());
                        Message msg;
                        // The UI message code depends on siteFlag. With siteFlag 1 it is 3 when
                        // the current activity is a ROChapterActivity and 2 otherwise. With
                        // siteFlag 2 it is always 3, and with any other value it is 2. For
                        // example, siteFlag 1 opened from a ROChapterActivity sends code 3.
                        if (action.request.getSiteFlag() == 1) {
                            int msgId = 2;
                            Activity activity = action.getActivity();
                            if (activity instanceof ROChapterActivity) {
                                msgId = 3;
                            }
                            msg = action.uiHandler.obtainMessage(msgId, intent);
                        } else if (action.request.getSiteFlag() == 2) {
                            msg = action.uiHandler.obtainMessage(3, intent);
                        } else {
                            msg = action.uiHandler.obtainMessage(2, intent);
                        }
                        action.uiHandler.sendMessage(msg);
                    } else if (path.endsWith(".txt")) {
                        Intent intent = new Intent(action.getActivity(),
                                TextViewerActivity.class);
                        intent.putExtra("absolutePath", path);
                        intent.putExtra("ro", true);
                        intent.putExtra("from", "chapteractivity");
                        intent.putExtra("chapterIndex", action.pendingChapter);
                        intent.putExtra("siteID", site);
                        intent.putExtra("bookID", id);
                        intent.putExtra("siteFlag", 1);
                        // The return message is attached only when the action was cancelled and
                        // the message has an object. For code 0 that object is the payment
                        // entity's extra3 value.
                        if (action.cancelled && message.obj != null) {
                            intent.putExtra("returnMsg", message.obj.toString());
                        }
                        intent.putExtra("chapterURL", url);
                        // The cast is chosen by siteFlag: 1 expects a FavoriteItem, 2 a BookItem,
                        // and anything else a HistoryItem. downloadInfo must therefore hold the
                        // type matching the request's siteFlag, or a ClassCastException is thrown
                        // on the UI thread. With no downloadInfo, reading starts at actualOffset
                        // 0.
                        if (action.downloadInfo == null) {
                            intent.putExtra("key_primeval_url", action.request.toString());
                            intent.putExtra("actualOffset", 0);
                        } else if (action.request.getSiteFlag() == 1) {
                            FavoriteItem f = (FavoriteItem) action.downloadInfo;
                            intent.putExtra("key_primeval_url", f.getAuthor());
                            intent.putExtra("location", f.getLastRead());
                            intent.putExtra("sectOffset", f.getProgress());
                            intent.putExtra("actualOffset", f.getFileType());
                        } else if (action.request.getSiteFlag() == 2) {
                            BookItem f = (BookItem) action.downloadInfo;
                            intent.putExtra("key_primeval_url", f.getIsbn());
                            intent.putExtra("location", f.getLastModified());
                            intent.putExtra("sectOffset", f.getChapterCount());
                            // The long creation time is narrowed to int, so values beyond int
                            // range wrap.
                            intent.putExtra("actualOffset", (int) f.getCreatedTime());
                        } else {
                            HistoryItem f = (HistoryItem) action.downloadInfo;
                            intent.putExtra("key_primeval_url", f.getCoverPath());
                            intent.putExtra("location", f.getMarkExcursion());
                            intent.putExtra("sectOffset", f.getSectOffset());
                            intent.putExtra("actualOffset", f.getActualOffset());
                        }
                        // An auto-scroll request turns key_auto_scroll off and marks the open as
                        // coming from the bookshop.
                        if (action.autoScroll) {
                            intent.putExtra("key_auto_scroll", false);
                            intent.putExtra("key_auto_playbook_from_bookshop", 1);
                        }
                        Message msg;
                        if (action.request.getSiteFlag() == 1) {
                            int msgId = 2;
                            if (action.getActivity() instanceof ROChapterActivity) {
                                msgId = 3;
                            }
                            msg = action.uiHandler.obtainMessage(msgId, intent);
                        } else if (action.request.getSiteFlag() == 2) {
                            msg = action.uiHandler.obtainMessage(3, intent);
                        } else {
                            msg = action.uiHandler.obtainMessage(2, intent);
                        }
                        action.uiHandler.sendMessage(msg);
                    }
                }
                break;
            // Posted by PaymentCallback.handleResult when the payment result code is -90.
            case 3:
                Activity activity = action.getActivity();
                if (activity != null && activity instanceof BaseActivity) {
                    ((BaseActivity) activity).hideWaiting();
                }
                break;
            case 4:
                // Every input here was stored by the loader thread before it posted code 4: the
                // catalog, the chapter info, the chapter file path and the purchased flag. The
                // resource type is parsed from the raw request text.
                PaymentEntity entity = action.novelChapter.buildPaymentEntity(action.novelInfo, action.pendingUrl,
                        ResTypeParser.parseResType(action.request.toString()), action.pendingAutoScroll);
                PaymentFlow flow = new PaymentCallback(this, action.getActivity(), entity);
                // The pay url is pendingPath, the "/download/<book>" directory that the loader
                // thread built.
                flow.setPayUrl(action.pendingPath);
                flow.startPayment();
                break;
            default:
                break;
        }
    }
}
