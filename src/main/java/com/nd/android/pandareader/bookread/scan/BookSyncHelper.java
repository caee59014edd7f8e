/*
 * Moves reading records from an old copy of a book to a newly downloaded ndb book, then deletes
 * the old copy. importDownloadedBook finds shelf files with the download's base name and narrows
 * them with NdlFileFilter. It then either hands them to a running ScanManager or calls
 * importBookFiles. importBookFiles runs syncFavorites, which rewrites bookmark rows, notes
 * (through syncBookmarks) and the first matching history row onto the new URL. Text positions are
 * converted by measureBytes, starting from the chunk bounds of the TextStyle. Each try block opens
 * its own database and cursor and closes them in its finally clause, so no connection is shared
 * between blocks or methods.
 */
package com.nd.android.pandareader.bookread.scan;

import android.database.Cursor;
import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.bookread.book.Book;
import com.nd.android.pandareader.bookread.ndb.settings.EzineDatabase;
import com.nd.android.pandareader.bookread.ndb.bookinfo.BookInfo;
import com.nd.android.pandareader.bookread.bookpack.BookPacker;
import com.nd.android.pandareader.bookshelf.BookFileHelper;
import com.nd.android.pandareader.bookshelf.CoversDbHelper;
import com.nd.android.pandareader.browser.filebrowser.KeywordFileFilter;
import com.nd.android.pandareader.common.BookUrlParser;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.g.QaConfig;
import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareader.favorite.BookmarkDatabase;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.model.BookItem;
import com.nd.android.pandareader.favorite.model.FavoriteItem;
import com.nd.android.pandareader.favorite.model.HistoryItem;
import com.nd.android.pandareader.fileutil.FileUtils;
import com.nd.android.pandareader.zone.ndaction.NdActionUrl;
import com.nd.android.pandareaderlib.io.CharsetTextReader;
import com.nd.android.pandareaderlib.parser.ndb.NdbBook;
import com.nd.android.pandareaderlib.parser.ndb.layer.LabeledValue;
import com.nd.android.pandareaderlib.parser.ndb.layer.RecycleList;
import com.nd.android.pandareaderlib.parser.ndb.layer.TextStyle;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.io.FileFilter;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * Holds only static methods and no fields, so calls share no state here beyond the databases and
 * singletons they open.
 */
public final class BookSyncHelper
{
    /**
     * Returns a fresh list that is never null. It holds the regular files under the storage
     * directory whose base name equals fileName exactly, compared case-sensitively. The keyword
     * filter and the bookShelfFilter exclusions narrow the listing first; the base-name check then
     * drops looser keyword matches. For fileName "abc", a listed "abcd.txt" is dropped because its
     * base name is "abcd".
     */
    public static ArrayList<File> findBookFiles(String fileName)
    {
        ArrayList<File> files = new ArrayList<File>();
        File[] fs = FileUtils.listFilesExcluding(new File(StorageUtils.getStorageDir()), new KeywordFileFilter(fileName), ApplicationInit.appContext.getResources().getStringArray(R.array.bookShelfFilter));
        // The listing can come back null, in which case the empty list is returned.
        if(fs != null) {
            for(File f : fs) {
                if(f != null && f.exists() && f.isFile()) {
                    // Files that vanished or are directories were already skipped by the check
                    // above, so only existing regular files reach this comparison.
                    if (BookFileHelper.getBaseName(f.getName()).equals(fileName)) {
                        files.add(f);
                    }
                }
            }
        }
        return files;
    }
    
    /**
     * Copies the files that the filter accepts into a new list, keeping their order. With findAll
     * false it stops at the first accepted file, so the result holds at most one entry. A null
     * filter, or a null or empty input list, yields an empty list.
     */
    public static ArrayList<File> filterFiles(ArrayList<File> fileList, FileFilter filter, boolean findAll)
    {
        ArrayList<File> newList = new ArrayList<File>();
        if(filter != null && fileList != null && !fileList.isEmpty()) {
        	int n = fileList.size();
            for(int i = 0; i < n; i++) {
            	File file = fileList.get(i);
                if(filter.accept(file)) {
                    newList.add(file);
                    if(!findAll) {
                        break;
                    }
                }
            }
        }
        return newList;
    }
    
    /**
     * 同步书签与历史记录
     * @param fromUrl 源书对应的动作地址
     * @param toUrl 待存入新的资源记录
     */
    public static void syncFavorites(NdActionUrl fromUrl, String toUrl, TextStyle bookInfo)
    {
        {//同步书签
        	// First block: copies every bookmark row of the source book onto toUrl. Each copied
        	// source row may then be marked deleted.
        	BookmarkDatabase bookmarkDatabase = null;
        	Cursor cursor = null;
            try {
                //获取收藏夹中的原书签列表
                bookmarkDatabase = new BookmarkDatabase();
                bookmarkDatabase.openDatabase();
                
                // The action name decides how source bookmarks are looked up: readmag by the
                // parsed title, the four book actions by book id. readcomic and any other action
                // leave the cursor null, so nothing is copied.
                String actionName = fromUrl.getActionName();
                if(!TextUtils.isEmpty(actionName)) {
                    if(actionName.equals("readmag")) {
                        String urlstr = fromUrl.getUrl();
                        urlstr = UrlUtils.trimQuotes(urlstr);
                        BookInfo fromInfo = BookUrlParser.parseBookParams(urlstr);
                        fromInfo.setPageMode(3);
                        cursor = bookmarkDatabase.queryOnlineBookmarks(fromInfo.getTitle());
                    }
                    else if(actionName.equals("readcomic")) {
                    }
                    else if(actionName.equals("readbook") || actionName.equals("readonline") || actionName.equals("listenbook") || actionName.equals("listenonline")) {
                    	//注意：listenbook/listenonline也落在此处
                        Book fromInfo = BookUrlParser.parseBookUrl(fromUrl.getUrl());
                        cursor = bookmarkDatabase.queryOnlineBookmarks(fromInfo.getBookId());
                    }
                }

                if(cursor != null) {
                    // Rows are walked from last to first. count is read once, so the loop runs
                    // exactly count times. Every column must be read before moveToPrevious moves
                    // the cursor on.
                    final int count = cursor.getCount();
                    cursor.moveToLast();
                    for(int i = 0; i < count; i++) {
                        FavoriteItem source = new FavoriteItem();
                        // Column 0 is resolved to an existing storage path. When resolution gives
                        // an empty result, the raw column value is kept.
                        String title = StorageUtils.resolveExistingPath(cursor.getString(0));
                        if(TextUtils.isEmpty(title)) {
                            title = cursor.getString(0);
                        }
                        source.setFileName(title);
                        source.setBookId(cursor.getString(10));
                        source.setPageCount(cursor.getInt(6));
                        source.setTimestamp(cursor.getLong(4));
                        source.setLastRead(cursor.getLong(2));
                        source.setSummary(cursor.getString(1));
                        source.setProgress(cursor.getInt(3));
                        source.setChapterName(cursor.getString(7));
                        // Column 8 lands in state. The book branch below uses it as the chunk
                        // index.
                        source.setState(cursor.getInt(8));
                        source.setAuthor(cursor.getString(12));
                        source.setFilePath(cursor.getString(11));
                        source.setFileType(cursor.getInt(13));
                        boolean ok = false;
                        cursor.moveToPrevious();
                        // Conversion is attempted only while the database is still open and toUrl
                        // is non-empty. Otherwise ok stays false and the source row is left alone.
                        if(!TextUtils.isEmpty(actionName) && bookmarkDatabase.isOpen() && !TextUtils.isEmpty(toUrl)) {
                            if(actionName.equals("readbook") || actionName.equals("readonline") || actionName.equals("listenbook") || actionName.equals("listenonline")) {
                                if(bookInfo != null) {
                                    RecycleList chunks = bookInfo.getStyle();
                                    FavoriteItem copy = new FavoriteItem();
                                    copy.setFileName(toUrl);
                                    copy.setBookId("");
                                    copy.setAuthor("");
                                    copy.setVersion(1);
                                    copy.setBookType(-1);
                                    copy.setSummary(source.getSummary());
                                    copy.setTimestamp(source.getTimestamp());
                                    // The stored state is clamped to the range 0 to chunks.size()
                                    // inclusive before it indexes getBounds(). For example, state
                                    // 12 with 10 chunks becomes 10, and -3 becomes 0.
                                    int chunkIndex = source.getState();

                                    if(chunkIndex > chunks.size()) {
                                        chunkIndex = chunks.size();
                                    }
                                    if(chunkIndex < 0) {
                                        chunkIndex = 0;
                                    }
                                    // offset0 is the starting offset of the chosen chunk. Both
                                    // measureBytes calls count forward from it.
                                    long offset0 = bookInfo.getBounds()[chunkIndex];
                                    String realBookPath = bookInfo.getName();
                                    if(!TextUtils.isEmpty(realBookPath)) {
                                        File book = new File(realBookPath);
                                        if(book.exists() && book.isFile()) {
                                            // The stored file type and last-read values are
                                            // converted to file offsets. The resulting pos becomes
                                            // both the copy's file type and its page count, as a
                                            // percentage of the file length. For example, pos 2500
                                            // in a 10000-byte file gives 100*2500/10000 = 25,
                                            // computed in long arithmetic before the int cast.
                                            long pos = measureBytes(realBookPath, offset0, source.getFileType());
                                            long ts = measureBytes(realBookPath, offset0, source.getLastRead());
                                            copy.setPageCount((int)(100 * pos / new File(realBookPath).length()));
                                            copy.setLastRead(ts);
                                            copy.setFileType((int)pos);
                                            copy.setProgress(source.getProgress());
                                            title = copy.getSummary();
                                            long ms = copy.getLastRead();
                                            int chunkIndex2 = copy.getProgress();
                                            // An existing bookmark at the same converted offset
                                            // counts as success without inserting, which avoids a
                                            // duplicate. Otherwise success depends on addBookmark.
                                            // Either way ok lets the source row be marked deleted.
                                            boolean hasAbs1 = bookmarkDatabase.hasOffsetBookmark(toUrl, -1, "", copy.getFileType());
                                            boolean hasAbs2 = !hasAbs1 && bookmarkDatabase.addBookmark(copy);
                                            if(hasAbs1 || hasAbs2) {
                                                ok = true;
                                            }
                                        }
                                    }
                                }
                            }
                            else if(actionName.equals("readcomic")) {

                            }
                            else if(actionName.equals("readmag")) {
                                //网刊
                                FavoriteItem copy = new FavoriteItem();
                                // Magazine bookmarks need no book file. Fields are copied
                                // directly, the progress value doubles as the file type, and
                                // lastRead is reset to 0.
                                copy.setFileName(toUrl);
                                copy.setSummary(source.getSummary());
                                copy.setPageCount(source.getPageCount());
                                copy.setTimestamp(source.getTimestamp());
                                copy.setProgress(source.getProgress());
                                copy.setFileType(source.getProgress());
                                copy.setLastRead(0);
                                // When isSectOffsetFree returns false, nothing is added but ok
                                // still becomes true. When it returns true, ok follows the result
                                // of addBookmark.
                                boolean checked = bookmarkDatabase.isSectOffsetFree(toUrl, copy.getProgress());
                                if(!checked || bookmarkDatabase.addBookmark(copy)) {
                                    ok = true;
                                }
                            }
                        }
                        // The source row is marked deleted only after a successful copy, and only
                        // when QaConfig is not set to keep old records.
                        if(ok && !QaConfig.getInstance().isKeep()) {
                            String path = source.getFileName();
                            source.getSummary();
                        	bookmarkDatabase.markChapterDeleted(path, source.getState(), source.getChapterName(), source.getLastRead(), source.getProgress(), source.getFileType());
                        }
                    }
                }
            }
            catch(Exception e) {
                // The exception is logged and swallowed, so the note and history blocks below
                // still run after a failure here.
                Logger.error(e);
            }
            finally {
                // The cursor and database are closed even after an exception, and closed only if
                // still open.
                if(cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if(bookmarkDatabase != null && bookmarkDatabase.isOpen()) {
                    bookmarkDatabase.close();
                }
            }
        }
        
        {//同步书签
        	// Notes are synced next, whether or not the bookmark block succeeded.
        	syncBookmarks(fromUrl, toUrl, bookInfo);
        }

        {//同步历史
            // Third block: unlike the bookmark loop, only the first matching history row is moved
            // to toUrl.
            FavoriteDatabase fromDb = null;
            Cursor c = null;
            try {
                //获取收藏夹中的原历史列表
                fromDb = new FavoriteDatabase();
                fromDb.openDatabase();
                
                HistoryItem source = null;
                String actionName = fromUrl.getActionName();
                // readmag queries by parsed title with type 3, and readcomic by the loosely parsed
                // title with type 1. The online actions query by book id alone, and
                // readbook/listenbook by book id with type 2.
                if(!TextUtils.isEmpty(actionName)) {
                    if(actionName.equals("readmag")) {
                        String urlstr = fromUrl.getUrl();
                        urlstr = UrlUtils.trimQuotes(urlstr);
                        BookInfo fromInfo = BookUrlParser.parseBookParams(urlstr);
                        fromInfo.setPageMode(3);
                        c = fromDb.queryBookHistoryByType(fromInfo.getTitle(), 3);
                    }
                    else if(actionName.equals("readcomic")) {
                        String urlstr = fromUrl.getUrl();
                        urlstr = UrlUtils.trimQuotes(urlstr);
                        BookInfo fromInfo = BookUrlParser.parseBookParamsLoose(urlstr);
                        fromInfo.setPageMode(2);
                        c = fromDb.queryBookHistoryByType(fromInfo.getTitle(), 1);
                    }
                    else if(actionName.equals("readonline") || actionName.equals("listenonline")) {
                        Book fromInfo = BookUrlParser.parseBookUrl(fromUrl.getUrl());
                        String bookId = fromInfo.getBookId();
                        String siteId = fromInfo.getSiteId();
                        c = fromDb.queryBookHistory(bookId);
                    }
                    else if(actionName.equals("readbook") || actionName.equals("listenbook")) {
                        Book fromInfo = BookUrlParser.parseBookUrl(fromUrl.getUrl());
                        c = fromDb.queryBookHistoryByType(fromInfo.getBookId(), 2);
                    }

                    // An empty or null cursor leaves source null. The target lookup still runs,
                    // but nothing is written or deleted.
                    if(c != null && c.getCount() > 0) {
                        c.moveToFirst();
                        source = new HistoryItem();
                        source.setBookName(c.getString(0));
                        source.setPercent(c.getInt(7));
                        source.setLastReadTimer(c.getLong(5));
                        source.setMarkExcursion(c.getLong(2));
                        source.setContentSnap(c.getString(1));
                        source.setSectOffset(c.getInt(3));
                        source.setChapterIndex(c.getInt(15));
                        source.setChapterName(c.getString(8));
                        source.setRowId(c.getInt(9));
                        source.setAuthor(c.getString(13));
                        source.setCoverPath(fromUrl.toString());//原网址保存在此处
                        source.setState(c.getInt(4));
                    }
                    String toPath = toUrl;
                    // Looks up any history record already stored under the new URL, so the newer
                    // of the two can win.
                    HistoryItem bookmark1 = fromDb.getHistoryByPath(toPath);
                    if(source != null) {
                        if(bookmark1 != null) {
                            // A strictly newer source wins: the target record is removed and the
                            // source is written in its place. For example, a source timer of 2000
                            // against a target of 1500 takes this branch, while equal timers fall
                            // to the else branch.
                            if(source.getLastReadTimer() > bookmark1.getLastReadTimer()) {//toPath的时间戳更早，保存原书记录
                        		fromDb.markHistoryDeleted(toPath);
                                boolean ok = saveFavoriteRecord(actionName, toUrl, bookInfo, source, fromDb);
                                if(ok) {
                                    if(!QaConfig.getInstance().isKeep()) {
                                    	fromDb.markHistoryDeleted(source.getBookName());
                                    	EzineDatabase.deleteBookByPath(ApplicationInit.appContext, source.getBookName());
                                    }
                                }
                                else {
                                    // If writing the copy fails, the target record that was just
                                    // marked deleted is saved back, so the new URL does not lose
                                    // its history.
                                    fromDb.saveBookmark(bookmark1);
                                }
                            }
                            else {//目标记录较新, 则删除原书记录
                            	// This deletion of the source history and its EzineDatabase entry
                            	// runs regardless of QaConfig.isKeep().
                            	fromDb.markHistoryDeleted(source.getBookName());
                            	EzineDatabase.deleteBookByPath(ApplicationInit.appContext, source.getBookName());
                            }
                        }
                        else {//不存在—>插入
                            // With no record under toUrl, the source is copied. The source is
                            // removed only after a successful save, and only when records are not
                            // kept.
                            boolean ok = saveFavoriteRecord(actionName, toUrl, bookInfo, source, fromDb);
                            if(ok) {
                                if(!QaConfig.getInstance().isKeep()) {
                                	fromDb.markHistoryDeleted(source.getBookName());
                                	EzineDatabase.deleteBookByPath(ApplicationInit.appContext, source.getBookName());
                                }
                            }
                        }
                    }
                }
            }
            catch(Exception e) {
                Logger.error(e);
            }
            finally {
                if(c != null && !c.isClosed()) {
                    c.close();
                }
                if(fromDb != null && fromDb.isOpen()) {
                    fromDb.close();
                }
            }
        }
    }
    
    /**
     * Copies notes of the source book onto toUrl. Only the four book actions query anything; notes
     * are matched by book id and local path. Each converted note is saved with saveNote, and on
     * success the original is deleted by the id held in column 0, unless QaConfig keeps records.
     */
    private static void syncBookmarks(NdActionUrl fromUrl, String toUrl, TextStyle bookInfo)
    {
    	FavoriteDatabase fromDb = null;
    	Cursor c = null;
        try {
            //获取收藏夹中的原书签列表
        	fromDb = new FavoriteDatabase();
            fromDb.openDatabase();
            
            String actionName = fromUrl.getActionName();
            if(!TextUtils.isEmpty(actionName)) {
                if(actionName.equals("readmag")) {
                }
                else if(actionName.equals("readcomic")) {
                }
                else if(actionName.equals("readbook") || actionName.equals("readonline") || actionName.equals("listenbook") || actionName.equals("listenonline")) {
                	//注意：listenbook/listenonline也落在此处
                    Book fromInfo = BookUrlParser.parseBookUrl(fromUrl.getUrl());
                    c = fromDb.queryNotes(null, fromInfo.getBookId(), fromInfo.getLocalPath());
                }
            }

            if(c != null) {
                final int count = c.getCount();
                // Rows are walked from last to first, exactly count times. Every column is read
                // before moveToPrevious.
                c.moveToLast();
                for(int i = 0; i < count; i++) {
                    BookItem source = new BookItem();
                    String title = StorageUtils.resolveExistingPath(c.getString(1));
                    if(TextUtils.isEmpty(title)) {
                        title = c.getString(1);
                    }
                    // Column 0 is kept as status and later passed to deleteNote as the note to
                    // remove.
                    source.setStatus(c.getInt(0));
                    source.setPublisher(c.getString(12));
                    source.setCoverUrl(title);
                    source.setPageCount(c.getInt(8));
                    source.setFileSize(c.getLong(6));
                    source.setLastModified(c.getLong(3));
                    source.setFilePath(c.getString(2));
                    source.setChapterCount(c.getInt(4));
                    source.setAuthor(c.getString(9));
                    source.setRank(c.getInt(10));
                    source.setVersion(c.getInt(16));
                    source.setSummary(c.getString(14));
                    source.setCreatedTime(c.getLong(17));
                    source.setUpdatedTime(c.getLong(18));
                    source.setReadCount(c.getInt(19));
                    source.setTag(c.getString(20));
                    source.setIsbn(c.getString(15));
                    boolean ok = false;
                    c.moveToPrevious();
                    if(!TextUtils.isEmpty(actionName) && fromDb.isOpen() && !TextUtils.isEmpty(toUrl)) {
                        if(actionName.equals("readbook") || actionName.equals("readonline") || actionName.equals("listenbook") || actionName.equals("listenonline")) {
                            if(bookInfo != null) {
                                RecycleList chunks = bookInfo.getStyle();
                                BookItem copy = new BookItem();
                                copy.setCoverUrl(toUrl);
                                copy.setPublisher("");
                                copy.setLanguage("");
                                copy.setCategory(0);
                                copy.setFilePath(source.getFilePath());
                                copy.setFileSize(source.getFileSize());
                                copy.setIsbn("");
                                copy.setWeight(-1);
                                copy.setReadCount(source.getReadCount());
                                copy.setTag(source.getTag());
                                // The rank is used as the chunk index and clamped to the range 0
                                // to chunks.size() inclusive, as in the bookmark block.
                                int chunkIndex = source.getRank();

                                if(chunkIndex > chunks.size()) {
                                    chunkIndex = chunks.size();
                                }
                                if(chunkIndex < 0) {
                                    chunkIndex = 0;
                                }
                                long offset0 = bookInfo.getBounds()[chunkIndex];
                                String realBookPath = bookInfo.getName();
                                if(!TextUtils.isEmpty(realBookPath)) {
                                    File book = new File(realBookPath);
                                    if(book.exists() && book.isFile()) {
                                        // Four values are converted independently from the same
                                        // chunk start, and each call reopens and rereads the file.
                                        // pos also supplies the page percentage and the stored
                                        // version.
                                        long pos = measureBytes(realBookPath, offset0, source.getVersion());
                                        long ts = measureBytes(realBookPath, offset0, source.getLastModified());
                                        long createdTime = measureBytes(realBookPath, offset0, source.getCreatedTime());
                                        long updatedTime = measureBytes(realBookPath, offset0, source.getUpdatedTime());
                                        copy.setPageCount((int)(100 * pos / new File(realBookPath).length()));
                                        copy.setLastModified(ts);
                                        copy.setVersion((int)pos);
                                        copy.setChapterCount(source.getChapterCount());
                                        copy.setCreatedTime(createdTime);
                                        copy.setUpdatedTime(updatedTime);
                                        // A clamped index equal to chunks.size() has no chunk, so
                                        // the copy's author is set only when the index is below
                                        // the size and the element is a LabeledValue.
                                        if(chunkIndex < chunks.size()) {
                                            Object o = chunks.get(chunkIndex);
                                            if(o instanceof LabeledValue) {
                                                copy.setAuthor(((LabeledValue)o).getText());
                                            }
                                        }
                                        // Unlike bookmarks, no duplicate check is made here; ok
                                        // follows saveNote directly.
                                        ok = fromDb.saveNote(copy);
                                    }
                                }
                            }
                        }
                        else if(actionName.equals("readcomic")) {

                        }
                        else if(actionName.equals("readmag")) {
                            //网刊
                        }
                    }
                    if(ok && !QaConfig.getInstance().isKeep()) {
                    	fromDb.deleteNote(source.getStatus());
                    }
                }
            }
        }
        catch(Exception e) {
            Logger.error(e);
        }
        finally {
            if(c != null && !c.isClosed()) {
                c.close();
            }
            if(fromDb != null && fromDb.isOpen()) {
                fromDb.close();
            }
        }
    }

    /**
     * Writes one history record for toUrl built from source. Returns false when any precondition fails,
     * when the book file is missing, or when the save fails. For book actions, the chunk index
     * comes from the row id and the stored row id is replaced with the clamped value.
     */
    private static boolean saveFavoriteRecord(String actionName, String toUrl, TextStyle bookInfo, HistoryItem source, FavoriteDatabase toDb)
    {
        boolean ok = false;
        // Any unmet precondition, or an action name outside the handled ones, leaves ok false.
        if(!TextUtils.isEmpty(actionName) && toDb != null && toDb.isOpen() && source != null && !TextUtils.isEmpty(toUrl)) {
            if(actionName.equals("readbook") || actionName.equals("readonline") || actionName.equals("listenbook") || actionName.equals("listenonline")) {
                if(bookInfo != null) {
                    RecycleList chunks = bookInfo.getStyle();
                    HistoryItem copy = new HistoryItem();
                    copy.setBookName(toUrl);
                    copy.setBookPath("");
                    copy.setChapterPath("");
                    copy.setReadCount(0);
                    copy.setPageIndex(-1);
                    copy.setState(1);
                    copy.setCoverPath("");
                    copy.setContentSnap(source.getContentSnap());//phrase
                    copy.setLastReadTimer(source.getLastReadTimer());//timer
                    copy.setRowId(source.getRowId());
                    // Clamping works as in the other blocks. For example, a row id of 15 with 10
                    // chunks becomes 10, and the copy then stores 10 as its row id.
                    int chunkIndex = source.getRowId();

                    if(chunkIndex > chunks.size()) {
                        chunkIndex = chunks.size();
                    }
                    if(chunkIndex < 0) {
                        chunkIndex = 0;
                    }
                    long offset0 = bookInfo.getBounds()[chunkIndex];
                    copy.setRowId(chunkIndex);//真正使用的“章节索引”
                    String realBookPath = bookInfo.getName();
                    if(!TextUtils.isEmpty(realBookPath)) {
                        File book = new File(realBookPath);
                        if(book.exists() && book.isFile()) {
                            // The stored chapter index and mark offset are converted from the
                            // chunk start. pos gives both the percentage and the new chapter
                            // index. For example, pos 512 in a 2048-byte file gives a percent of
                            // 25.
                            long pos = measureBytes(realBookPath, offset0, source.getChapterIndex());
                            long ts = measureBytes(realBookPath, offset0, source.getMarkExcursion());
                            copy.setPercent((int)(100 * pos / new File(realBookPath).length()));
                            copy.setMarkExcursion(ts);
                            copy.setChapterIndex((int)pos);
                            copy.setSectOffset(source.getSectOffset());
                            // The chapter name comes from the chunk label only when the clamped
                            // index points at a real LabeledValue chunk.
                            if(chunkIndex < chunks.size()) {
                                Object o = chunks.get(chunkIndex);
                                if(o instanceof LabeledValue) {
                                    copy.setChapterName(((LabeledValue)o).getText());
                                }
                            }
                            ok = toDb.saveBookmark(copy);
                        }
                    }
                }
            }
            else if(actionName.equals("readcomic")) {
                // Comic history needs no book file, so bookInfo may be null here. Reading fields
                // are copied as they are, with the book path set to "0" and the row id reset to 0.
                HistoryItem copy = new HistoryItem();
                copy.setBookName(toUrl);
                copy.setBookPath("0");
                copy.setReadCount(source.getReadCount());
                copy.setState(1);
                copy.setCoverPath("");
                copy.setRowId(0);
                copy.setContentSnap(source.getContentSnap());
                copy.setPercent(source.getPercent());
                copy.setPageIndex(source.getPageIndex());
                copy.setLastReadTimer(source.getLastReadTimer());
                copy.setSectOffset(source.getSectOffset());
                ok = toDb.saveBookmark(copy);
            }
            else if(actionName.equals("readmag")) {
                //网刊
                HistoryItem copy = new HistoryItem();
                // Magazine history is copied like comic history, except that the book and chapter
                // paths are empty strings.
                copy.setBookName(toUrl);
                copy.setBookPath("");
                copy.setChapterPath("");
                copy.setReadCount(0);
                copy.setState(1);
                copy.setCoverPath("");
                copy.setRowId(0);//章节标识
                copy.setContentSnap(source.getContentSnap());//chapter title
                copy.setPercent(source.getPercent());
                copy.setPageIndex(source.getPageIndex());
                copy.setLastReadTimer(source.getLastReadTimer());
                copy.setSectOffset(source.getSectOffset());
                ok = toDb.saveBookmark(copy);
            }
        }
        return ok;
    }

    //从offset0起读取文件，把目标编码下的字节数offset1换算为文件中的偏移
    private static long measureBytes(String bookFile, long offset0, long offset1)
    {
        // Returns 0 when the file is missing. When offset1 is 0 or less it returns offset0
        // unchanged, without the +2 below.
        File bf = new File(bookFile);
        long MAX_POS = offset0;
        if(!bf.exists()) {
            MAX_POS = 0;
        }
        else {
            if(offset1 > 0) {
                long bytesH = 0;
                try {
                    // Reads the file from offset0 in blocks of 5120 bytes. Each block is decoded
                    // with ENCODINGS[2] and re-encoded with ENCODINGS[3], and bytesT accumulates
                    // the re-encoded lengths. Whole raw blocks are added to MAX_POS until bytesT
                    // reaches offset1.
                    byte[] bytes = new byte[5120];
                    RandomAccessFile r = new RandomAccessFile(bookFile, "r");
                    r.seek(offset0);
                    int n = r.read(bytes);
                    long bytesT = 0;
                    while(n != -1) {
                        String s2 = new String(bytes, 0, n, CharsetTextReader.ENCODINGS[2]);
                        byte[] bytes2 = s2.getBytes(CharsetTextReader.ENCODINGS[3]);
                        bytesT += bytes2.length;
                        // In the block where the target falls, the remaining offset1 minus bytesH
                        // re-encoded bytes are decoded and counted as characters, and two bytes
                        // per character are added. Example: offset0 1000 and offset1 7000; the
                        // first block re-encodes to 6000 bytes, giving MAX_POS 6120. The second
                        // block reaches 11000, so its first 1000 re-encoded bytes are decoded, say
                        // to 400 characters. That adds 800, making 6920, and the final +2 gives
                        // 6922.
                        if(bytesT >= offset1) {
                            String diff = new String(bytes2, 0, (int)(offset1 - bytesH), CharsetTextReader.ENCODINGS[3]);
                            int m = diff.length();
                            MAX_POS += 2 * m;//--->char--->utf16
                            break;
                        }
                        else {
                            MAX_POS += n;
                        }
                        n = r.read(bytes);
                        // bytesH lags one block behind bytesT and marks the re-encoded total
                        // before the current block.
                        bytesH = bytesT;
                    }
                    r.close();
                }
                catch(Exception e) {
                    Logger.error(e);
                }
                // The +2 is added whenever the file exists and offset1 is positive. This includes
                // reaching end of file before offset1, where the result is offset0 plus all bytes
                // read plus 2, and the case where an exception was logged.
                MAX_POS += 2;
            }
        }
        return MAX_POS;
    }
    
    /**
     * 下载完成的ndb书籍：导入并同步已有同名书籍的记录
     * @param d 下载项
     */
    public static void importDownloadedBook(DownloadData d)
    {
        // Only downloads whose URL ends in ".ndb" (in any letter case) and whose type is 5, 7,
        // 9 or 10 are imported; a download with no name or no book id is ignored.
        if(d != null && !TextUtils.isEmpty(d.getFilePath()) && d.getFilePath().toLowerCase().endsWith(".ndb")) {
            int type = d.getDownloadType();
            if(type == 5 || type == 9 || type == 10 || type == 7) {
                String title = d.getName();
                if(!TextUtils.isEmpty(title)) {
                    String subDir = d.getBookId();
                    if(!TextUtils.isEmpty(subDir)) {
                    	title = BookFileHelper.getBaseName(title);
                        // The name is reduced to its base name so that files of any extension
                        // with the same base name are matched on the shelf.
                        ArrayList<File> fileList = findBookFiles(title);
                        // Keeps every candidate that NdlFileFilter accepts for the book id, not
                        // just the first.
                        NdlFileFilter filter = new NdlFileFilter(subDir);
                        ArrayList<File> newList = filterFiles(fileList, filter, true);
                        if(newList != null && !newList.isEmpty()) {
                            // The instance is cleared before opening the download, and the opened
                            // book is used only when it is non-null and reports isReady().
                            NdbBook.clearInstance();
                            NdbBook book = NdbBook.open(d.getFilePath());
                            if(book != null && book.isReady()) {
                                // The original read URL comes from the packed book info of the
                                // first matched file only, although every file in newList is
                                // handed on for removal.
                                NdActionUrl url = NdActionUrl.parse(BookPacker.readBookInfo(newList.get(0).getAbsolutePath()).getReadUrl());
                                ScanManager manager = ScanManager.getInstance();
                                // While ScanManager is running on a directory path equal to the
                                // book id, the URL, target path, ndb content and file list are
                                // handed to it and marked for scanning instead of being imported
                                // now. Otherwise the import runs synchronously here.
                                if(manager.isRunning() && subDir.equals(manager.getDirPath())) {
                                    manager.markShouldScan();
                                    manager.setZone(url);
                                    manager.setTargetDir(d.getFilePath());
                                    manager.setNdbInfo(book.getBookContent());
                                    manager.setFileList(newList);
                                }
                                else {
                                    importBookFiles(url, d.getFilePath(), book.getBookContent(), newList);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * 导入书籍：同步记录后移除旧书文件
     * @param fileList 待处理的旧书文件，为空时不处理
     */
    public static void importBookFiles(NdActionUrl action, String newUrl, TextStyle bookInfo, ArrayList<File> fileList)
    {
        // With no old files there is nothing to replace, so records are not synced either.
        if(fileList == null || fileList.isEmpty()) {
            return;
        }
        syncFavorites(action, newUrl, bookInfo);//同步收藏夹
        
        // When QaConfig keeps records, only the sync above happens; no file or history is removed.
        if(!QaConfig.getInstance().isKeep()) {
	        int n = fileList.size();
	        for(int i = 0; i < n; i++) {
	            File f = fileList.get(i);
	            if(f != null && f.exists() && f.isFile()) {
                    // New database helper instances are built for every file removed.
                    BookFileHelper.removeBook(null, null, f, new CoversDbHelper(ApplicationInit.appContext), new BookmarkDatabase(), new FavoriteDatabase());

                    // For book actions, history stored under the original URL is also removed:
                    // first the record found by book id alone, then the record found by book id
                    // with type 2.
                    String actionName = action.getActionName();
                    if(actionName.equals("readonline") || actionName.equals("listenonline") || actionName.equals("readbook") || actionName.equals("listenbook")) {
                        //删除原网址下的历史
            	        FavoriteDatabase fromDb = null;
                		Cursor c = null;
                        try {
                        	Book fromInfo = null;
    	                    fromDb = new FavoriteDatabase();
    	                    fromDb.openDatabase();
                            {//在线网址记录
                                // fromInfo is parsed once here and reused by the second query
                                // below.
                                fromInfo = BookUrlParser.parseBookUrl(action.getUrl());
                                String bookId = fromInfo.getBookId();
                                String siteId = fromInfo.getSiteId();
                                c = fromDb.queryBookHistory(bookId);
                            		    
	        	                if(c != null && c.getCount() > 0) {
	        	                    c.moveToFirst();
	        	                    HistoryItem source = new HistoryItem();
	        	                    source.setBookName(c.getString(0));
	        	                    source.setPercent(c.getInt(7));
	        	                    source.setLastReadTimer(c.getLong(5));
	        	                    source.setMarkExcursion(c.getLong(2));
	        	                    source.setContentSnap(c.getString(1));
	        	                    source.setSectOffset(c.getInt(3));
	        	                    source.setChapterIndex(c.getInt(15));
	        	                    source.setChapterName(c.getString(8));
	        	                    source.setRowId(c.getInt(9));
	        	                    source.setAuthor(c.getString(13));
	        	                    source.setCoverPath(action.toString());//原网址保存在此处
	        	                    source.setState(c.getInt(4));
	        		                // Only the book name from column 0 is needed to mark the
	        		                // record deleted.
	        		                fromDb.markHistoryDeleted(source.getBookName());
	        	                }
	        	                // The first cursor is closed before c is reassigned, because the
	        	                // finally clause can only close the cursor that c holds at the
	        	                // end.
	        	                if(c != null && !c.isClosed()) {
	        	                    c.close();
	        	                }
                            }

                    		{//离线网址记录
                        	    c = fromDb.queryBookHistoryByType(fromInfo.getBookId(), 2);
        		                if(c != null && c.getCount() > 0) {
        		                    c.moveToFirst();
        		                    HistoryItem source = new HistoryItem();
        		                    source.setBookName(c.getString(0));
        		                    source.setPercent(c.getInt(7));
        		                    source.setLastReadTimer(c.getLong(5));
        		                    source.setMarkExcursion(c.getLong(2));
        		                    source.setContentSnap(c.getString(1));
        		                    source.setSectOffset(c.getInt(3));
        		                    source.setChapterIndex(c.getInt(15));
        		                    source.setChapterName(c.getString(8));
        		                    source.setRowId(c.getInt(9));
        		                    source.setAuthor(c.getString(13));
        		                    source.setCoverPath(action.toString());//原网址保存在此处
        		                    source.setState(c.getInt(4));
        		                	fromDb.markHistoryDeleted(source.getBookName());
        		                }
                    		}
                            
                        }
                        catch(Exception e) {
                            // A failure is logged, and the loop goes on to the next file.
                            Logger.error(e);
                        }
                        finally {
                            if(c != null && !c.isClosed()) {
                                c.close();
                            }
                            if(fromDb != null && fromDb.isOpen()) {
                            	fromDb.close();
                            }
                        }
                    }
	            }
	        }
        }
    }

}
