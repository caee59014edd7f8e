/*
 * Main-thread handler that turns a finished online chapter load into a reader launch and starts
 * chapter payment. Messages 0 and 2 read the action's localPath and book. A ".gif" chapter is sent
 * to the VIP image viewer and a ".txt" chapter to the text viewer, restoring a saved position from
 * favoriteRecord when there is one. Either intent is handed to mainHandler wrapped by
 * buildMessage. Message 3 only hides the waiting indicator, and message 4 builds a payment entity
 * and starts a ReadOnlinePaymentCallback flow.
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
import com.nd.android.pandareaderlib.log.Logger;

final class ReadOnlineChapterHandler extends Handler {
    final ReadOnlineNdAction action;

    ReadOnlineChapterHandler(ReadOnlineNdAction action){
       this.action = action;
    }

    @Override
    public void handleMessage(Message msg) {

        Intent intent;
        String bookID;
        String siteID;
        String curURL;

        switch (msg.what) {
            case 0:
            case 2:
                // Codes 0 and 2 share the launch logic; only 0 also hides the waiting indicator
                // first.
                if (msg.what == 0) {
                    Activity activity = action.getActivity();
                    if (activity != null && activity instanceof BaseActivity) {
                        ((BaseActivity) activity).hideWaiting();
                    }
                }
                String localPath = action.localPath;
                Logger.debug("..............path = " + localPath);
                // With no local path nothing is launched.
                if (localPath != null) {
                    bookID = action.book.getBookId();
                    siteID = action.book.getSiteId();
                    curURL = action.book.getLocalPath();
                    // Both launch branches need the action's loaded flag to be 0; other extensions
                    // or a non-zero flag launch nothing.
                    if (localPath.endsWith(".gif") && action.currentAction.isLoadedFlag() == 0) {
                        intent = new Intent(action.getActivity(), VipImage.class);
                        intent.putExtra("absolutePath", localPath);
                        intent.putExtra("from", "chapteractivity");
                        intent.putExtra("ro", true);
                        intent.putExtra("chapterIndex", action.chapterIndex);
                        intent.putExtra("siteID", siteID);
                        intent.putExtra("bookID", bookID);
                        intent.putExtra("siteFlag", 1);

                        intent.putExtra("chapterURL", curURL);
                        intent.putExtra("key_primeval_url", action.currentAction.toString());
                        action.mainHandler.sendMessage(action.buildMessage(action.currentAction, intent));
                    } else if (localPath.endsWith(".txt") && action.currentAction.isLoadedFlag() == 0) {
                        intent = new Intent(action.getActivity(), TextViewerActivity.class);
                        intent.putExtra("absolutePath", localPath);
                        intent.putExtra("ro", true);

                        intent.putExtra("from", "chapteractivity");
                        int chapterIndex = action.chapterIndex;
                        intent.putExtra("chapterIndex", chapterIndex);

                        intent.putExtra("siteID", siteID);
                        intent.putExtra("bookID", bookID);
                        intent.putExtra("siteFlag", 1);
                        // When a jump is pending, the message object's string form is passed on as
                        // "returnMsg"; a null object adds nothing.
                        if (action.pendingJump) {
                            Object obj;
                            if ((obj = msg.obj)!= null) {
                                intent.putExtra("returnMsg", obj.toString());
                            }
                        }
                        intent.putExtra("chapterURL", curURL);
                        // Without a saved record the reader starts at chapter offset 0. With one,
                        // the site flag decides the record's class: 1 reads a FavoriteItem, 2 a
                        // BookItem, and any other value a HistoryItem. The record must match that
                        // class or the cast fails.
                        if (action.favoriteRecord == null) {
                            intent.putExtra("key_primeval_url", action.currentAction.toString());
                            intent.putExtra("actualOffset", 0);
                        } else if (action.currentAction.getSiteFlag() == 1) {
                            FavoriteItem record = (FavoriteItem)action.favoriteRecord;
                            // The reader extras are filled from whatever these getters return for
                            // the record class.
                            intent.putExtra("key_primeval_url", record.getAuthor());
                            intent.putExtra("location", record.getLastRead());
                            intent.putExtra("sectOffset", record.getProgress());
                            intent.putExtra("actualOffset", record.getFileType());
                        } else if (action.currentAction.getSiteFlag() == 2) {
                            BookItem bookItem = (BookItem)action.favoriteRecord;
                            intent.putExtra("key_primeval_url", bookItem.getIsbn());
                            intent.putExtra("location", bookItem.getLastModified());
                            intent.putExtra("sectOffset", bookItem.getChapterCount());
                            intent.putExtra("actualOffset", (int) bookItem.getCreatedTime());
                        } else {
                            HistoryItem record = (HistoryItem)action.favoriteRecord;
                            intent.putExtra("key_primeval_url", record.getCoverPath());
                            intent.putExtra("location", record.getMarkExcursion());
                            intent.putExtra("sectOffset", record.getSectOffset());
                            intent.putExtra("actualOffset", record.getChapterIndex());
                        }
                        // Only the exact string "1" sets the jump-to-next flag.
                        if(action.currentAction != null && "1".equals(action.currentAction.getParam("need_to_jump_next"))){
                            intent.putExtra("need_to_jump_next", true);
                        }
                        action.mainHandler.sendMessage(action.buildMessage(action.currentAction, intent));
                    }
                }
                break;
            case 3: {
                Activity activity = action.getActivity();
                if (activity != null && activity instanceof BaseActivity) {
                    ((BaseActivity) activity).hideWaiting();
                }
                break;
            }
            case 4:
                // The payment entity is built from the current chapter, download path, resource
                // type parsed from the action URL, and whether it is already purchased.
                PaymentEntity payment = action.chapterSource.buildPaymentEntity(action.currentChapter, action.downloadPath,
                        ResTypeParser.parseResType(action.currentAction.toString()), action.purchased);
                PaymentFlow mPaymentFlow = new ReadOnlinePaymentCallback(this, action.getActivity(), payment);
                // The flow's pay URL is set to the action's download directory before payment
                // starts.
                mPaymentFlow.setPayUrl(action.downloadDir);
                mPaymentFlow.startPayment();
                break;
            default:
                break;
        }
    }
}
