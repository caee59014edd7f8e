/*
 * Keeps a SQLite table of bookshelf entries, keyed by an MD5 of the lowercased absolute path, with
 * columns for type, cover, storage-relative path, size, content hash, modification time and flags.
 * Single entries are written by deleting the row for the key and then inserting a new one
 * (saveCover). importCovers and movePaths write many rows at once with one "insert ... select ...
 * union all select" statement built as a string. A static map of key to type and cover serves
 * fillCoverEntry; it stays null until fillCoverEntry first fills it, and until then cacheCover and
 * removeFromCache do nothing. Each operation opens its own database handle and closes it in a
 * finally block.
 */
package com.nd.android.pandareader.bookshelf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.StringUtils;
import com.nd.android.pandareaderlib.util.codec.FileDigester;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class CoversDbHelper extends SQLiteOpenHelper {
    /**
     * Static, so it is shared by every helper instance; null means not yet loaded, and
     * fillCoverEntry is the only place that creates it.
     */
    private static HashMap<String, PageInfo> coverCache = null;
    /**
     * Set only in onCreate and closed again in close; the other methods use handles from
     * getWritableDatabase or getReadableDatabase instead.
     */
    private SQLiteDatabase database;
    /**
     * Text format of last_modify_time; parseTime reads the same pattern, so values written here
     * can be parsed back into millis.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public CoversDbHelper(final Context context) {
        // Schema version 2; opening a version-1 file runs onUpgrade with oldVersion 1.
        super(context, "BookShelf.db", null, 2);
    }

    @Override
    public final void onCreate(final SQLiteDatabase db) {
        this.database = db;
        this.database
                .execSQL("CREATE TABLE IF NOT EXISTS CoversTable (_id integer primary key autoincrement, filename_md5 text, type int, cover_path text, short_path text, file_size long, content_md5 text, last_modify_time long, upload_state int, lib_root text, delete_flag int) ");
    }

    @Override
    public final synchronized void close() {
        super.close();
        if (this.database != null) {
            this.database.close();
        }
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase db,
            final int oldVersion, final int newVersion) {
        // Only an upgrade from version 1 is handled. If one ALTER throws, the error is logged and
        // the columns after it are not added.
        if (oldVersion == 1) {
            try {
                db.execSQL("alter table CoversTable add short_path text");
                db.execSQL("alter table CoversTable add file_size long");
                db.execSQL("alter table CoversTable add content_md5 text");
                db.execSQL("alter table CoversTable add last_modify_time long");
                db.execSQL("alter table CoversTable add upload_state int");
                db.execSQL("alter table CoversTable add lib_root text");
                db.execSQL("alter table CoversTable add delete_flag int");
                db.setVersion(newVersion);
            } catch (final Exception e) {
                Logger.error("BookShelfCoversDBHelper Error:" + e.toString());
            }
        }
    }

    /**
     * Returns epoch millis, or -1 for null, empty or unparseable text. Because -1 is earlier than
     * any current time, callers that compare the result with the clock fall back to "now".
     */
    public final long parseTime(final String time) {
        long i = -1L;
        if (!StringUtils.isEmpty(time)) {
            try {
                i = this.dateFormat.parse(time).getTime();
            } catch (final Exception e) {
                Logger.debug(" error time format " + time);
                Logger.debug(e);
            }
        }
        return i;
    }

    /** Doubles single quotes so a value can sit inside an SQL string literal. */
    private static String escapeSql(final String value) {
        // For example, O'Neil becomes O''Neil. A null value passes through as null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Registers every file and folder under parentDir whose key is not yet in the table. Each one
     * that still exists becomes one SELECT of literal values, and the SELECTs are joined with
     * UNION ALL into a single insert. New rows get type 0, a null cover, the relative path, the
     * size, the content MD5, the current local time, upload_state 0, lib_root 'lib' and
     * delete_flag 0.
     */
    public final void importCovers(final String parentDir) {
        SQLiteDatabase db = null;
        try {
            final StringBuffer sqlBuff = new StringBuffer("insert into CoversTable(filename_md5,type,cover_path,short_path,file_size,content_md5,last_modify_time,upload_state,lib_root,delete_flag) select ");

            final File baseDir = new File(StorageUtils.resolvePath(parentDir));
            final HashMap<String, String> files = findUnregisteredFiles(baseDir);
            if ((files != null) && (files.size() != 0)) {
                final Iterator<Map.Entry<String, String>> it = files.entrySet().iterator();
                boolean firstRow = true;
                final FileDigester digester = new FileDigester();
                while (it.hasNext()) {
                    final Map.Entry<String, String> entry = it.next();
                    final String key = entry.getKey();
                    final String path = entry.getValue();
                    final File file = new File(path);
                    // A path can vanish between the scan and this check; such paths are logged and
                    // left out. firstRow ensures "union all select" appears only between rows.
                    if (file.exists()) {
                        if (!firstRow) {
                            sqlBuff.append(" union all select ");
                        }
                        sqlBuff.append("'");
                        sqlBuff.append(key);
                        sqlBuff.append("',0,null,'");
                        sqlBuff.append(escapeSql(StorageUtils.toRelativePath(path)));
                        sqlBuff.append("',");
                        sqlBuff.append(file.length());

                        // Folders get an empty content MD5; only regular files are hashed.
                        String md5 = "";
                        if (file.isFile()) {
                            md5 = digester.hashFile(file.getAbsolutePath());
                        }

                        sqlBuff.append(",'" + md5 + "',datetime('now', 'localtime'),0,'lib',0");
                        if (firstRow) {
                            firstRow = false;
                        }
                    } else {
                        Logger.error("file not exist !");
                    }

                }

                // The database is opened only after the statement is fully built, so all rows go
                // in with one execSQL.
                db = this.getWritableDatabase();
                if (db == null)
                    return;

                db.execSQL(sqlBuff.toString());

                // Returning inside try still runs the finally block, which closes the handle.
                return;
            }

        } catch (final Exception e) {
            Logger.error(e);
        } finally {
            if (db != null)
                try {
                    db.close();
                } catch (final Exception e) {
                    Logger.error("BookShelfDataBase Error" + e.toString());
                }
        }
    }

    /**
     * Recursively adds base and everything below it, both folders and files, keyed by the MD5 of
     * the lowercased absolute path. Paths that differ only in case get the same key, so the one
     * visited later replaces the earlier one.
     */
    private void collectFiles(final File base, final HashMap<String, String> results) {
        if (base.isDirectory()) {
            results.put(BookFileHelper.md5(base.getAbsolutePath().toLowerCase()), base.getAbsolutePath());
            final File[] files = base.listFiles();
            // listFiles returns null for an unreadable folder; the null check stops the loop
            // instead of descending.
            for (int i = 0; files != null && i < files.length; i++) {
                final File f = files[i];
                collectFiles(f, results);
            }
        } else {
            results.put(BookFileHelper.md5(base.getAbsolutePath().toLowerCase()),
                    base.getAbsolutePath());
        }
    }

    /**
     * Collects the whole tree, then removes every key already in the table, including rows flagged
     * deleted, because the query has no filter. It returns null only when no writable database is
     * available; on other errors it returns whatever is left in the map.
     */
    private HashMap<String, String> findUnregisteredFiles(final File base) {
        SQLiteDatabase db = null;
        final HashMap<String, String> files = new HashMap<String, String>();
        collectFiles(base, files);

        try {
            db = this.getWritableDatabase();
            if (db == null)
                return null;

            final Cursor cursor = db.query("CoversTable", new String[] {
                    "filename_md5"
            }, null, null, null, null, null);

            if (cursor == null)
                return files;

            final int count = cursor.getCount();
            if (count == 0) {
                cursor.close();
                return files;
            }

            for (int i = 0; i < count; i++) {
                cursor.moveToPosition(i);
                // Only keys from the scan are affected; table rows for paths outside base are
                // ignored.
                if (files.get(cursor.getString(0)) != null) {
                    files.remove(cursor.getString(0));
                }
            }
            cursor.close();
            return files;

        } catch (final Exception e) {
            Logger.error(e);
        } finally {
            try {
                db.close();
            } catch (final Exception e) {
                Logger.error("BookShelfDataBase Error" + e.toString());
            }
        }

        return files;
    }

    /**
     * Re-keys rows after a rename or move. It copies matching live rows under new paths and keys,
     * then marks the originals deleted. Both paths must contain '/', because the parent is cut at
     * the last slash. Rows keep short_path in the storage-relative form saveCover writes, so both
     * paths are matched and stored in that form.
     */
    public final void movePaths(String oldPath, String newPath, final boolean isFile) {
        // Both paths are turned into the storage-relative form before matching. Everything below,
        // including the parent cuts and the LIKE pattern, works on that form.
        oldPath = StorageUtils.toRelativePath(oldPath);
        newPath = StorageUtils.toRelativePath(newPath);
        final int indexOldPathSlash = oldPath.lastIndexOf('/');
        final int indexNewPathSlash = newPath.lastIndexOf('/');

        // For example, "books/a/b.txt" gives the parent "books/a".
        final String oldShortParentPathInDb = oldPath.substring(0, indexOldPathSlash);
        final String newShortParentPath = newPath.substring(0, indexNewPathSlash);
        // The destination key uses the same scheme as saveCover: resolve to an absolute path,
        // lowercase it, then hash it.
        final String newPathMd5 = BookFileHelper.md5(StorageUtils.resolvePath(newPath).toLowerCase());

        // Any row already stored under the destination key is removed first. This runs on its own
        // connection, which is closed before this method opens the next one.
        deleteRow(newPathMd5);
        SQLiteDatabase database = null;
        try {
            database = this.getWritableDatabase();
            if (database == null)
                return;

            String selection = null;
            // A file matches only its exact short_path. A folder matches every path starting with
            // oldPath (its %, _ and \ escaped, so they match literally), plus a row stored under
            // its parent path.
            if (isFile) {
                selection = "short_path ='" + escapeSql(oldPath) + "' and delete_flag=0";
            } else
            {
                // For example, an oldPath of "books/a_b" becomes the pattern 'books/a\_b%' with
                // escape '\', so the underscore matches only itself.
                selection = "(short_path like '" + escapeSql(oldPath.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_"))
                        + "%' escape '\\' or short_path = '" + escapeSql(oldShortParentPathInDb)
                        + "') and delete_flag=0";
            }

            final Cursor cursor = database.query(
                    "CoversTable",
                    new String[] {
                            "filename_md5", "type", "cover_path", "short_path", "file_size",
                            "content_md5", "last_modify_time", "upload_state", "lib_root",
                            "delete_flag"
                    },
                    selection,
                    null, null, null, null);

            final StringBuffer sqlBuff = new StringBuffer(8192);
            sqlBuff.append("insert into ").append("CoversTable")
                    .append("(filename_md5,type,cover_path,short_path,file_size,content_md5,last_modify_time,upload_state,lib_root,delete_flag)");
            sqlBuff.append(" select ");

            final int numBooks = cursor.getCount();
            // With no matching rows nothing is written. The return still passes through finally,
            // which closes the database.
            if (numBooks == 0) {
                cursor.close();
                return;
            }

            for (int i = 0; i < numBooks; i++) {
                cursor.moveToPosition(i);

                if (i != 0)
                    sqlBuff.append(" union all select ");

                // A file row, or a folder row equal to the old parent, takes newPath unchanged.
                // Other folder rows get newPath followed by the part of their stored path after
                // the old parent and its slash.
                String newShortPathInDb = newPath;

                if (!isFile) {
                    if (!cursor.getString(3).equals(oldShortParentPathInDb)) {
                        newShortPathInDb += cursor.getString(
                                3).substring(oldShortParentPathInDb.length() + 1);
                    }
                }

                // Each copied row gets a key hashed from its own new absolute path, so loadCover
                // and fillCoverEntry can find it by that path.
                final String newPathsMd5 = BookFileHelper.md5(StorageUtils.resolvePath(
                        newShortPathInDb).toLowerCase());

                sqlBuff.append('\'');
                sqlBuff.append(newPathsMd5);

                // The old key is dropped from the cache and the new key is added with the row's
                // type and cover. Both calls do nothing while the cache is unloaded.
                removeFromCache(cursor.getString(0));
                cacheCover(newPathsMd5, cursor.getInt(1), cursor.getString(2));

                sqlBuff.append("',");
                sqlBuff.append(cursor.getString(1));

                sqlBuff.append(',');
                if (cursor.isNull(2)) {
                    sqlBuff.append("null");
                } else {
                    sqlBuff.append(cursor.getInt(2));
                }

                sqlBuff.append(",'");
                sqlBuff.append(escapeSql(newShortPathInDb));
                sqlBuff.append("',");
                sqlBuff.append(cursor.getLong(4));
                sqlBuff.append(",'");
                sqlBuff.append(cursor.getString(5));
                sqlBuff.append("','");

                // If the stored time is not after the clock, now is written. If it is ahead, for
                // example 5 seconds ahead, the stored time plus 1 second is written instead, so
                // the value never moves backwards. Unparseable text gives -1, which leads to now.
                final Date now = new Date();
                final String lastModify = cursor.getString(6);
                if (Long.valueOf(parseTime(lastModify)) <= now.getTime()) {

                    sqlBuff.append(this.dateFormat.format(now));
                } else {
                    final Date nowPlus1Secs = new Date(
                            parseTime(lastModify) + 1000L);
                    sqlBuff.append(this.dateFormat.format(nowPlus1Secs));
                }
                sqlBuff.append("',");
                sqlBuff.append(cursor.getInt(7));
                sqlBuff.append(",'");
                sqlBuff.append(cursor.getString(8));
                sqlBuff.append("',");
                sqlBuff.append(cursor.getInt(9));
            }
            cursor.close();
            // The copies are inserted first. Then every row matching the same selection is flagged
            // delete_flag 1 and stamped with the current time, so old rows are kept but marked
            // rather than removed.
            database.execSQL(sqlBuff.toString());
            database.execSQL("update CoversTable set delete_flag = 1, last_modify_time = datetime('now', 'localtime')  where " +
                    selection);

        } catch (final Exception e) {
            Logger.error(e);
        } finally {
            try {
                database.close();
            } catch (final Exception e) {
                Logger.error("BookShelfDataBase Error" + e.toString());
            }
        }
    }

    /**
     * Rewrites the entry for a path with refresh semantics. The current non-deleted row is loaded,
     * or defaults when none exists, and saved again, which bumps its last_modify_time.
     */
    public final void refreshCover(final String origPagePath) {
        final ShelfItem e = new ShelfItem();
        loadCover(origPagePath, e);
        saveCover(e, origPagePath, true);
    }

    /**
     * Maps the item's fields onto the columns: author to cover_path, coverPath to short_path,
     * lastReadTime to file_size, summary to content_md5, remark to last_modify_time, progress to
     * upload_state, source to lib_root and state to delete_flag. A null entry does nothing.
     */
    public final void saveCover(final ShelfItem entry, final String origPagePath, final boolean isRefresh) {
        if (entry != null)
        {
            final File file = new File(origPagePath);

            if (file.exists()) {
                // The content hash is computed only when missing: regular files are hashed, and
                // folders get null.
                if (StringUtils.isEmpty(entry.summary)) {
                    if (file.isFile()) {
                        final FileDigester digester = new FileDigester();
                        entry.summary = digester.hashFile(origPagePath);
                    } else {
                        entry.summary = null;
                    }
                }

                // On a first save, an empty time defaults to the file's own last-modified time
                // rather than the clock.
                if ((!isRefresh) && (StringUtils.isEmpty(entry.remark))) {
                    final Date now = new Date(file.lastModified());
                    entry.remark = this.dateFormat.format(now);
                }

                // file_size comes from disk for regular files and is 0 for folders. If the path
                // does not exist, the item's existing value is kept.
                if (file.isFile()) {
                    entry.lastReadTime = file.length();
                } else {
                    entry.lastReadTime = 0L;
                }
            }
            // A refresh, or a time still empty at this point, uses the same rule as movePaths:
            // now, or the stored time plus 1 second when it is ahead of the clock.
            if ((isRefresh) || (StringUtils.isEmpty(entry.remark))) {
                final Date now = new Date();
                if (Long.valueOf(parseTime(entry.remark)) <= now.getTime()) {
                    entry.remark = this.dateFormat.format(now);
                } else {
                    final Date nowPlus1Secs = new Date(
                            parseTime(entry.remark) + 1000L);
                    entry.remark = this.dateFormat.format(nowPlus1Secs);
                }
            }

            // A non-empty cover forces type 2; otherwise the item's type is kept.
            if (!StringUtils.isEmpty(entry.author))
                entry.type = 2;

            // The path is stored in relative form, but a missing key is hashed from the path as
            // passed. Callers must therefore pass the same absolute form that the other methods
            // hash.
            entry.coverPath = StorageUtils.toRelativePath(origPagePath);

            if (StringUtils.isEmpty(entry.fileNameMd5)) {
                entry.fileNameMd5 = BookFileHelper.md5(origPagePath.toLowerCase());
            }

            // deleteRow runs on its own connection before the insert, so an existing row for this
            // key is replaced rather than duplicated.
            deleteRow(entry.fileNameMd5);
            SQLiteDatabase database = null;
            final ContentValues values = new ContentValues();
            values.put("filename_md5", entry.fileNameMd5);
            values.put("type", Integer.valueOf(entry.type));
            values.put("cover_path", entry.author);
            values.put("short_path", entry.coverPath);
            values.put("file_size", Long.valueOf(entry.lastReadTime));
            values.put("content_md5", entry.summary);
            values.put("last_modify_time", entry.remark);
            values.put("upload_state", Integer.valueOf(entry.progress));
            values.put("lib_root", entry.source);
            values.put("delete_flag", Integer.valueOf(entry.state));
            try {
                database = this.getWritableDatabase();
                if (database != null) {
                    database.insert("CoversTable", null, values);
                }
            } catch (final Exception e) {
                Logger.error("BookShelfDataBase Error" + e.toString());
            } finally {
                try {
                    database.close();
                } catch (final Exception e) {
                    Logger.error("BookShelfDataBase Error" + e.toString());
                }
            }

            // The cache gets the same key, type and cover that were written, if it has been
            // loaded.
            cacheCover(entry.fileNameMd5, entry.type, entry.author);
        }
    }

    /**
     * PageInfo is reused as the cache value: title holds the cover and count holds the type.
     */
    private static void cacheCover(final String newPathsMd5,
            final int type, final String coverPath) {

        if (coverCache != null)
        {
            PageInfo info = new PageInfo();
            info.title = coverPath;
            info.count = type;
            coverCache.put(newPathsMd5, info);
        }
    }

    private static void removeFromCache(final String fileNameMd5) {
        if (coverCache != null)
            coverCache.remove(fileNameMd5);
    }

    /**
     * Soft-deletes an entry: state 1 is saved as delete_flag 1 with a refreshed time.
     */
    public final void markDeleted(final String origPagePath) {
        ShelfItem e = new ShelfItem();
        loadCover(origPagePath, e);
        e.state = 1;
        saveCover(e, origPagePath, true);

        // saveCover has just put the key back into the cache, so it is removed here;
        // fillCoverEntry then no longer reports this entry.
        removeFromCache(BookFileHelper.md5(origPagePath.toLowerCase()));
    }

    /**
     * Removes the row outright instead of flagging it; the key uses the same lowercased-path MD5
     * as saveCover.
     */
    public final void deleteCover(final String origPagePath) {
        deleteRow(BookFileHelper.md5(origPagePath.toLowerCase()));
    }

    /**
     * The key is placed inside a quoted literal, and a matching cached entry is dropped only when
     * the delete does not throw.
     */
    private void deleteRow(final String origPagePathMD5) {
        SQLiteDatabase db = null;
        try
        {
            db = this.getWritableDatabase();
            db.delete("CoversTable", "filename_md5='" + origPagePathMD5
                    + "'", null);
            removeFromCache(origPagePathMD5);
        } catch (final Exception e) {
            Logger.error("BookShelfDataBase Error" + e.toString());
        } finally {
            try {
                db.close();
            } catch (final Exception e) {
                Logger.error("BookShelfDataBase Error" + e.toString());
            }
        }
    }

    /**
     * Returns every row, including those flagged deleted, since "1==1" selects all. Numeric
     * columns are read as strings and parsed, so a null in one of them throws
     * NumberFormatException. That exception is caught and logged, and the items built so far are
     * returned.
     */
    public final synchronized ArrayList<ShelfItem> loadAllCovers()
    {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        final ArrayList<ShelfItem> shelfItems = new ArrayList<ShelfItem>();
        try {
            database = this.getReadableDatabase();
            cursor = database.query("CoversTable",
                    new String[] {
                            "filename_md5", "type", "cover_path", "short_path", "file_size",
                            "content_md5", "last_modify_time", "upload_state", "lib_root",
                            "delete_flag"
                    }, "1==1",
                    null, null, null, null);
            if (cursor == null)
                return shelfItems;

            final int numBooks = cursor.getCount();

            for (int i = 0; i < numBooks; i++) {
                cursor.moveToPosition(i);
                final ShelfItem shelfItem = new ShelfItem();
                shelfItem.fileNameMd5 = cursor.getString(0);
                shelfItem.type = Integer.parseInt(cursor.getString(1));
                shelfItem.author = cursor.getString(2);
                shelfItem.coverPath = cursor.getString(3);
                shelfItem.lastReadTime = Long.parseLong(cursor.getString(4));
                shelfItem.summary = cursor.getString(5);
                shelfItem.remark = cursor.getString(6);
                shelfItem.progress = Integer.parseInt(cursor.getString(7));
                shelfItem.source = cursor.getString(8);
                shelfItem.state = Integer.parseInt(cursor.getString(9));

                final String shortPath = shelfItem.coverPath;

                final String fullPath = StorageUtils.resolvePath(shortPath);
                // The key buildBookList and parseBookshelf match shelf items by.
                shelfItem.path = BookFileHelper.normalizeName(fullPath.toLowerCase());
                // A missing content hash is filled for existing regular files on the returned item
                // only; nothing is written back to the table.
                if (StringUtils.isEmpty(shelfItem.summary)) {
                    final File file = new File(fullPath);
                    if (file.exists() && file.isFile()) {
                        final FileDigester digester = new FileDigester();
                        shelfItem.summary = digester.hashFile(StorageUtils.resolvePath(shortPath));
                    }
                }

                // itemType comes from parsing the full path with BookshelfCache.tryParse and is
                // converted by ShelfItemState.fromFlag.
                shelfItem.itemType = ShelfItemState.fromFlag(BookshelfCache.tryParse(fullPath, true));

                shelfItems.add(shelfItem);
            }
        } catch (final Exception e) {
            Logger.debug(e);
        } finally {
            try {
                // Both the database and the cursor are checked before closing, because either may
                // be null or already closed after an early exception.
                if (database != null && database.isOpen()) {
                    database.close();
                }
            } catch (final Exception e) {
                Logger.error("BookShelfDataBase Error" + e.toString());
            }

            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (final Exception e) {
                Logger.error(e);
            }
        }
        return shelfItems;
    }

    /**
     * The first call loads every non-deleted row into the static cache; later calls read only the
     * cache. On a hit it copies the type into info.count and the cover into info.title and returns
     * true. The map is assigned before loading, so after a failed load later calls use whatever
     * was loaded and do not query again.
     */
    public final synchronized boolean fillCoverEntry(final String origPagePath, final PageInfo info)
    {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        if (this.coverCache == null) {
            this.coverCache = new HashMap<String, PageInfo>();
            try {
                database = this.getReadableDatabase();
                cursor = database.query("CoversTable", new String[] {
                        "filename_md5", "type", "cover_path"
                }, "delete_flag = 0", null, null, null, null);
                if (cursor != null)
                {
                    final int numCovers = cursor.getCount();
                    if (numCovers > 0) {
                        cursor.moveToFirst();
                        // moveToFirst followed by moveToNext walks exactly numCovers rows, and a
                        // duplicate key keeps the last row read.
                        for (int i = 0; i < numCovers; i++) {
                            final PageInfo cover = new PageInfo();
                            cover.count = Integer.parseInt(cursor.getString(1));
                            cover.title = cursor.getString(2);
                            final String key = cursor.getString(0);
                            this.coverCache.put(key, cover);
                            cursor.moveToNext();
                        }
                    }
                }
            } catch (final Exception e2) {
                Logger.error("BookShelfDataBase Error" + e2.toString());
                return false;
            } finally {
                try {
                    if (database != null && database.isOpen()) {
                        database.close();
                    }
                } catch (final Exception e3) {
                    Logger.error("BookShelfDataBase Error" + e3.toString());
                    return false;
                }

                try {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                } catch (final Exception e3) {
                    Logger.error(e3);
                    return false;
                }
            }
        }
        // The lookup uses the same lowercased-path MD5 as saveCover and loadCover, so any casing
        // of the same path hits the same entry.
        final PageInfo cached = this.coverCache.get(BookFileHelper.md5(origPagePath.toLowerCase()));
        if (cached == null) {
            return false;
        }
        info.count = cached.count;
        info.title = cached.title;
        return true;
    }

    /**
     * Fills item from the non-deleted row for this path and returns true. Returning inside try
     * still runs finally, which closes both resources.
     */
    public final synchronized boolean loadCover(final String origPagePath, final ShelfItem item)
    {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        final String origPagePathMD5 = BookFileHelper.md5(origPagePath.toLowerCase());
        try {
            database = this.getReadableDatabase();
            cursor = database.query(
                    "CoversTable",
                    new String[] {
                            "type", "cover_path", "file_size", "content_md5", "short_path",
                            "last_modify_time", "lib_root", "delete_flag"
                    },
                    "delete_flag = 0 And filename_md5='" + origPagePathMD5 + "'", null, null, null, null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                cursor.moveToFirst();
                item.fileNameMd5 = origPagePathMD5;
                item.type = Integer.parseInt(cursor.getString(0));
                item.author = cursor.getString(1);
                item.lastReadTime = cursor.getLong(2);
                item.summary = cursor.getString(3);
                item.coverPath = cursor.getString(4);
                item.remark = cursor.getString(5);
                item.source = cursor.getString(6);
                item.state = cursor.getInt(7);
                return true;
            }
        } catch (final Exception e2) {
            Logger.error("BookShelfDataBase Error" + e2.toString());
        } finally {
            try {
                if (database != null && database.isOpen()) {
                    database.close();
                }
            } catch (final Exception e3) {
                Logger.error("BookShelfDataBase Error" + e3.toString());
            }

            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (final Exception e3) {
                Logger.error(e3);
            }
        }

        // On a miss or an error, item gets the key, type 0 and an empty cover, and its other
        // fields are left as they were. refreshCover and markDeleted rely on this when saving a
        // path with no existing row.
        item.fileNameMd5 = origPagePathMD5;
        item.type = 0;
        item.author = "";

        return false;
    }
}
