/*
 * Turns message 5429 from the worker into one status bar notification per book, and ignores any
 * other message code. The BookRecord carried in the message supplies the title, the text and the
 * extras of an intent that opens OpenFileActivity. The notification id comes from the book id, so
 * a later push for the same book replaces the earlier one.
 */
package com.nd.android.pandareader.zone.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.OpenFileActivity;
import com.nd.android.pandareader.bookread.bookpack.BookRecord;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

final class ChapterPushHandler extends Handler {
    private final Context context;
    
    ChapterPushHandler(ChapterPushBroadcastReceiver receiver, Context ctx) {
        // Only the context is kept. It is used to build the Intent and the PendingIntent, while
        // strings and the NotificationManager come from the application context.
        context = ctx;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        switch(msg.what) {
        case 5429:
            Object obj = msg.obj;
            // A record with a null or empty bookName is dropped without any notification.
            if(obj != null && obj instanceof BookRecord) {
                BookRecord book = (BookRecord) obj;
                if(context != null && book != null && !TextUtils.isEmpty(book.bookName)) {
                    NotificationManager notMgr = (NotificationManager) ApplicationInit.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                    int notificationId;
                    try {
                        // The id is the numeric bookId plus 5369, e.g. "1200" gives 6569. A null
                        // or non-numeric id falls back to 0, giving 5369, so all such books share
                        // one notification slot.
                        notificationId = Integer.valueOf(book.bookId);
                    } catch(Exception e) {
                        Logger.error("bookId to int error! bookid = " + book.bookId);
                        notificationId = 0;
                    }
                    
                    notificationId += 5369;
                    // Cancelling first removes any earlier notification for this book before the
                    // new one is posted.
                    notMgr.cancel(notificationId);
                    // 状态栏图标
                    String text = ApplicationInit.appContext.getString(R.string.lanel_notify_content, book.bookName, book.latestChapter);
                    Notification nt = new Notification();
                    nt.icon = R.drawable.icon;
                    nt.tickerText = text;
                    // Auto-cancel removes the notification when it is tapped, and insistent
                    // repeats its alert until the user responds.
                    nt.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;
                    
                    // 通知条
                    text = ApplicationInit.appContext.getString(R.string.lanel_notify_content_2, book.latestChapter);
                    String title = book.bookName;
                    String primevalUrl = book.readUrl;
                    int chapterindex = book.latestPushChapterIndex;
                    boolean hasPendingSync = book.hasPendingSync;
                    
                    Intent intent = new Intent(context, OpenFileActivity.class);
                    intent.setAction("com.nd.android.pandareader.zone.chapter.push.ChapterNotification");
                    intent.putExtra("key_primeval_url", primevalUrl);
                    // hasPendingSync is set to true by the worker when the chapter to push was not
                    // purchased.
                    intent.putExtra("need_to_jump_next", hasPendingSync); // whether to jump next
                    // The worker stores -1 when there is no chapter to point at, and then no index
                    // extra is sent. When sent, the index travels as a String.
                    if(chapterindex >= 0) {
                        intent.putExtra("chapterIndex", String.valueOf(chapterindex));
                    }
                    // Using notificationId as the request code keeps each book's PendingIntent
                    // distinct. FLAG_UPDATE_CURRENT replaces the extras of an existing one for the
                    // same book.
                    PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    nt.setLatestEventInfo(context, title, text, contentIntent);
                    notMgr.notify(notificationId, nt);
                }
            }
            break;
        }
    }
}
