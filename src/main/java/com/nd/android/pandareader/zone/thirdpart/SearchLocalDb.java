/*
 * Reads keywords from the SQLite table search_local_info a page at a time, optionally filtered by
 * a substring. As in SearchHistoryDb, the constructor creates the table and closes the database,
 * so open() must be called before queryPage and close() after.
 */
package com.nd.android.pandareader.zone.thirdpart;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;

public final class SearchLocalDb {
    private SQLiteDatabase database;
    private final String tableName = "search_local_info";
    private final String idColumn = "id";
    private final String contentColumn = "content";
    private final String typeColumn = "type";
    private final String versionColumn = "version";
    private final String dateColumn = "date";

    public SearchLocalDb() {
        open();

        StringBuffer builder = new StringBuffer();
        builder.append("create table if not exists search_local_info(id integer primary key,content varchar,version integer,date long);");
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
            database = ApplicationInit.appContext.openOrCreateDatabase("search_local_info", Context.MODE_PRIVATE, null);
        } catch (Exception e) {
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
            // With the field null, a query after close() fails inside its try block and returns an
            // empty array until open() is called again.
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


    public synchronized String[] queryPage(String key, int page) {
        String[] result = new String[0];

        Cursor cursor = null;
        try {
            boolean isEmpty = TextUtils.isEmpty(key);
            String sql = null;
            if (isEmpty) {
                // With no key the placeholder is removed and all rows are paged.
                sql = "select t.content from search_local_info t $0 limit ?, ?".replace("$0", "");
            } else {
                // Backslash is declared the LIKE escape character for the key prepared by
                // AppUtils.escapeSpecialChars.
                sql = "select t.content from search_local_info t $0 limit ?, ?".replace("$0", "where t.content like " + "? escape '\\'");
            }
            String k = AppUtils.escapeSpecialChars(key);

            // Pages hold 10 rows starting at page * 10, so page 2 binds offset 20 and returns rows
            // 21 to 30; with no ORDER BY the row order is SQLite's.
            cursor = database.rawQuery(sql, isEmpty ? new String[]{Integer.toString(page * 10), Integer.toString(10)} :
                    new String[]{"%" + k + "%", Integer.toString(page * 10), Integer.toString(10)});
            if (cursor != null) {
                // Past the last row the array is empty; on any failure the initial empty array is
                // returned, never null.
                result = new String[cursor.getCount()];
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
        return result;
    }
}
