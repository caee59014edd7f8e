/*
 * Stores magazine and download bookkeeping in the app's private SQLite database "E-ZINE": T_BOOK
 * holds one row per imported book file, Download holds download records, and SubscribeState is
 * created here but not otherwise read or written by this class. The create methods must have run
 * before the other methods, because the queries assume those columns and Download rows are read
 * back by fixed column index. Most methods open their own connection with openOrCreateDatabase and
 * close it before returning, so no connection is shared between calls. Text values are placed into
 * SQL strings through escapeSql. saveBook calls saveCoverFace first, so the cover thumbnail path
 * can be stored with the new row.
 */
package com.nd.android.pandareader.bookread.ndb.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.StringUtils;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.pandareaderlib.parser.ndb.NdbBook;
import com.nd.android.pandareaderlib.parser.ndb.layer.BookMeta;
import com.nd.android.wscc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 杂志数据库
 */
public final class EzineDatabase {
    /**
     * Process-wide flag that this class only stores; setReady and getReady are its only accessors
     * here.
     */
    private static boolean ready = false;

    /**
     * Builds and runs a CREATE TABLE IF NOT EXISTS for T_BOOK, so calling it again on an existing
     * table is harmless. Returns true only when execSQL succeeds; any exception is logged and
     * false is returned.
     */
    public static boolean createBookTable(SQLiteDatabase sqliteDatabase) {
        boolean flag = false;
        try {
            StringBuffer buf = new StringBuffer();
            buf.append("CREATE TABLE IF NOT EXISTS ").append("T_BOOK").append("(");
            // ID is the primary key; saveBook fills it with the insert time in milliseconds, as a
            // string.
            buf.append("ID VARCHAR(20) PRIMARY KEY" + ",");
            buf.append("NAME VARCHAR(255)" + ",");
            buf.append("TYPE VARCHAR(10)" + ",");
            buf.append("EZINEORDER VARCHAR(15)" + ",");
            buf.append("DATE VARCHAR(20)" + ",");
            buf.append("DESC VARCHAR(255)" + ",");
            buf.append("FACE VARCHAR(255)" + ",");
            buf.append("FILEPATH VARCHAR(255)" + ",");
            buf.append("ROOTTAG VARCHAR(255)" + ",");
            buf.append("READTIME VARCHAR(20)" + ",");
            buf.append("SIZE VARCHAR(20)" + ",");
            buf.append("PAGEDESC VARCHAR(20)" + ",");
            // READPAGE and TOTALPAGE are the only integer columns; every other column is text,
            // including READTIME and SIZE.
            buf.append("READPAGE INTEGER" + ",");
            buf.append("TOTALPAGE INTEGER" + ");");
            String createSql = buf.toString();
            // 创建表
            sqliteDatabase.execSQL(createSql);
            Logger.info("create database success!");

            flag = true;
            return flag;
        } catch (Exception e) {
            Logger.error(e);
        }
        return flag;
    }

    /**
     * Creates the Download table and then upgrades it with the database user_version as a step
     * counter.
     */
    public static boolean createDownloadTable(SQLiteDatabase sqliteDatabase) {
        boolean flag = false;
        try {
            String sql = "CREATE TABLE IF NOT EXISTS Download("
                    + "Type INTEGER,Id VARCHAR,Path VARCHAR,DownloadURL VARCHAR,"
                    + "Size VARCHAR,DownloadState VARCHAR,DownloadSize VARCHAR,"
                    + "PostFileName VARCHAR,CreateTime VARCHAR,LocalName VARCHAR,"
                    + "Name VARCHAR);";
            sqliteDatabase.execSQL(sql);
            // Each check reads the version that the step before it has just set. A fresh database
            // at version 0 therefore runs all three ALTERs in one call and ends at 3, while a
            // database already at 3 skips them all.
            if (sqliteDatabase.getVersion() == 0) {
                // Because the added columns come after the original eleven, type_name is column
                // index 11, bookID is 12 and mode is 13. The cursor readers below rely on these
                // indexes.
                sqliteDatabase.execSQL("alter table Download add type_name VARCHAR");
                sqliteDatabase.setVersion(1);
            }
            if (sqliteDatabase.getVersion() == 1) {
                sqliteDatabase.execSQL("alter table Download add bookID VARCHAR");
                sqliteDatabase.setVersion(2);
            }
            if (sqliteDatabase.getVersion() == 2) {
                sqliteDatabase.execSQL("alter table Download add mode int");
                sqliteDatabase.setVersion(3);
            }
            flag = true;
        } catch (Exception e) {
            Logger.error(e);
        }
        return flag;
    }

    /**
     * Creates SubscribeState if it is missing. Any exception is swallowed without logging, and
     * false is returned.
     */
    public static boolean createSubscribeTable(SQLiteDatabase sqliteDatabase) {
        boolean flag = false;
        try {
            String sql = "CREATE TABLE IF NOT EXISTS SubscribeState " + "(MagazineName VARCHAR,ZineID VARCHAR,"
                           + "State int,SubscribeTime long," + "PosterFilePath VARCHAR,UserName VARCHAR);";
            sqliteDatabase.execSQL(sql);
            flag = true;
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * Returns false for a null record. Otherwise it forwards to insertDownload with an empty size,
     * the state converted to text, and the current time in milliseconds as the creation time.
     */
    public static boolean insertDownloadRecord(Context context, DownloadData obj) {
        if (obj != null) {
            return insertDownload(context, obj.getDownloadType(), obj.getId(), obj.getFilePath(), obj.getSourceUrl(),
                                  "", obj.getDownloadState() + "", System.currentTimeMillis() + "", obj.getName(), obj.getTypeName(), obj.getBookId(),
                                  obj.getMode());
        }
        return false;
    }

    /**
     * Inserts one Download row through a hand-built SQL string and returns false if execSQL
     * throws. Every value is quoted, including the integer type and mode; SQLite's INTEGER
     * affinity converts them back to numbers on storage. DownloadSize and LocalName are not in the
     * column list, so they stay NULL.
     */
    public static boolean insertDownload(Context context, int downloadType, String downId, String path, String downloadurl,
                                         String size, String downloadstate, String createtime, String name, String typeName, String bookId, int mode) {
        boolean flag = true;
        SQLiteDatabase db = context.openOrCreateDatabase("E-ZINE", 0, null);
        try {
            String sql = "insert into Download(Type,Id,Path,"
                         + "DownloadURL,Size,DownloadState,PostFileName,"
                         + "CreateTime,Name,type_name,bookID,mode) values('"
                         + downloadType + "','" + escapeSql(downId) + "','" + escapeSql(path) + "','" + escapeSql(downloadurl) + "','"
                         + escapeSql(size) + "','" + escapeSql(downloadstate) + "','" + escapeSql(null) + "','" + escapeSql(createtime) + "','"
                         + escapeSql(name) + "','" + escapeSql(typeName) + "','"
                         + escapeSql(bookId) + "','" + mode + "');";
            db.execSQL(sql);
        } catch (Exception e) {
            flag = false;
            Logger.error(e);
        }
        db.close();
        return flag;
    }

    /**
     * Returns the rows whose DownloadState is '2' for the given type. When no row matches, the
     * result is null rather than an empty list, so callers must check for null.
     */
    public static ArrayList<DownloadData> getCompletedDownloads(int downloadType, Context context) {
        ArrayList<DownloadData> downloaderinfolist = null;
        SQLiteDatabase db = context.openOrCreateDatabase("E-ZINE", 0, null);
        Cursor cursor = db.rawQuery("select * from Download where Type='" + downloadType + "' and DownloadState='2';", null);
        if (cursor != null) {
            if (!cursor.moveToFirst()) {
                cursor.close();
                db.close();
                return downloaderinfolist;
            }
            int count = cursor.getCount();
            downloaderinfolist = new ArrayList<DownloadData>();
            // Copies columns by index in table order: Type 0, Id 1, Path 2, URL 3, Size 4, Name
            // 10, type_name 11, bookID 12, mode 13. Download state and downloaded size are not set
            // on these objects.
            for (int i = 0; i < count; i++) {
                DownloadData downloader = new DownloadData();
                downloader.setDownloadType(cursor.getInt(0));
                downloader.setTypeName(cursor.getString(11));
                downloader.setBookId(cursor.getString(12));
                downloader.setId(cursor.getString(1));
                downloader.setSourceUrl(cursor.getString(3));
                downloader.setTotalSize(cursor.getString(4));
                downloader.setName(cursor.getString(10));
                downloader.setFilePath(cursor.getString(2));
                downloader.setMode(cursor.getInt(13));
                
                downloaderinfolist.add(downloader);
                cursor.moveToNext();
            }
            cursor.close();
            db.close();
            return downloaderinfolist;
        } else {
            return downloaderinfolist;
        }
    }
    
    /**
     * Counts the same rows that getCompletedDownloads returns, using the cursor's row count. It
     * returns 0 when nothing matches.
     */
    public static int countCompletedDownloads(int downloadType, Context context) {
        int bookCount = 0;
        SQLiteDatabase db = context.openOrCreateDatabase("E-ZINE", 0, null);
        Cursor cursor = db.rawQuery("select * from Download where Type='" + downloadType + "' and DownloadState='2';", null);
        if (cursor != null) {
            if (!cursor.moveToFirst()) {
                cursor.close();
                db.close();
                return bookCount;
            }
            bookCount = cursor.getCount();
            cursor.close();
            db.close();
            return bookCount;
        } else {
            db.close();
            return bookCount;
        }
    }

    /**
     * Returns every download whose state is not '2', with progress filled in. Unlike
     * getCompletedDownloads, it returns an empty list, not null, when there are no rows.
     */
    public static ArrayList<DownloadData> getAllDownloads(Context context) {
        ArrayList<DownloadData> downloaderinfolist = new ArrayList<DownloadData>(0);
        SQLiteDatabase db = null;
        try {
            db = context.openOrCreateDatabase("E-ZINE", 0, null);
            Cursor cursor = db.rawQuery("select * from Download;", null);
            if (cursor != null) {
                if (!cursor.moveToFirst()) {
                    cursor.close();
                    db.close();
                    return downloaderinfolist;
                }
                int i = cursor.getCount();
                // The list is sized for all rows, but rows in state '2' are skipped, so it may end
                // up with fewer entries.
                downloaderinfolist = new ArrayList<DownloadData>(i);
                for (int j = 0; j < i; j++) {
                    String temp = cursor.getString(5);
                    // If column 5 is NULL, this call throws. The catch block then returns whatever
                    // rows were collected up to that point.
                    if (temp.equals("2")) {
                        cursor.moveToNext();
                        continue;
                    }
                    DownloadData dataObj = new DownloadData();
                    dataObj.setDownloadType(cursor.getInt(0));
                    dataObj.setTypeName(cursor.getString(11));
                    dataObj.setBookId(cursor.getString(12));
                    dataObj.setId(cursor.getString(1));
                    dataObj.setSourceUrl(cursor.getString(3));
                    dataObj.setTotalSize(cursor.getString(4));
                    dataObj.setDownloadState(Integer.parseInt(cursor.getString(5)));
                    dataObj.setName(cursor.getString(10));
                    dataObj.setDownloadedSize(cursor.getString(6));
                    dataObj.setFilePath(cursor.getString(2));
                    dataObj.setMode(cursor.getInt(13));
                    // Percent is derived only when the total is non-zero, which avoids division by
                    // zero. For example, 512 downloaded out of 2048 gives 512*100/2048 = 25. The
                    // values are widened to long before the multiplication.
                    long fs = StringUtils.parseIntSafe(dataObj.getDownloadedSize());
                    long ts = StringUtils.parseIntSafe(dataObj.getTotalSize());
                    if (ts != 0)
                        dataObj.setPercent((int) ((fs * 100) / ts));
                    downloaderinfolist.add(dataObj);
                    cursor.moveToNext();
                }
                cursor.close();
                db.close();
                return downloaderinfolist;
            }
        } catch (Exception e) {
            if (db != null) {
                db.close();
            }
            Logger.error(e);
        }
        return downloaderinfolist;
    }

    public static boolean getReady() {
        return ready;
    }

    public static void setReady(boolean r) {
        ready = r;
    }

    /**
     * Sets DownloadState on the rows that match both the type and the id. A statement that matches
     * no row still returns true, because execSQL does not report affected rows.
     */
    public static boolean updateDownloadState(Context context, int downloadType, String downid, String downloadstate) {
        boolean flag = true;
        SQLiteDatabase db = context.openOrCreateDatabase("E-ZINE", 0, null);
        try {
            String sql = "update  Download" + " set DownloadState='" + escapeSql(downloadstate) + "' where "
                         + "Type='" + downloadType + "' and Id='" + escapeSql(downid) + "';";
            db.execSQL(sql);
        } catch (Exception e) {
            flag = false;
        } finally {
            db.close();
        }
        return flag;
    }

    /**
     * Rewrites Path for the rows that match the type and id, with the same return behaviour as
     * updateDownloadState.
     */
    public static boolean updateDownloadPath(Context context, int downloadType, String downid, String path) {
        boolean flag = true;
        SQLiteDatabase db = context.openOrCreateDatabase("E-ZINE", 0, null);
        try {
            String sql = "update  Download" + " set Path='" + escapeSql(path) + "' where "
                         + "Type='" + downloadType + "' and Id='" + escapeSql(downid) + "';";
            db.execSQL(sql);
        } catch (Exception e) {
            flag = false;
        } finally {
            db.close();
        }
        return flag;
    }

    /**
     * Writes the downloaded size, total size and state for one record. It uses ContentValues and
     * bound where-arguments instead of string concatenation. Returns false for a null record or a
     * failed update.
     */
    public static boolean updateDownloadProgress(Context context, DownloadData obj) {
        boolean ret = true;
        if (null != obj) {
            SQLiteDatabase db = context.openOrCreateDatabase("E-ZINE", 0, null);
            try {
                ContentValues values = new ContentValues();
                values.put("DownloadSize", obj.getDownloadedSize());
                values.put("Size", obj.getTotalSize());
                values.put("DownloadState", Integer.toString(obj.getDownloadState()));
                if (db != null && db.isOpen()) {
                    db.update("Download", values, "Type=? and Id=?", new String[] { Integer.toString(obj.getDownloadType()),
                                                                                    obj.getId() });
                }
            } catch (Exception e) {
                ret = false;
                Logger.error(e);
            } finally {
                if (db != null && db.isOpen()) {
                    try {
                        db.close();
                    } catch (Exception e) {
                        Logger.verbose(e);
                    }
                }
            }
        } else {
            ret = false;
        }
        return ret;
    }
    /**
     * Finds a record by type and by either its id or its path, and reads only the first matching
     * row. Returns -1 when there is no row. When the state is NULL, the stored state reads as 0.
     */
    public static int queryDownloadState(Context context, int downloadType, String downid, String downfrompathandfilename) {
        int downloadstate = 0;
        SQLiteDatabase db = context.openOrCreateDatabase("E-ZINE", 0, null);
        Cursor cursor = db.rawQuery("select * from Download where Type='" + downloadType
                                        + "' and (Id='" + escapeSql(downid) + "' Or Path = '" + escapeSql(downfrompathandfilename) + "');", null);
        if (cursor != null) {
            if (!cursor.moveToFirst()) {
                cursor.close();
                db.close();
                return -1;
            }
            String temp1 = cursor.getString(5);
            if (temp1 != null) {
                downloadstate = Integer.parseInt(temp1);
            }
            String path = cursor.getString(2);
            File localfile = new File(path);
            // When a row in state 2 points at a file that no longer exists, the row is deleted and
            // -1 is returned, so the caller treats it as never downloaded. The delete matches by
            // type and id only, not by path.
            if (!localfile.exists() && downloadstate == 2) {
                String sql = "Delete From " + "Download" + " Where " + "Type='" + downloadType
                                 + "'" + " and " + "Id='" + escapeSql(downid) + "';";
                db.execSQL(sql);
                cursor.close();
                db.close();
                return -1;
            } else {
                cursor.close();
                db.close();
                return downloadstate;
            }
        } else {
            db.close();
            return -1;
        }
    }

    /**
     * Returns the Path column of the first row that matches the type and id, or null. The early
     * return inside try still passes through finally, which closes both the database and the
     * cursor.
     */
    public static String getDownloadPath(Context context, int downloadType, String downid) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String downPath = null;
        try {
            db = context.openOrCreateDatabase("E-ZINE", 0, null);
            cursor = db.rawQuery("select * from Download where Type='" + downloadType + "' and Id='" + escapeSql(downid)
                                     + "';", null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    downPath = cursor.getString(2);
                    return downPath;
                }
                cursor.close();
                db.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                try {
                    db.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (cursor != null && !cursor.isClosed()) {
                try {
                    cursor.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return downPath;
    }

    /**
     * Deletes every row of the given type whose id or path matches. Either argument can therefore
     * remove the record.
     */
    public static boolean deleteDownload(Context context, int downloadType, String downid, String filePathorfileName) {
        boolean flag = true;

        SQLiteDatabase db = context.openOrCreateDatabase("E-ZINE", 0, null);
        try {
            db.execSQL("delete  from Download where Type='" + downloadType + "' and (Id='" + escapeSql(downid) + "' Or Path = '" + escapeSql(filePathorfileName) + "');");
        } catch (Exception e) {
            flag = false;
        }
        db.close();
        return flag;
    }

    /**
     * Deletes all download rows of one type and returns false only if execSQL throws.
     */
    public static boolean deleteDownloadsByType(Context context, int downloadType) {
        boolean flag = true;

        SQLiteDatabase db = context.openOrCreateDatabase("E-ZINE", 0, null);
        try {
            db.execSQL("delete  from Download where Type='" + downloadType + "';");
        } catch (Exception e) {
            flag = false;
        }
        db.close();
        return flag;
    }

    /**
     * Trims the path, then deletes the T_BOOK rows whose FILEPATH matches exactly. A null path
     * throws inside the try, and the method returns false.
     */
    public static boolean deleteBookByPath(Context context, String path) {
        boolean flag = true;

        SQLiteDatabase db = context.openOrCreateDatabase("E-ZINE", 0, null);
        try {
            path = path.trim();
            db.execSQL("delete  from T_BOOK where FILEPATH='" + escapeSql(path) + "';");
        } catch (Exception e) {
            flag = false;
        }
        db.close();
        return flag;
    }

    /**
     * Registers a book file and returns its row id, or null on bad input or failure. synchronized
     * means two concurrent calls cannot both pass the duplicate check and insert the same path
     * twice.
     */
    public static synchronized String saveBook(Context context, BookMeta book) {
        String idStr = null;
        long t = System.currentTimeMillis();
        if (context == null || book == null) {
            return idStr;
        }
        SQLiteDatabase db = context.openOrCreateDatabase("E-ZINE", 0, null);
        try {
            // 1. 判断是否重复记录
            String queryIdSql = new StringBuffer().append("SELECT ID").append(" FROM ")
                                    .append("T_BOOK").append(" WHERE ").append("FILEPATH=").append("'" + escapeSql(book.getCategory()) + "'")
                                    .toString();
            Cursor cursor = db.rawQuery(queryIdSql, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                idStr = cursor.getString(0);
            }
            if (cursor != null) {
                cursor.close();
            }
            if (idStr != null) {
                return idStr;
            }

            // 2. 插入新杂志
            book.setTitle(String.valueOf(t));
            // 先保存面
            saveCoverFace(book);
            StringBuffer buf = new StringBuffer();
            buf.append("INSERT INTO ").append("T_BOOK").append("(");
            buf.append("ID,").append("NAME" + ",");
            buf.append("TYPE" + ",");
            buf.append("EZINEORDER" + ",");
            buf.append("DATE" + ",");
            buf.append("DESC" + ",");
            buf.append("FACE" + ",");
            buf.append("FILEPATH" + ",");
            buf.append("ROOTTAG" + ",");
            buf.append("READTIME" + ",");
            buf.append("SIZE" + ",");
            buf.append("PAGEDESC" + ",");
            buf.append("READPAGE" + ",");
            buf.append("TOTALPAGE" + ")");
            buf.append(" VALUES(");
            // id: current time
            buf.append("'" + String.valueOf(t) + "'," );
            // BookMeta fields are reused as carriers for the T_BOOK columns: coverUrl holds NAME,
            // author holds TYPE, series holds EZINEORDER, subject holds DATE, keywords holds DESC,
            // publisher holds FACE, category holds FILEPATH and version holds ROOTTAG.
            // getBookByCondition and getBookByPath map them back the same way.
            buf.append((book.getCoverUrl() == null) ? "''," : "'" + escapeSql(book.getCoverUrl()) + "',"); // name
            buf.append((book.getAuthor() == null) ? "''," : "'" + escapeSql(book.getAuthor()) + "',"); // type
            buf.append((book.getSeries() == null) ? "''," : "'" + escapeSql(book.getSeries()) + "',"); // ezineorder
            buf.append((book.getSubject() == null) ? "''," : "'" + escapeSql(book.getSubject()) + "',"); // date
            buf.append((book.getKeywords() == null) ? "''," : "'" + escapeSql(book.getKeywords()) + "',"); // desc简介
            buf.append((book.getPublisher() == null) ? "''," : "'" + escapeSql(book.getPublisher()) + "',"); // face封面
            buf.append((book.getCategory() == null) ? "''," : "'" + escapeSql(book.getCategory()) + "',"); // filepath完成路径
            // A missing version falls back to the localized R.string.other text for ROOTTAG.
            buf.append((book.getVersion() == null) ? "'"
                                           + context.getResources().getString(R.string.other) + "'," : "'" + escapeSql(book.getVersion()) + "',"); // roottag类型
            buf.append("'',"); // readtime
            if ( book.getUri() == null ) {
                buf.append("'',"); // size
            } else {
                // The uri field is parsed as a byte count, with 0 if it cannot be parsed, and
                // stored as a formatted size string. Reading the row back returns that formatted
                // text, not the original number.
                buf.append("'" + StringUtils.formatFileSize(AppUtils.getLongValue(book.getUri(), 0L)) + "',");
            }
            // A null summary becomes '' through escapeSql. READPAGE starts at 0, and TOTALPAGE
            // takes the page count.
            buf.append("'" + escapeSql(book.getSummary()) + "',"); // 页描述
            buf.append("0,"); // 读取进度
            buf.append(book.getPageCount() + ");");
            db.execSQL(buf.toString());
            Logger.info("insrt one book, success.");

            idStr = String.valueOf(t);
        } catch (Exception e) {
            idStr = null;
            Logger.error(e);
        } finally {
            db.close();
        }
        return idStr;
    }

    /**
     * Moves stored FILEPATH values after a file or folder is renamed or moved. Empty arguments do
     * nothing. Both paths need a '/' character, because substring(0, -1) would throw before the
     * try block is reached.
     */
    public static void updateBookPath(String oldPath, String newPath) {
        SQLiteDatabase db = null;
        if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath)) {
            return;
        }

        int indexOld = oldPath.lastIndexOf('/');
        int indexNew = newPath.lastIndexOf('/');
        String oldDir = oldPath.substring(0, indexOld);
        String newDir = newPath.substring(0, indexNew);
        boolean sameDir = oldDir.equals(newDir);

        try {
            db = ApplicationInit.appContext.openOrCreateDatabase("E-ZINE", 0, null);
            String sql = null;
            if (sameDir && oldPath.toLowerCase().endsWith("")) {
                // When the parent directory is unchanged, only the row whose path equals oldPath
                // is renamed.
                sql = "update T_BOOK set filepath = '" + escapeSql(newPath) + "' where filepath = '" + escapeSql(oldPath) + "'";
            } else {
                // Otherwise every path that starts with oldPath gets that prefix replaced. For
                // example, with oldPath "/a/b" and newPath "/c/d", substr starts at 1-based
                // position 5, so "/a/b/x.ndb" becomes "/c/d" + "/x.ndb".
                sql = "update T_BOOK set filepath = '" + escapeSql(newPath) + "'||substr(filepath, " + (oldPath.length() + 1) + ", length(filepath)) where filepath like '" + escapeSql(oldPath)
                          + "%'";
            }
            db.execSQL(sql);
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (db != null && db.isOpen()) {
                try {
                    db.close();
                } catch (Exception e) {
                    Logger.verbose(e);
                }
            }
        }
    }

    /**
     * 保存杂志的面
     * 
     * @param book
     */
    private static boolean saveCoverFace(BookMeta book) {
        // Writes a cover thumbnail for the book at book.getCategory() and records its path in
        // publisher. Returns false if the book cannot be opened, has no cover, or any step throws.
        boolean flag = false;
        try {
            String path = book.getCategory();
            // A path that parses as an integer is treated as having no cover to save, and the
            // method returns true.
            if (AppUtils.getIntValue(path, -1) != -1) {
                // numeric path: nothing to save
                flag = true;
                return flag;
            }
            NdbBook werkzeug = NdbBook.open(path);
            if (werkzeug == null) {
                flag = false;
            } else if (werkzeug.getBookType() == 1) {
                book.setPublisher(werkzeug.getBookContent().getFacePath());
                flag = true;
            } else {
                // 获取面
                BitmapDrawable bmd = (BitmapDrawable) werkzeug.getCoverDrawable(60, 80);
                // 保存面
                if (bmd == null) {
                    flag = false;
                } else {
                    String dirpath = StorageUtils.resolvePath("/magazine/face/");
                    File dir = new File(dirpath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    String filename = dirpath + book.getTitle() + ".JPG";
                    File file = new File(filename);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    OutputStream outputStream = new FileOutputStream(file);
                    bmd.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();
                    book.setPublisher(filename); // 封面
                    Logger.info("save face success,path:" + filename);

                    // The bitmap is recycled once it has been written to disk, so the drawable
                    // from getCoverDrawable must not be drawn again afterwards.
                    if (bmd.getBitmap() != null) {
                        if (!bmd.getBitmap().isRecycled()) {
                            bmd.getBitmap().recycle();
                        }
                        System.gc();
                    }

                    flag = true;
                }
            }
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * Stores the current page, the current time in milliseconds as READTIME, and a page
     * description for the book with the given ID. Returns true once the UPDATE has run, even if no
     * row matched.
     */
    public static boolean updateReadProgress(Context context, String id, int readpage, String desc) {
        boolean flag = false;
        SQLiteDatabase db = null;
        try {
            db = context.openOrCreateDatabase("E-ZINE", 0, null);
            StringBuffer buf = new StringBuffer();
            buf.append("UPDATE ").append("T_BOOK").append(" SET ");
            buf.append("READPAGE" + "=").append(readpage);
            buf.append("," + "READTIME" + "=").append(System.currentTimeMillis());
            buf.append("," + "PAGEDESC" + "='").append(escapeSql(desc)).append("'");
            buf.append(" WHERE " + "ID" + "='").append(escapeSql(id)).append("'");
            db.execSQL(buf.toString());
            flag = true;

            db.close();
            Logger.info("register Book success.");
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return flag;
    }

    /**
     * Replaces ROOTTAG for one book ID. Success is reported as soon as execSQL returns.
     */
    public static boolean updateRootTag(Context context, String id, String rootTag) {
        boolean flag = false;
        SQLiteDatabase db = null;
        try {
            db = context.openOrCreateDatabase("E-ZINE", 0, null);
            StringBuffer buf = new StringBuffer();
            buf.append("UPDATE ").append("T_BOOK").append(" SET ");
            buf.append("ROOTTAG" + "='").append(escapeSql(rootTag));
            buf.append("'" + " WHERE " + "ID" + "='").append(escapeSql(id)).append("'");
            db.execSQL(buf.toString());
            flag = true;

            db.close();
            Logger.info("register Book success.");
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return flag;
    }

    /**
     * 获取杂志信息
     */
    public static BookMeta getBookByCondition(Context context, String sql) {
        BookMeta book = null;

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = context.openOrCreateDatabase("E-ZINE", 0, null);
            StringBuffer buf = new StringBuffer();
            buf.append("SELECT ");
            buf.append("ID,NAME,TYPE,EZINEORDER,DATE" + ",");
            buf.append("DESC,FACE,FILEPATH,ROOTTAG,READTIME,");
            buf.append("SIZE,READPAGE,TOTALPAGE,PAGEDESC ");
            buf.append("FROM ").append("T_BOOK").append(" WHERE ");
            buf.append("ID=").append("'" + escapeSql(sql) + "' ");
            cursor = db.rawQuery(buf.toString(), null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                book = new BookMeta();
                book.setTitle(cursor.getString(0)); // id
                book.setCoverUrl(cursor.getString(1)); // name
                book.setAuthor(cursor.getString(2)); // type
                book.setSeries(cursor.getString(3)); // ezineorder
                book.setSubject(cursor.getString(4)); // date
                book.setKeywords(cursor.getString(5)); // desc简介
                book.setPublisher(cursor.getString(6)); // face封面
                book.setCategory(cursor.getString(7)); // filepath
                book.setVersion(cursor.getString(8)); // roottag类型
                book.setReadTime(cursor.getString(9)); // readtime
                book.setUri(cursor.getString(10)); // size
                // READPAGE is returned in wordCount and TOTALPAGE in pageCount.
                book.setWordCount(cursor.getInt(11)); // readpage
                book.setPageCount(cursor.getInt(12)); // totalpage
                book.setSummary(cursor.getString(13)); // pagedesc

                Logger.info("get one book success.");
            } else {
                return null;
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return book;
    }

    /**
     * 获取杂志信息
     * 
     * @param path
     * @return
     */
    public static BookMeta getBookByPath(Context context, String path) {
        BookMeta book = null;

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = context.openOrCreateDatabase("E-ZINE", 0, null);
            StringBuffer buf = new StringBuffer();
            buf.append("SELECT ");
            buf.append("ID,NAME,TYPE,EZINEORDER,DATE" + ",");
            buf.append("DESC,FACE,FILEPATH,ROOTTAG,READTIME,");
            buf.append("SIZE,READPAGE,TOTALPAGE,PAGEDESC ");
            buf.append("FROM ").append("T_BOOK").append(" WHERE ");
            buf.append("" + "FILEPATH=").append("'" + escapeSql(path) + "' ");
            cursor = db.rawQuery(buf.toString(), null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                book = new BookMeta();
                book.setTitle(cursor.getString(0)); // id
                book.setCoverUrl(cursor.getString(1)); // name
                book.setAuthor(cursor.getString(2)); // type
                book.setSeries(cursor.getString(3)); // ezineorder
                book.setSubject(cursor.getString(4)); // date
                book.setKeywords(cursor.getString(5)); // desc简介
                book.setPublisher(cursor.getString(6)); // face封面
                book.setCategory(cursor.getString(7)); // filepath
                book.setVersion(cursor.getString(8)); // roottag类型
                book.setReadTime(cursor.getString(9)); // readtime
                book.setUri(cursor.getString(10)); // size
                book.setWordCount(cursor.getInt(11)); // readpage
                book.setPageCount(cursor.getInt(12)); // totalpage
                book.setSummary(cursor.getString(13)); // pagedesc

                Logger.info("get one book success.");
            } else {
                return null;
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return book;
    }

    /**
     * 日期格式转换
     * 
     * @param time
     * @param format
     * @return String
     */
    public static String formatDate(long time, String format) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(cal.getTime());
    }

    /**
     * Makes a value safe to place inside single quotes by doubling each quote character, so O'Neil
     * becomes O''Neil. null becomes the empty string, and strings without quotes are returned
     * unchanged.
     */
    public static String escapeSql(String sql) {
        if (sql == null)
            return "";
        int index = sql.indexOf("'");
        if (index < 0)
            return sql;
        return sql.replaceAll("'", "''");
    }

    /**
     * Reports whether any download is in state 0, 3 or 4. It scans getAllDownloads, which has
     * already dropped the rows in state 2, and returns as soon as it finds the first match.
     */
    public static boolean hasPendingDownloads() {
        List<DownloadData> downloads = getAllDownloads(ApplicationInit.appContext);
        if (downloads != null && !downloads.isEmpty()) {
            for (DownloadData d : downloads) {
                if (d.getDownloadState() == 0 || d.getDownloadState() == 3 || d.getDownloadState() == 4) {
                    return true;
                }
            }
        }
        return false;
    }
}
