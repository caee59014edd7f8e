/*
 * Stores search keywords in the SQLite table search_history_info, one row per content with the
 * time it was last saved. The constructor opens the database, creates the table if needed and
 * closes it again, so callers must call open() before the query methods and close() afterwards, as
 * RemoveKeywordTask does. Every method is synchronized on the instance, and failures are logged
 * and turn into a 0 or null result instead of an exception.
 */
package com.nd.android.pandareader.zone.thirdpart;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareaderlib.log.Logger;

public final class SearchHistoryDb {
    private SQLiteDatabase database;
    private final String tableName = "search_history_info";
    private final String idColumn = "id";
    private final String contentColumn = "content";
    private final String dateColumn = "date";

    public SearchHistoryDb() {
        open();
        StringBuffer builder = new StringBuffer();
        builder.append("create table if not exists search_history_info(id integer primary key,content varchar,date long);");
        Logger.info(builder);
        try {
            database.execSQL(builder.toString());
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            close();
        }
    }

    public synchronized void open() {
        try {
            database = ApplicationInit.appContext.openOrCreateDatabase("search_history_info",
                    Context.MODE_PRIVATE, null);
        } catch (Exception e) {
            // A failed open leaves the previous field value, which is null after close().
            Logger.error(e);
        }
    }

    public synchronized void close() {
        if (database != null && database.isOpen()) {
            try {
                database.close();
            } catch (Exception e) {
                Logger.verbose(e);
            }
            // After close() the field is null, so a query without a new open() throws inside its
            // try block and returns its default.
            database = null;
        }
    }

    private synchronized void closeQuietly(Cursor cursor) {
        if (cursor == null || cursor.isClosed())
            return;

        try {
            cursor.close();
        } catch (Exception e) {
            Logger.verbose(e);
        }
    }

    private synchronized int countByContent(String query) {
        int count = 0;

        Cursor cursor = null;

        try {
            boolean isEmpty = TextUtils.isEmpty(query);
            // An empty query drops the where clause and counts every row; count() yields one row,
            // so moveToFirst lands on it.
            String sql = "select count(t.id) from search_history_info t $0".replace("$0", isEmpty ? "" : "where t.content=?");
            cursor = database.rawQuery(sql, isEmpty ? null : new String[]{query});
            if (cursor != null) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            closeQuietly(cursor);
        }
        return count;
    }

    public synchronized String[] getHistory(String prefix) {
        Cursor cursor = null;
        String[] result = null;
        try {
            // An empty prefix lists all keywords newest first; otherwise any keyword containing
            // the prefix is returned alphabetically, e.g. "ov" matches "love" and "novel".
            if (TextUtils.isEmpty(prefix)) {
                cursor = database.query("search_history_info", new String[]{contentColumn},
                        null, null, null, null, dateColumn + " desc");
            } else {
                // The prefix goes into the LIKE pattern as given, so % or _ in it act as
                // wildcards.
                cursor = database.query("search_history_info", new String[]{contentColumn},
                        contentColumn + " like ?", new String[]{"%" + prefix + "%"}, null,
                        null, contentColumn + " asc");
            }
            if (cursor != null) {
                int count = cursor.getCount();
                result = new String[count];
                cursor.moveToFirst();
                int i = 0;
                for (; !cursor.isAfterLast(); cursor.moveToNext()) {
                    result[i] = cursor.getString(0);
                    i++;
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            closeQuietly(cursor);
        }
        // Null only on failure; no match gives an empty array.
        return result;
    }

    public synchronized int saveKeyword(String key) {
        int result = 0;

        // Empty keys are never stored.
        if (TextUtils.isEmpty(key)) {
            return result;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(contentColumn, key);
            values.put(dateColumn, System.currentTimeMillis());

            // A new keyword is inserted and reported as 1; an existing one gets its date
            // refreshed, which moves it to the top of the unfiltered history, and the updated-row
            // count is returned.
            int cnt = countByContent(key);
            if (cnt == 0) {
                database.insert("search_history_info", null, values);
                result = 1;
            } else {
                result = database.update("search_history_info", values, contentColumn + "=?",
                        new String[]{key});
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return result;
    }

    public synchronized int removeKeyword(String key) {
        int count = 0;
        if (TextUtils.isEmpty(key))
            return count;

        try {
            // Deletes every row whose content equals key exactly and returns how many were
            // removed.
            count = database.delete("search_history_info", contentColumn + "=?", new String[]{key});
        } catch (Exception e) {
            Logger.error(e);
        }
        return count;
    }

    public synchronized int clearAll() {
        int count = 0;

        try {
            count = database.delete("search_history_info", null, null);
        } catch (Exception e) {
            Logger.error(e);
        }
        return count;
    }
}
