/*
 * Static entry points for chapter push. They compute the push interval, start the repeating push
 * alarm together with the connectivity listener, and read or write per-book push fields in
 * NdlInfoStore. Each store helper opens its own NdlInfoStore, makes one call, closes it in
 * finally, and on any exception logs it and returns false or null. The alarm is a broadcast with
 * the ChapterPush action and request code 0, which the worker cancels and the connectivity
 * receiver reschedules. connectivityReceiver holds the one listener instance between
 * startPushAlarm and stopConnectivityListener.
 */
package com.nd.android.pandareader.zone.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.AdaptConfig;
import com.nd.android.pandareader.bookread.bookpack.BookRecord;
import com.nd.android.pandareader.bookread.bookpack.NdlInfoStore;
import com.nd.android.pandareader.g.QaConfig;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareaderlib.log.Logger;

import java.util.ArrayList;

public final class PushScheduler {
    
    /**
     * Null until startPushAlarm creates it, and null again after stopConnectivityListener.
     */
    private static ConnectivityChangeBroadcastReceiver connectivityReceiver;
    
    /**
     * Config values are taken as seconds and converted to milliseconds. The default 3600 gives
     * 3600000 ms. The QaConfig value replaces it only once that config is loaded.
     */
    public static long getPushInterval() {
        long pushInterval = 3600; // 1hr 心跳频率默认为每小时一次
        if (QaConfig.getInstance().isConfigLoaded()) {
            pushInterval = QaConfig.getInstance().getPushIntervalTime();
        }
        pushInterval *= 1000;
        return pushInterval;
    }
    
    public static void startPushAlarm() {
        if(!AdaptConfig.getInstance().isNoSysPush()) {
            long pushInterval = getPushInterval();
            // Without Wi-Fi the interval doubles, e.g. 3600000 ms becomes 7200000 ms.
            if (!NetworkClients.isWifiAvailable()) {
                // 非Wifi情况下
                pushInterval <<= 1;
            }
            
            Intent intent = new Intent("com.nd.android.pandareader.zone.chapter.push.ChapterPush");
            // 尚未生成pendingIntent时，启动闹钟
            PendingIntent pi = PendingIntent.getBroadcast(ApplicationInit.appContext, 0, intent, PendingIntent.FLAG_NO_CREATE);
            if(pi == null) { 
                pi = PendingIntent.getBroadcast(ApplicationInit.appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager am = (AlarmManager) ApplicationInit.appContext.getSystemService(Context.ALARM_SERVICE);
                am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + pushInterval, pushInterval, pi);
            }
            
            try {
                // 连接状态监听器
                if (connectivityReceiver == null) {
                    connectivityReceiver = new ConnectivityChangeBroadcastReceiver();  
                }
                
                IntentFilter connectivity_change_filter = new IntentFilter();  
                connectivity_change_filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                ApplicationInit.appContext.registerReceiver(connectivityReceiver, connectivity_change_filter);  
            } catch(Exception e) {
                Logger.debug(e);
            }
        }
    }
    
    public static void stopConnectivityListener() {
        
        // The null guard makes repeated calls harmless. The field is cleared even when
        // unregistering throws.
        if(connectivityReceiver != null) {
            try {
                ApplicationInit.appContext.unregisterReceiver(connectivityReceiver);  
            } catch(Exception e) {
                Logger.debug(e);
            }
            
            connectivityReceiver = null;
        }
    }
    
    /**
     * Returns the record's notifyChapterPush flag. It gives false for an empty id, a missing
     * record, or any store error.
     */
    public static boolean isBookPushEnabled(String bookId) {
        boolean enabled = false;
        if(!TextUtils.isEmpty(bookId)) {
            NdlInfoStore bookPack = null;
            try {
                bookPack = new NdlInfoStore(ApplicationInit.appContext);
                bookPack.open();
                
                BookRecord record = bookPack.getBook(bookId);
                if(record != null)
                    enabled = record.notifyChapterPush;
            } catch (Exception e) {
                Logger.error(e);
            } finally {
                if(bookPack != null) {
                    bookPack.close();
                }
            }
        }
        
        return enabled;
    }
    /**
     * Returns the record's isFull flag. It gives false for an empty id, a missing record, or any
     * store error.
     */
    public static boolean isBookPushPaused(String bookId) {
        boolean enabled = false;
        if(!TextUtils.isEmpty(bookId)) {
            NdlInfoStore bookPack = null;
            try {
                bookPack = new NdlInfoStore(ApplicationInit.appContext);
                bookPack.open();
                
                BookRecord record = bookPack.getBook(bookId);
                if(record != null)
                    enabled = record.isFull;
            } catch (Exception e) {
                Logger.error(e);
            } finally {
                if(bookPack != null) {
                    bookPack.close();
                }
            }
        }
        
        return enabled;
    }
    
    /**
     * Returns null for an empty id, a missing record, or any store error.
     */
    public static BookRecord getChapterRecord(String bookId) {
        BookRecord book = null;
        if(!TextUtils.isEmpty(bookId)) {
            NdlInfoStore bookPack = null;
            try {
                bookPack = new NdlInfoStore(ApplicationInit.appContext);
                bookPack.open();
                
                book = bookPack.getBook(bookId);
            } catch (Exception e) {
                Logger.error(e);
            } finally {
                if(bookPack != null) {
                    bookPack.close();
                }
            }
        }
        return book;
    }
    
    /**
     * Returns null rather than an empty list when there are no rows or an error occurs, and the
     * worker checks for both. The cursor is closed before the store.
     */
    public static ArrayList<BookRecord> getPendingChapters() {
        ArrayList<BookRecord> books = null;
        NdlInfoStore bookPack = null;
        Cursor cursor = null;
        try {
            bookPack = new NdlInfoStore(ApplicationInit.appContext);
            bookPack.open();
            cursor = bookPack.queryChapterPushBooks();
            if(cursor != null) {
                int size = cursor.getCount();
                if(size > 0) {
                    books = new ArrayList<BookRecord>(size);
                    // Each row is converted with fromCursor and added even if the result is null;
                    // the worker skips null entries.
                    for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                        BookRecord book = NdlInfoStore.fromCursor(cursor);
                        books.add(book);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if(bookPack != null) {
                NdlInfoStore.closeCursor(cursor);
                bookPack.close();
            }
        }
        return books;
    }
    
    /**
     * A store error yields false. In the worker this, together with an empty pending list, leads
     * to the push alarm being cancelled.
     */
    public static boolean hasPendingChapters() {
        boolean hasPendingChapters = false;
        NdlInfoStore bookPack = null;
        try {
            bookPack = new NdlInfoStore(ApplicationInit.appContext);
            bookPack.open();
            hasPendingChapters = bookPack.countChapterPushBooks() > 0;
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if(bookPack != null) {
                bookPack.close();
            }
        }
        
        return hasPendingChapters;
    }
    
    /**
     * The worker calls this with chapterNum - 1 after handling each book.
     */
    public static boolean setChapterIndex(String bookId, int chapterIndex) {
        boolean succ = false;
        NdlInfoStore bookPack = null;
        try {
            bookPack = new NdlInfoStore(ApplicationInit.appContext);
            bookPack.open();
            succ = bookPack.setLatestPushChapterIndex(bookId, chapterIndex);
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if(bookPack != null) {
                bookPack.close();
            }
        }
        
        return succ;
    }
    
    /**
     * Writes through setNotifyBookShelf only and does not touch the alarm.
     */
    public static boolean saveChapterRecord(BookRecord book, boolean startPush) {
        boolean succ = false;
        NdlInfoStore bookPack = null;
        try {
            bookPack = new NdlInfoStore(ApplicationInit.appContext);
            bookPack.open();
            succ = bookPack.setNotifyBookShelf(book, startPush);
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if(bookPack != null) {
                bookPack.close();
            }
        }
        return succ;
    }
    
    /**
     * Writes through setNotifyChapterPush. Then, whatever the write returned, it starts the alarm
     * and listener if any book is pending.
     */
    public static boolean saveChapterAndSchedule(BookRecord book, boolean startPush) {
        boolean succ = false;
        NdlInfoStore bookPack = null;
        try {
            bookPack = new NdlInfoStore(ApplicationInit.appContext);
            bookPack.open();
            succ = bookPack.setNotifyChapterPush(book, startPush);
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if(bookPack != null) {
                bookPack.close();
            }
        }
        
        // This runs after the store above is closed; hasPendingChapters opens its own.
        if(PushScheduler.hasPendingChapters()) {
            PushScheduler.startPushAlarm();
        }
        return succ;
    }
    
    /**
     * Writes through setIsFull only and does not reschedule anything.
     */
    public static boolean updateChapterRecord(BookRecord book, boolean startPush) {
        boolean succ = false;
        NdlInfoStore bookPack = null;
        try {
            bookPack = new NdlInfoStore(ApplicationInit.appContext);
            bookPack.open();
            succ = bookPack.setIsFull(book, startPush);
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if(bookPack != null) {
                bookPack.close();
            }
        }
        return succ;
    }
}
