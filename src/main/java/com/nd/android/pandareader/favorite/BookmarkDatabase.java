/*
 * Stores reading bookmarks in one SQLite table, t_Users, inside a private app database, and offers
 * insert, lookup, soft-delete and relocation over it. openDatabase must run first: it assigns the
 * shared db field and upgrades the schema, and the other instance methods use that field directly.
 * Rows split into local-file bookmarks (url null or empty, keyed by AbsoluteFileName) and
 * online-book bookmarks (url set, keyed by BookId), and a path's extension decides whether a
 * position is narrowed further by ChapterName, ChapterIndex or neither. Removal is mostly soft:
 * deleteFlag becomes 1, LastReadTime is restamped, and lookups filter on deleteFlag = 0; only
 * removeBookmark deletes rows. Methods returning a Cursor leave closing it to the caller, for
 * example through closeCursor.
 */
package com.nd.android.pandareader.favorite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.db.SqlEscape;
import com.nd.android.pandareader.favorite.model.FavoriteItem;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.parser.ndb.ResourceTag;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.StringUtils;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

/**
 * Each instance keeps its own handle in db, opened by openDatabase and released by close or, as a
 * side effect, by relocateBookmarks.
 */
public final class BookmarkDatabase {

    /**
     * Public, and null until openDatabase runs; close leaves it pointing at a closed handle, while
     * relocateBookmarks sets it back to null, so an object used after relocation must be reopened
     * first.
     */
    public SQLiteDatabase db = null;

    /**
     * 打开数据库的操作
     */
    public final boolean openDatabase() {
        try {
            // Each call reassigns db with a fresh handle to the same database file; MODE_PRIVATE
            // keeps that file to this app.
            db = ApplicationInit.appContext
                    .openOrCreateDatabase("myCoolUserDB", Context.MODE_PRIVATE,
                            null);
            // IF NOT EXISTS makes repeat calls harmless; only the four original columns are
            // created here, and the version steps below add the rest.
            db
                    .execSQL("CREATE TABLE IF NOT EXISTS t_Users (AbsoluteFileName VARCHAR, MarkPlace VARCHAR,MarkExcursion long,SectOffset int);");
            // The checks run in sequence and each sets the version the next one tests, so a
            // brand-new database at version 0 walks 0, 2, 3, 4, 5 within one call, while one
            // already at 5 skips every step.
            if (db.getVersion() == 0) {
                db.execSQL("alter table t_Users add ReadTime long");
                db.execSQL("alter table t_Users add ReadNum int");
                db.execSQL("alter table t_Users add Percentum int");
                db.execSQL("alter table t_Users add ChapterName VARCHAR");
                db.setVersion(2);
            }

            if (db.getVersion() == 2) {
                db.execSQL("alter table t_Users add ChapterIndex int");
                db.setVersion(3);
            }

            if (db.getVersion() == 3) {
                db.execSQL("alter table t_Users add NewUpDate int");
                db.execSQL("alter table t_Users add BookID VARCHAR");
                db.execSQL("alter table t_Users add LastReadTime DateTime");
                db.execSQL("alter table t_Users add url VARCHAR");
                db.execSQL("alter table t_Users add offset int");
                db.execSQL("alter table t_Users add type int");
                db.setVersion(4);
            }

            if (db.getVersion() == 4) {
                // DEFAULT 0 gives existing rows deleteFlag 0, so they stay visible to the
                // deleteFlag = 0 filters the lookups use.
                db.execSQL("alter table t_Users add deleteFlag int DEFAULT 0");
                db.setVersion(5);
            }

            return true;
        } catch (Exception e) {
            // The failure can come after the open succeeded, so db may still be assigned when this
            // returns false.
            Logger.error(e);
            return false;
        }
    }

    /**
     * 某条信息添到书签中
     */
    public final boolean addBookmark(FavoriteItem item) {
        try {
            // Paths that ResourceTag does not accept as valid are stored in the form returned by
            // StorageUtils.toRelativePath; most lookup and mark methods apply the same rule, so
            // their WHERE clauses compare against the same stored string.
            String strClearTitle = item.getFileName();
            if (!new ResourceTag(item.getFileName()).isValid())
                strClearTitle = StorageUtils.toRelativePath(item.getFileName());

            // 先删除同一位置的旧书签
            removeBookmark(item.getBookId(), item.getFileName(), item.getState(),
                    item.getChapterName(), item.getFileType());

            // The removeBookmark call above passes getState and getFileType as its chapter index
            // and offset, which are exactly the ChapterIndex and offset values written here, so
            // adding at an existing position replaces that row instead of duplicating it.
            StringBuilder bBuilder = new StringBuilder();
            bBuilder.append("insert into t_Users(AbsoluteFileName, MarkPlace,"
                    + "MarkExcursion,SectOffset,ReadTime,Percentum,ChapterIndex,"
                    + "ChapterName, BookID, LastReadTime, url, offset,type,NewUpDate)");
            // Values map to columns by position, not by getter name: MarkPlace gets getSummary,
            // MarkExcursion getLastRead, SectOffset getProgress, ReadTime getTimestamp, Percentum
            // getPageCount, ChapterIndex getState, url getAuthor, offset getFileType, type
            // getBookType. An empty LastReadTime is filled by SQLite's datetime('now',
            // 'localtime') at insert time; ReadNum stays NULL and deleteFlag takes its default 0.
            bBuilder.append("values('"
                    + SqlEscape
                    .escape(strClearTitle) + "','"
                    + SqlEscape
                    .escape(item.getSummary()) + "'," + item.getLastRead()
                    + "," + item.getProgress() + "," + item.getTimestamp()
                    + "," + item.getPageCount() + "," + item.getState()
                    + ", '"
                    + SqlEscape
                    .escape(item.getChapterName()) + "', '"
                    + SqlEscape
                    .escape(item.getBookId()) + "', "
                    + (StringUtils.isEmpty(item.getLastReadTime()) ?
                    "datetime('now', 'localtime')" :
                    "'" + SqlEscape.escape(item.getLastReadTime()) + "'") + ", '"
                    + SqlEscape
                    .escape(item.getAuthor()) + "',"
                    + item.getFileType() + "," + item.getBookType() + ","
                    + item.getNewUpdate() + ")");

            // removeBookmark catches and logs its own exceptions, so only a failure of this insert
            // reaches the catch below and yields false.
            db.execSQL(bBuilder.toString());
            Logger.info("addBookmark success");
            return true;

        } catch (Exception e) {
            Logger.error(e);
            return false;
        }
    }

    /**
     * 将指定位置的书签标记为已删除
     */
    public final boolean markChapterDeleted(String bookPath, int chapterIndex, String chapterName,
                                            long offset, int sectOffset, int bookOffset) {
        boolean bSuccess = false;
        // Unlike addBookmark, the path always goes through toRelativePath here, with no
        // ResourceTag check.
        String strClearPath = StorageUtils.toRelativePath(bookPath);
        try {
            // The lowercase extension picks the chapter key: .ndz and .rar match ChapterName,
            // .epub, .chm and .zip match ChapterIndex, .ndb and other files match the path alone.
            // A row then qualifies either by its MarkExcursion/SectOffset pair equalling
            // offset/sectOffset or by its offset column equalling bookOffset.
            if (strClearPath.toLowerCase().endsWith(".ndz") || strClearPath.toLowerCase().endsWith(".rar")) {
                db.execSQL("Update t_Users Set deleteFlag = 1  , LastReadTime = datetime('now', 'localtime') "
                        + " where AbsoluteFileName='"
                        + SqlEscape.escape(strClearPath)
                        .trim() + "' And ChapterName = '" + SqlEscape.escape(chapterName) + "'"
                        + " And ((MarkExcursion=" + offset + " And SectOffset = " + sectOffset + ") Or (offset = " + bookOffset + "));");
            } else if (strClearPath.toLowerCase().endsWith(".epub") || strClearPath.toLowerCase().endsWith(".chm")
                    || strClearPath.toLowerCase().endsWith(".zip")) {
                db.execSQL("Update t_Users Set deleteFlag = 1  , LastReadTime = datetime('now', 'localtime') "
                        + " where AbsoluteFileName='" + SqlEscape.escape(strClearPath)
                        .trim() + "' And ChapterIndex = " + chapterIndex + ""
                        + " And ((MarkExcursion=" + offset + " And SectOffset = " + sectOffset + ") Or (offset = " + bookOffset + "));");
            } else if (strClearPath.toLowerCase().endsWith(".ndb")) {
                // With chapterIndex -1 the bookOffset alternative is dropped, so only rows at that
                // exact MarkExcursion and SectOffset are flagged.
                if (chapterIndex == -1) {
                    db.execSQL("Update t_Users Set deleteFlag = 1  , LastReadTime = datetime('now', 'localtime') "
                            + " where AbsoluteFileName='" + SqlEscape.escape(strClearPath).trim() + "' "
                            + "And (MarkExcursion=" + offset + " And SectOffset = " + sectOffset + ");");
                } else {
                    db.execSQL("Update t_Users Set deleteFlag = 1  , LastReadTime = datetime('now', 'localtime') "
                            + " where AbsoluteFileName='" + SqlEscape.escape(strClearPath).trim() + "' "
                            + "And ((MarkExcursion=" + offset + " And SectOffset = " + sectOffset + ") "
                            + "Or (offset = " + bookOffset + "));");
                }
            } else {
                db.execSQL("Update t_Users Set deleteFlag = 1  , LastReadTime = datetime('now', 'localtime') "
                        + " where AbsoluteFileName='" + SqlEscape.escape(strClearPath)
                        .trim() + "' And ((MarkExcursion=" + offset + " And SectOffset = " + sectOffset + ") Or (offset = " + bookOffset + "));");
            }

            // true means the UPDATE ran, not that a row matched; an UPDATE that touches nothing
            // still succeeds.
            bSuccess = true;
        } catch (Exception e) {
            Logger.error(e);
        }

        return bSuccess;
    }

    /**
     * Flags a whole book: local rows by normalized path and online rows by BookId, each branch
     * requiring the opposite url state, so a path never flags an online row and a BookId never
     * flags a local one.
     */
    public final boolean markBookDeleted(String path, String bookID) {
        boolean bSuccess = false;
        try {
            String strClearTitle = path;
            if (!new ResourceTag(path).isValid()) {
                strClearTitle = StorageUtils.toRelativePath(path);
            }

            db.execSQL("Update t_Users Set deleteFlag = 1  , LastReadTime = datetime('now', 'localtime') "
                    + " where (AbsoluteFileName='" + SqlEscape.escape(strClearTitle)
                    .trim()
                    + "' and (url isNull Or url = ''))"
                    + " Or ((Not url isNull And url <> '') And BookId = '" + SqlEscape.escape(bookID).trim()
                    + "');");

            bSuccess = true;
        } catch (Exception e) {
            Logger.error(e);
        }
        return bSuccess;
    }

    /**
     * 将所有书签标记为已删除
     */
    public final boolean markAllDeleted() {
        boolean bSuccess = false;
        try {
            // No WHERE clause: every row, already-deleted ones included, is flagged and has its
            // LastReadTime restamped.
            db.execSQL("Update t_Users Set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime') ;");

            bSuccess = true;
        } catch (Exception e) {
            Logger.error(e);
        }
        return bSuccess;
    }

    /**
     * 关闭数据库
     */
    public final void close() {
        // Once the handle is closed, further calls do nothing; db keeps the closed reference, so
        // isOpen reports false afterwards.
        if (db != null && db.isOpen()) {
            try {
                db.close();
            } catch (Exception e) {
                Logger.verbose(e);
            }
        }
    }

    /**
     * Null or already-closed cursors are skipped, and a close failure is logged at verbose level
     * instead of thrown.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            try {
                cursor.close();
            } catch (Exception e) {
                Logger.verbose(cursor);
            }
        }
    }

    /**
     * Online rows only (url set). There is no try block, so a SQL error or a null db reaches the
     * caller, unlike most methods here.
     */
    public final Cursor queryOnlineBookmarks(String bookID) {

        Cursor cursor = null;

        cursor = db.rawQuery("SELECT * FROM t_Users WHERE " + "deleteFlag = 0 And " +
                "(Not url isNull) And url <> '' And " +
                "BookId = '" + SqlEscape.escape(bookID) + "'", null);
        return cursor;
    }

    /**
     * 数据库中查询是否被标记的操作
     */
    public final Cursor queryBookmarks(String filePath, String bookID, String strChapter) {
        Cursor cursor = null;

        // With all three keys empty this returns null without touching the database.
        if (StringUtils.isEmpty(filePath) && StringUtils.isEmpty(bookID)
                && StringUtils.isEmpty(strChapter))
            return cursor;

        try {
            // A non-empty chapter string takes precedence over filePath: the lookup goes by
            // BookId, filled from the chapter string through AppUtils.getBookIdFromUrl when
            // missing, with no url condition, so local rows sharing that BookId match too.
            if (strChapter != null
                    && !strChapter.equals("")) {
                if (StringUtils.isEmpty(bookID)) {
                    bookID = AppUtils.getBookIdFromUrl(strChapter);
                }
                cursor = db.rawQuery("select * from t_Users where "
                        + "deleteFlag = 0 And " +
                        "BookId = '"
                        + SqlEscape.escape(bookID) + "';", null);
            } else {
                // The path branch always uses toRelativePath, without the ResourceTag check used
                // by addBookmark.
                String strClearPath = StorageUtils.toRelativePath(filePath);

                cursor = db.rawQuery("select * from t_Users where "
                        + "deleteFlag = 0 And " +
                        "AbsoluteFileName='"
                        + SqlEscape.escape(strClearPath) + "';", null);
            }


        } catch (Exception e) {
            // The error is logged and the cursor stays null.
            Logger.error(e);
        }

        return cursor;
    }

    // 返回指定范围内的书签项
    public final Cursor queryBookmarksInRange(String bookPath, String bookID,
                                              String chapterID, int chapterIndex, String chapterName,
                                              long lStartOffset, int lStartSectOffset,
                                              long lEndOffset, int lEndSectOffset,
                                              int lStartBookOffset, int lEndBookOffset) {
        Cursor cursor = null;

        // Returns null when both bookPath and bookID are empty or when the query fails.
        if (!StringUtils.isEmpty(bookPath) || !StringUtils.isEmpty(bookID)) {
            try {
                String strClearPath = StorageUtils.toRelativePath(bookPath);

                String strOffsetLimit = null;
                // An upper SectOffset bound is added only when lStartOffset equals lEndOffset and
                // lEndBookOffset exceeds lStartOffset; the other three branches build identical
                // text with SectOffset open-ended. Example: start = end = 100, sections 2 to 5,
                // book offsets 0 to 300: since 300 > 100, rows match with offset <= 0,
                // MarkExcursion 100 and SectOffset 2, 3 or 4, or with offset 0 to 299.
                if (lStartOffset == lEndOffset) {
                    if (lEndBookOffset > lStartOffset) {
                        strOffsetLimit = " And ((offset <= 0 And MarkExcursion = "
                                + lStartOffset + " And SectOffset >= " + lStartSectOffset
                                + " And SectOffset < " + lEndSectOffset + ") "
                                + "  Or (offset >= " + lStartBookOffset + " And offset < "
                                + lEndBookOffset + "))";
                    } else {
                        strOffsetLimit = " And ((offset <= 0 And MarkExcursion = "
                                + lStartOffset + " And SectOffset >= " + lStartSectOffset + ") "
                                + "  Or (offset >= " + lStartBookOffset + " And offset < "
                                + lEndBookOffset + "))";
                    }
                } else if (lEndBookOffset > lStartOffset) {
                    strOffsetLimit = " And ((offset <= 0 And MarkExcursion = "
                            + lStartOffset + " And SectOffset >= " + lStartSectOffset + ") "
                            + "  Or (offset >= " + lStartBookOffset + " And offset < "
                            + lEndBookOffset + "))";
                } else {
                    strOffsetLimit = " And ((offset <= 0 And MarkExcursion = "
                            + lStartOffset + " And SectOffset >= " + lStartSectOffset + ") "
                            + "  Or (offset >= " + lStartBookOffset + " And offset < "
                            + lEndBookOffset + "))";
                }

                // A non-empty chapterID selects by BookId and ChapterIndex and ignores the path;
                // otherwise plain files match by path, .epub, .chm and .zip add ChapterIndex, and
                // .ndz and .rar add ChapterName.
                if (chapterID != null
                        && !chapterID.equals("")) {
                    cursor = db.rawQuery("select * from t_Users where "
                            + "deleteFlag = 0 And " +
                            "BookId = '"
                            + SqlEscape.escape(bookID) + "' And " +
                            "ChapterIndex = " + chapterIndex + strOffsetLimit + ";",
                            null);
                } else if (!strClearPath.toLowerCase().endsWith(".ndz") &&
                        !strClearPath.toLowerCase().endsWith(".rar")) {
                    if (!strClearPath.toLowerCase().endsWith(".epub") &&
                            !strClearPath.toLowerCase().endsWith(".chm")
                            && !strClearPath.toLowerCase().endsWith(".zip")) {
                        // 普通格式书籍
                        cursor = db.rawQuery("select * from t_Users where "
                                        + "deleteFlag = 0 And "
                                        + "AbsoluteFileName='"
                                        + SqlEscape.escape(strClearPath) + "' "
                                        + strOffsetLimit + ";",
                                null);
                    } else {
                        // 分章节格式书籍
                        cursor = db.rawQuery("select * from t_Users where "
                                        + "deleteFlag = 0 And "
                                        + "AbsoluteFileName='"
                                        + SqlEscape.escape(strClearPath)
                                        + "' And ChapterIndex = "
                                        + chapterIndex
                                        + strOffsetLimit + ";",
                                null);
                    }
                } else {
                    // 压缩包格式的书按章节名称匹配
                    cursor = db.rawQuery("select * from t_Users where "
                                    + "deleteFlag = 0 And "
                                    + "AbsoluteFileName='"
                                    + SqlEscape.escape(strClearPath)
                                    + "' And ChapterName = '"
                                    + SqlEscape.escape(chapterName) + "' "
                                    + strOffsetLimit + ";",
                            null);
                }

            } catch (Exception e) {
                Logger.error(e);
                cursor = null;
            }
        }

        // A non-null cursor belongs to the caller, who must close it.
        return cursor;
    }

    // 选中多个书签一次删除
    public final boolean markBookmarksInRangeDeleted(String bookPath, String bookID,
                                                     String chapterID, int chapterIndex, String chapterName,
                                                     long lStartOffset, int lStartSectOffset,
                                                     long lEndOffset, int lEndSectOffset,
                                                     int lStartBookOffset, int lEndBookOffset) {
        // Issues an UPDATE with the same WHERE clauses queryBookmarksInRange reads with, so the
        // same arguments flag exactly the rows that query returns; a change to one filter must be
        // made to both. Unlike the query, empty bookPath and bookID are not rejected first.
        boolean bResult = false;

        try {
            String strClearPathau = StorageUtils.toRelativePath(bookPath);

            String strOffsetLimit = null;
            if (lStartOffset == lEndOffset) {
                if (lEndBookOffset > lStartOffset) {
                    strOffsetLimit = " And ((offset <= 0 And MarkExcursion = "
                            + lStartOffset + " And SectOffset >= " + lStartSectOffset
                            + " And SectOffset < " + lEndSectOffset + ") "
                            + "  Or (offset >= " + lStartBookOffset + " And offset < "
                            + lEndBookOffset + "))";
                } else {
                    strOffsetLimit = " And ((offset <= 0 And MarkExcursion = "
                            + lStartOffset + " And SectOffset >= " + lStartSectOffset + ") "
                            + "  Or (offset >= " + lStartBookOffset + " And offset < "
                            + lEndBookOffset + "))";
                }
            } else if (lEndBookOffset > lStartOffset) {
                strOffsetLimit = " And ((offset <= 0 And MarkExcursion = "
                        + lStartOffset + " And SectOffset >= " + lStartSectOffset + ") "
                        + "  Or (offset >= " + lStartBookOffset + " And offset < "
                        + lEndBookOffset + "))";
            } else {
                strOffsetLimit = " And ((offset <= 0 And MarkExcursion = "
                        + lStartOffset + " And SectOffset >= " + lStartSectOffset + ") "
                        + "  Or (offset >= " + lStartBookOffset + " And offset < "
                        + lEndBookOffset + "))";
            }

            // The BookId branch has no url condition, so local rows with that BookId and
            // ChapterIndex are flagged as well.
            if (chapterID != null
                    && !chapterID.equals("")) {
                db.execSQL("Update t_Users Set deleteFlag = 1  , LastReadTime = datetime('now', 'localtime') "
                        + " where BookId = '"
                        + SqlEscape.escape(bookID) + "' And " +
                        "ChapterIndex = " + chapterIndex + strOffsetLimit + ";");
            } else if (!strClearPathau.toLowerCase().endsWith(".ndz") &&
                    !strClearPathau.toLowerCase().endsWith(".rar")) {
                if (!strClearPathau.toLowerCase().endsWith(".epub") &&
                        !strClearPathau.toLowerCase().endsWith(".chm")
                        && !strClearPathau.toLowerCase().endsWith(".zip")) {
                    // 普通格式书籍
                    db.execSQL("Update t_Users Set deleteFlag = 1  , LastReadTime = datetime('now', 'localtime') "
                            + " where AbsoluteFileName='"
                            + SqlEscape.escape(strClearPathau) + "' "
                            + strOffsetLimit + ";");
                } else {
                    // 分章节格式书籍
                    db.execSQL("Update t_Users Set deleteFlag = 1  , LastReadTime = datetime('now', 'localtime') "
                            + " where AbsoluteFileName='" + SqlEscape.escape(strClearPathau)
                            + "' And ChapterIndex = " + chapterIndex + strOffsetLimit + ";");
                }
            } else {
                // 压缩包格式的书按章节名称匹配
                db.execSQL("Update t_Users Set deleteFlag = 1  , LastReadTime = datetime('now', 'localtime') "
                        + " where AbsoluteFileName='" + SqlEscape.escape(strClearPathau)
                        + "' And ChapterName = '" + SqlEscape.escape(chapterName) + "' "
                        + strOffsetLimit + ";");
            }

            // true once the statement runs, whether or not any row matched.
            bResult = true;
        } catch (Exception e) {
            Logger.error(e);
        }

        return bResult;
    }

    /**
     * Copies live rows under the new path and then soft-deletes the originals, for one file when
     * bFile is true or for every row under a folder prefix otherwise. Both paths are bound
     * verbatim, without the ResourceTag or toRelativePath handling used elsewhere. db is reopened
     * if needed and always closed and nulled on exit, so callers must run openDatabase again
     * before any other method.
     */
    public final boolean relocateBookmarks(String strOldPath, String strNewPath, boolean bFile) {

        int lengOld = strOldPath.lastIndexOf('/');
        int lengNew = strNewPath.lastIndexOf('/');

        // 旧路径中没有分隔符时抛出异常
        strOldPath.substring(0, lengOld);
        // lastIndexOf gives -1 when strNewPath has no '/', and substring(0, -1) then throws; these
        // calls sit outside the try, so the exception reaches the caller instead of producing
        // false.
        String strNewParent = strNewPath.substring(0, lengNew);

        try {
            // The openDatabase result is not checked; if it fails and db stays null, the next
            // execSQL throws a NullPointerException, which the catch turns into false.
            if (db == null || !db.isOpen()) {
                openDatabase();
            }

            if (bFile) {
                // INSERT without a column list fills columns by position, so this select list must
                // follow the table's column order, which is the order the ALTER steps in
                // openDatabase add them; only AbsoluteFileName is replaced, by the first bound
                // value.
                String strBuilder = "insert into t_Users select ?," +
                        "MarkPlace,MarkExcursion,SectOffset,ReadTime,ReadNum,Percentum,ChapterName," +
                        "ChapterIndex,NewUpdate,BookID,LastReadTime,url,offset,type,deleteFlag " +
                        "from t_Users where AbsoluteFileName =? and deleteFlag=0";
                db.execSQL(strBuilder, new Object[]{strNewPath, strOldPath});

                // Runs only after the copy succeeds, since an exception skips it; the copies carry
                // the new path, so this WHERE on the old path leaves them untouched.
                strBuilder = "update t_Users set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime') "
                        + " where AbsoluteFileName = ? and deleteFlag=0";
                db.execSQL(strBuilder, new Object[]{strOldPath});
            } else {
                // The old path's length is used as SQLite's 1-based substr start, so the kept
                // suffix begins at the old path's final character. With old "/a/b/" (length 5),
                // row "/a/b/c.txt" yields "/c.txt"; new "/x/y/" has parent "/x/y", giving
                // "/x/y/c.txt".
                String strBuilder = "insert into t_Users select ?||" +
                        "substr(AbsoluteFileName, " +
                        strOldPath.length() +
                        ", length(AbsoluteFileName))," +
                        "MarkPlace,MarkExcursion,SectOffset,ReadTime,ReadNum,Percentum,ChapterName," +
                        "ChapterIndex,NewUpdate,BookID,LastReadTime,url,offset,type,deleteFlag " +
                        " from t_Users  where AbsoluteFileName like ? escape '\\' and deleteFlag=0";
                // The old path (its %, _ and \ escaped, so they match literally) followed by "%" is
                // a LIKE prefix match, so every row under the old folder is selected.
                String oldPrefix = strOldPath.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
                db.execSQL(strBuilder, new Object[]{strNewParent, oldPrefix});

                strBuilder = "update t_Users set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime') "
                        + " where AbsoluteFileName like ? escape '\\' and deleteFlag=0";
                // The same prefix pattern flags the originals; copies begin with the new parent
                // and are only caught here if that text also starts with the old path.
                db.execSQL(strBuilder, new Object[]{oldPrefix});
            }

        } catch (Exception e) {
            Logger.error(e);
            return false;
        } finally {
            if (db != null) {
                // Runs on success as well, which is why callers must reopen afterwards.
                db.close();
                db = null;
            }
        }

        return true;
    }

    /**
     * 书签查找时,偏移量是否未被占用
     */
    public final boolean isSectOffsetFree(String path, int nSectOffset) {
        // true when no live row at the path has this SectOffset. A failed query also yields true,
        // while a null cursor yields false.
        boolean bsure = false;
        String strClearTitle = path;

        Cursor cursor = null;
        try {
            if (!new ResourceTag(path).isValid())
                strClearTitle = StorageUtils.toRelativePath(path);

            cursor = db.rawQuery("select * from t_Users where "
                    + "deleteFlag = 0 And " +
                    "AbsoluteFileName='" + SqlEscape.escape(strClearTitle)
                    .trim()
                    + "'  and SectOffset=" + nSectOffset + ";", null);
            if (cursor != null && cursor.getCount() == 0)
                bsure = true;

        } catch (Exception e) {
            bsure = true;
            Logger.error(e);

        } finally {
            closeCursor(cursor);
        }

        return bsure;
    }

    /**
     * 数据库中查询是否被标记的操作
     */
    public final boolean hasBookmark(String path,
                                     long lMarkExcursion, int lSectOffset) {
        boolean bSuccessed = false;
        Cursor cursor = null;

        try {
            // For .pdf files the second number is passed on as a chapter index rather than a
            // section offset.
            if(path.toLowerCase().endsWith(".pdf"))
                return hasChapterBookmark(path, lSectOffset);

            String strClearTitle = path;
            if (!new ResourceTag(path).isValid())
                strClearTitle = StorageUtils
                        .toRelativePath(strClearTitle);
            // A row matches by its MarkExcursion/SectOffset pair, or when its offset column equals
            // lSectOffset; there is no url condition.
            cursor = db.rawQuery("select * from t_Users where "
                    + "deleteFlag = 0 And " +
                    "AbsoluteFileName='" + SqlEscape.escape(strClearTitle)
                    .trim() + "'"
                    + " And ((MarkExcursion=" + lMarkExcursion
                    + " And SectOffset = " + lSectOffset
                    + ") Or (offset = " + lSectOffset + "));", null);
            if (cursor != null && cursor.getCount() > 0) {
                bSuccessed = true;
            }


        } catch (Exception e) {
            Logger.error(e);

        } finally {
            closeCursor(cursor);
        }
        return bSuccessed;
    }

    // 某章是否已加过书签
    private boolean hasChapterBookmark(String filePath, int nIndex) {
        boolean bSuccessed = false;
        Cursor cursor = null;
        try {
            // Always uses toRelativePath, without the ResourceTag check, and matches on
            // ChapterIndex only.
            String strClearPath = StorageUtils.toRelativePath(filePath);
            cursor = db.rawQuery("select * from t_Users where "
                    + "deleteFlag = 0 And " +
                    "AbsoluteFileName='" + SqlEscape.escape(strClearPath).trim() +
                    "' And ChapterIndex = " + nIndex + ";", null);
            if (cursor != null && cursor.getCount() > 0) {
                bSuccessed = true;
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            closeCursor(cursor);
        }
        return bSuccessed;
    }

    /**
     * 数据库中查询是否被标记的操作
     */
    public final boolean hasOffsetBookmark(String path,
                                           int nChpaterIndex, String strChapterName,
                                           int nAllOffset) {
        boolean bSuccessed = false;
        Cursor cursor = null;

        try {
            // Only local rows (url null or empty) are considered; the normalized path replaces the
            // parameter and its extension picks ChapterName, ChapterIndex or no chapter key, with
            // nAllOffset compared against the offset column.
            if (!new ResourceTag(path).isValid())
                path = StorageUtils.toRelativePath(path);

            if (path.toLowerCase().endsWith(".ndz")
                    || path.toLowerCase().endsWith(".rar")) {
                cursor = db.rawQuery("select * from t_Users where "
                        + "deleteFlag = 0 And " +
                        "(url isNull OR url = '') And " +
                        "AbsoluteFileName='" + SqlEscape.escape(path).trim()
                        + "' And ChapterName = '" + SqlEscape.escape(strChapterName) + "' " +
                        "And offset =" + nAllOffset + ";", null);
            } else if (path.toLowerCase().endsWith(".chm")
                    || path.toLowerCase().endsWith(".epub")
                    || path.toLowerCase().endsWith(".zip")) {
                cursor = db.rawQuery("select * from t_Users where "
                        + "deleteFlag = 0 And " +
                        "(url isNull OR url = '') And " +
                        "AbsoluteFileName='" + SqlEscape.escape(path).trim()
                        + "' And ChapterIndex = " + nChpaterIndex + " And offset="
                        + nAllOffset + ";", null);
            } else {
                cursor = db.rawQuery("select * from t_Users where "
                        + "deleteFlag = 0 And " +
                        "(url isNull OR url = '') And " +
                        "AbsoluteFileName='" + SqlEscape.escape(path).trim() +
                        "'  and offset=" + nAllOffset + ";", null);
            }
            if (cursor != null && cursor.getCount() > 0) {
                bSuccessed = true;
            }

        } catch (Exception e) {
            Logger.error(e);

        } finally {
            closeCursor(cursor);
        }
        return bSuccessed;
    }

    /**
     * 删除操作
     */
    public final void removeBookmark(String strBookId, String filePath,
                                     int nIndex, String strChapname, int nOffset) {
        try {
            // An empty BookId or the string "0" means a local book, deleted by path; any other
            // BookId deletes online rows by BookId, ChapterIndex and offset. These are hard
            // deletes with no deleteFlag filter, so soft-deleted rows at the same position are
            // removed too.
            if (StringUtils.isEmpty(strBookId) || strBookId.equals("0")) {
                String strClearTitle = filePath;
                if (!new ResourceTag(filePath).isValid())
                    strClearTitle = StorageUtils
                            .toRelativePath(strClearTitle);

                if (strClearTitle.toLowerCase().endsWith(".ndz")
                        || strClearTitle.toLowerCase().endsWith(".rar")) {
                    db.execSQL("Delete from t_Users where "
                            + "(url isNull OR url = '') And " +
                            "AbsoluteFileName='" + SqlEscape.escape(strClearTitle)
                            .trim()
                            + "' And ChapterName = '" + SqlEscape.escape(strChapname) + "' And offset ="
                            + nOffset + ";");
                } else if (strClearTitle.toLowerCase().endsWith(".chm")
                        || strClearTitle.toLowerCase().endsWith(".epub")
                        || strClearTitle.toLowerCase().endsWith(".zip")
                        || strClearTitle.toLowerCase().endsWith(".pdf")) {
                    db.execSQL("Delete from t_Users where "
                            + "(url isNull OR url = '') And " +
                            "AbsoluteFileName='" + SqlEscape.escape(strClearTitle)
                            .trim()
                            + "' And ChapterIndex = " + nIndex + " And offset="
                            + nOffset + ";");
                } else {
                    db.execSQL("Delete from t_Users where "
                            + "(url isNull OR url = '') And " +
                            "AbsoluteFileName='" + SqlEscape.escape(strClearTitle)
                            .trim()
                            + "'  and offset=" + nOffset + ";");
                }
            } else {
                db.execSQL("Delete from t_Users where "
                        + "(Not url isNull) And " + "url <> '' And " +
                        "BookId = '" + SqlEscape.escape(strBookId).trim()
                        + "' " + " and ChapterIndex = " + nIndex + " And offset="
                        + nOffset + ";");
            }

        } catch (Exception e) {
            // Failures are only logged; with a void return callers cannot tell whether anything
            // was removed.
            Logger.error(e);
        }
    }

    /**
     * 查询网络书籍某章节位置是否已有书签
     */
    public final boolean isChapterBookmarked(String strBookId, int idx, int offset) {
        boolean bSuccessed = false;

        Cursor cursor = null;
        try {

            // Online rows only; a match needs the BookId, ChapterIndex and offset column to agree.
            cursor = db.rawQuery("select * from t_Users where "
                    + "deleteFlag = 0 And " +
                    "(Not url isNull) And " + "url <> '' And " +
                    "BookId = '" + SqlEscape.escape(strBookId).trim() +
                    "' " + " and ChapterIndex = " + idx + " And offset="
                    + offset + ";", null);

            if (cursor != null && cursor.getCount() > 0)
                bSuccessed = true;

        } catch (Exception e) {
            Logger.error(e);
        } finally {
            closeCursor(cursor);
        }

        return bSuccessed;
    }

    /**
     * 数据库中查询所有结果的操作
     */
    public final Cursor queryAll() {
        try {
            // No deleteFlag filter, so soft-deleted rows are returned too, sorted by path. On an
            // exception this returns null without logging.
            return db.rawQuery("SELECT * FROM t_Users Order By AbsoluteFileName",
                    null);

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 数据库中根据BookId全表查询
     */
    public final Cursor queryByBookId(String strBookId) {
        Cursor cursor = null;
        // Returns null when db is null or the query fails; there is no url condition, so local
        // rows with this BookId are included.
        if (db != null) {
            try {
                String strSQL = " SELECT * FROM t_Users where "
                        + "deleteFlag = 0 And " + "BookId = '"
                        + SqlEscape.escape(strBookId).trim() + "' ;";
                cursor = db.rawQuery(strSQL, null);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return cursor;
    }

    /**
     * 将该文件的书签标记为已删除
     */
    public final boolean markPathDeleted(String filePath) {
        boolean bSuccess = false;

        try {
            String strClearPath = filePath;
            if (!new ResourceTag(filePath).isValid()) {

                strClearPath = StorageUtils.toRelativePath(filePath);
            }

            // Flags every row at the path, whatever its chapter or url state.
            db.execSQL("Update t_Users Set deleteFlag = 1  , LastReadTime = datetime('now', 'localtime') "
                    + " where AbsoluteFileName='" + SqlEscape.escape(strClearPath).trim() + "';");
            bSuccess = true;
        } catch (Exception e) {
            Logger.error(e);
        }

        return bSuccess;
    }

    /*
     * 判断db的开启状态
     */
    public final boolean isOpen() {
        // false both while db is null (before openDatabase or after relocateBookmarks) and after
        // close.
        if (db != null && db.isOpen()) {
            return true;
        } else {
            return false;
        }
    }
}
