/*
 * Keeps in-memory maps of shelf state, load time and title for each file path in front of
 * BookShelfDatabase, and keeps them in step as files are scanned, inserted, renamed, imported or
 * cleared. reload rebuilds the state and time maps from all stored rows. Most lookups read a map
 * first, fall back to a database query, and cache what they find. scanLibrary walks the app
 * storage directories through the display filter, writes every path it finds in one transaction,
 * and queues title reads for ndl files. Several writers here and in ParseTask lock the shared
 * database object, and many state changes end by calling notifyListener.
 */
package com.nd.android.pandareader.bookshelf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.bookread.bookpack.BookPacker;
import com.nd.android.pandareader.bookread.bookpack.BookSummary;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;

public final class BookshelfCache
{
    /**
     * Receives cover refresh callbacks. It stays null until setListener is called, and
     * notifications are dropped while it is null.
     */
    private static CoversDbHelper listener;
    
    // 文件路径 & 加载时间映射表
    private static Hashtable<String, Long> modifiedTimes = new Hashtable<String, Long>();
    
    // 文件路径 & 书架条目状态映射表
    private static Hashtable<String, ShelfItemState> states = new Hashtable<String, ShelfItemState>();
    
    // 本地文件扫描过滤器
    private static FileFilter displayFilter;
    
    /**
     * The shared database helper. It is also the lock object for writers here and in ParseTask, so
     * its reference must not be replaced.
     */
    static BookShelfDatabase database = new BookShelfDatabase();
    
    // 文件路径和标题映射表
    static HashMap<String, String> titles = new HashMap<String, String>();
    
    /**
     * Cached value of the bookshelf_item_init preference. -1 means not loaded yet, so getItemInit
     * reads SharedPreferences only once.
     */
    private static int itemInit = -1;
    
    /**
     * Returns the cached flag. On the first call it loads the flag from the SYSTEM_SETTING
     * preferences, defaulting to 0, which requires ApplicationInit.appContext to be set.
     */
    public static int getItemInit()
    {
        if ( itemInit == -1 )
        {
            SharedPreferences preferences = ApplicationInit.appContext.getSharedPreferences( "SYSTEM_SETTING",
                    Context.MODE_PRIVATE );
            
            itemInit = preferences.getInt( "bookshelf_item_init", 0 );
        }
        return itemInit;
    }
    
    /***
     * 保存书架条目初始化标记
     * 
     * @param initValue 标记值
     */
    public static void setItemInit( int initValue )
    {
        // The cache is updated before the value is persisted, so later reads skip preferences.
        // commit writes synchronously.
        itemInit = initValue;
		SharedPreferences preferences = ApplicationInit.appContext.getSharedPreferences("SYSTEM_SETTING",
				Context.MODE_PRIVATE);
		preferences.edit().putInt("bookshelf_item_init", initValue).commit();
    }
    
    /**
     * Rebuilds the state and time maps from every database row. titles is only added to or
     * overwritten, never cleared. A null or empty query result leaves both maps empty.
     */
    public static void reload()
    {
        if ( null == states )
        {
            states = new Hashtable<String, ShelfItemState>();
        }
        else
        {
            states.clear();
        }
        if ( null == modifiedTimes )
        {
            modifiedTimes = new Hashtable<String, Long>();
        }
        else
        {
            modifiedTimes.clear();
        }
        ArrayList<BookRecord> records = database.queryAll();
        if ( records == null || records.isEmpty() )
        {
            return;
        }
        for ( BookRecord r : records )
        {
            // setState also copies ndl paths into bookStates.
            setState( r.path, r.state );
            modifiedTimes.put( r.path, r.time );
            if ( r != null && !TextUtils.isEmpty( r.title ) )
                titles.put( r.path, r.title );
        }
    }
    
    public static void setListener( CoversDbHelper listener )
    {
        BookshelfCache.listener = listener;
    }
    
    /**
     * Looks up a title by path in up to three steps: the cached map, then the database row for
     * paths ending in "ndl", then the book info read from the file if the title is still empty and
     * the file is an ndl package. It returns null when no step yields a title; for example, an
     * uncached ".txt" path gives null.
     */
    public static String getTitle( String path )
    {
        String res = "";
        if ( null != titles )
        {
            // The database is queried only when the path has no entry at all. A cached empty title
            // skips this query but still reaches the file read below.
            if ( !titles.containsKey( path ) && path.toLowerCase().endsWith( "ndl" ) )
            {
                BookRecord record = database.loadByPath( path );
                if ( record != null )
                    titles.put( path, record.title );
            }
            if ( TextUtils.isEmpty( titles.get( path ) ) && BookPacker.isNdlFile( path ) )
            {
                BookSummary book = BookPacker.readBookInfo( path );
                if ( book != null )
                    titles.put( path, book.getBookName() );
            }
            res = titles.get( path );
        }
        return res;
    }
    
    public static final void removeTitle( String path )
    {
        titles.remove( path );
    }
    
    /**
     * Writes a NEW record stamped with the current time, reading the book title for ndl files. It
     * then caches the state and time, so later loadModifiedTime calls are answered from the map.
     */
    public static void insertFile( String absolutePath )
    {
        long time = System.currentTimeMillis();
        
        Logger.error( "insert begin " + System.currentTimeMillis() );
        
        BookRecord record = createRecord( absolutePath, time, ShelfItemState.NEW );
        
        database.saveItem( record );
        
        Logger.error( "insert end  " + System.currentTimeMillis() );
        
        setState( absolutePath, record.state );
        
        modifiedTimes.put( absolutePath, Long.valueOf( time ) );
    }
    
    /**
     * Recursively inserts as NEW every file the filter marks NeedDisplay that has no cached time.
     * A directory that the filter rejects or that already has a time is skipped together with its
     * contents.
     */
    public static void scanDirectory( File file, BookFileFilter filter )
    {
        if ( !file.exists() )
        {
            return;
        }
        DisplayType type = filter.getDisplayType( file );
        if ( DisplayType.NeedDisplay != type )
        {
            return;
        }
        // A cached time means the path is already known. This stops it from being inserted again
        // and from being descended into again.
        if ( modifiedTimes.get( file.getAbsolutePath() ) != null )
        {
            return;
        }
        if ( file.isFile() )
        {
            insertFile( file.getAbsolutePath() );
            return;
        }
        // listFiles returns null for an unreadable directory, which is then skipped.
        File[] subFiles = file.listFiles();
        if ( subFiles == null )
            return;
        for ( int i = 0; i < subFiles.length; i++ )
        {
            scanDirectory( subFiles[i], filter );
        }
    }
    
    /**
     * Checks the state map first, then the database. A database hit is cached in states, so the
     * next call is answered from memory.
     */
    public static boolean hasRecord( String absolutePath )
    {
        boolean res = states.containsKey( absolutePath );
        if ( !res )
        {
            BookRecord record = database.loadByPath( absolutePath );
            if ( record != null )
            {
                states.put( absolutePath, record.state );
                return true;
            }
        }
        return res;
    }
    
    /***
     * 返回一个布尔值,以标记当前的书籍关联关系是否经过处理
     * @return
     * 未处理,则返回TRUE,否则返回FALSE
     */
    public final static boolean isItemInitDefault()
    {
        // Any stored value other than 1 or 2, including the default 0, counts as not yet
        // processed. scanLibrary stores 1 after scanning.
        return (getItemInit() == 1 || getItemInit() == 2) ? false : true;
    }
    
    /**
     * Reports whether path is a NEW shelf item. Known paths are answered from the state map.
     * Unknown paths return false unless parse is set; then they are marked NEW at once and a
     * ParseTask saves the record in the background.
     */
    public static boolean tryParse( String path, boolean parse )
    {
        if ( TextUtils.isEmpty( path ) )
        {
            return false;
        }
        File file = new File( path );
        if ( !file.exists() )
        {
            return false;
        }
        if ( states.containsKey( path ) )
        {
            return states.get( path ) == ShelfItemState.NEW;
        }
        if ( !parse )
        {
            return false;
        }
        long time = System.currentTimeMillis();
        Thread thread = new Thread( new ParseTask( path, time, file ) );
        thread.start();
        // The maps are set without waiting for the database write, so callers see the path as NEW
        // right away. ParseTask may still store it as NONE if the display filter rejects the file.
        setState( path, ShelfItemState.NEW );
        modifiedTimes.put( path, Long.valueOf( time ) );
        return true;
    }
    
    /**
     * Returns the cached or stored time, inserting the file as a NEW record when neither exists.
     * loadModifiedTime returns 0 for "not found", so a stored time of 0 also triggers an insert.
     */
    public static long getModifiedTime( File file )
    {
        String path = file.getAbsolutePath();
        long modified = loadModifiedTime( path );
        if ( modified == 0 )
        {
            insertFile( file.getAbsolutePath() );
            modified = loadModifiedTime( path );
        }
        return modified;
    }
    
    /**
     * Reads the time map, then the database, caching a database hit. An empty path or an unknown
     * file gives 0.
     */
    private static long loadModifiedTime( String path )
    {
        if ( !TextUtils.isEmpty( path ) )
        {
            Long value = modifiedTimes.get( path );
            if ( value != null )
            {
                return value.longValue();
            }
            BookRecord record = database.loadByPath( path );
            if ( record != null )
            {
                long time = record.time;
                modifiedTimes.put( path, Long.valueOf( time ) );
                return time;
            }
        }
        return 0;
    }
    
    /**
     * Passes the path to the cover listener on the calling thread. With no listener set, nothing
     * happens.
     */
    static void notifyListener( String path )
    {
        if ( listener != null )
            listener.refreshCover( path );
    }
    
    /**
     * Sets the file to NONE in the database and the map, sets its cached title to null and
     * notifies synchronously.
     */
    public static void refreshFile( File file )
    {
        updateFile( file, null, true, false );
    }
    
    /**
     * Runs under the database lock. It marks the file NONE in memory, and also in the database
     * when refresh is set. It then stores title, which may be null, and notifies the listener, on
     * a new thread when check is set.
     */
    public static void updateFile( File file, String title, boolean refresh, boolean check )
    {
        synchronized ( database )
        {
            if ( file == null )
                return;
            String path = file.getAbsolutePath();
            if ( refresh )
                database.updateState( path, ShelfItemState.NONE );
            setState( path, ShelfItemState.NONE );
            titles.put( path, title );
            if ( check )
                new Thread( new NotifyTask( path ) ).start();
            else
                notifyListener( path );
        }
    }
    
    /**
     * Sets the file to NONE in the database and the map and notifies. All three steps are skipped
     * when the map already holds NONE; a path that is not in the map still goes to the database.
     */
    public static void clearFileState( File file )
    {
        if ( file == null )
            return;
        String path = file.getAbsolutePath();
        if ( states.get( path ) == ShelfItemState.NONE )
            return;
        database.updateState( file.getAbsolutePath(), ShelfItemState.NONE );
        setState( path, ShelfItemState.NONE );
        notifyListener( path );
    }
    
    /**
     * Same steps as clearFileState, keyed by a path string; an empty path is ignored.
     */
    public static void clearState( String path )
    {
        if ( TextUtils.isEmpty( path ) )
            return;
        if ( states.get( path ) == ShelfItemState.NONE )
            return;
        database.updateState( path, ShelfItemState.NONE );
        setState( path, ShelfItemState.NONE );
        notifyListener( path );
    }
    
    /**
     * Uses the title as a book id: asks the database to set state NONE for path and that id, then
     * loads every row with that id into the time and state maps. An empty title returns early,
     * without any notification.
     */
    public static void refreshByTitle( String path, String title )
    {
        ShelfItemState state = ShelfItemState.NONE;
        
        if ( TextUtils.isEmpty( title ) )
            return;
        database.updateStateByBookId( path, title, state );
        ArrayList<BookRecord> recs = database.queryByBookId( title );
        if ( recs != null && !recs.isEmpty() )
        {
            for ( BookRecord rec : recs )
            {
                if ( rec == null )
                    continue;
                modifiedTimes.put( rec.path, rec.time );
                // A direct put, not setState: bookStates gets an entry only when the row's title
                // matches and the file is an ndl package.
                states.put( rec.path, rec.state );
                // rec.title can be null here; equalsIgnoreCase then returns false.
                if ( title.equalsIgnoreCase( rec.title ) && BookPacker.isNdlFile( rec.path ) )
                    bookStates.put( rec.path, rec.state );
            }
        }
        notifyListener( path );
    }
    
    /**
     * Moves records from summaryPath to bookFolderPath under the database lock. If summaryPath
     * ends with "/", the row for the folder itself is rewritten first. Then every row found by the
     * prefix query gets its path rewritten in one transaction, and the maps are moved to the new
     * keys. A failure rolls back the batch and reloads the maps from the database.
     */
    public static void renamePath( String summaryPath, String bookFolderPath )
    {
        synchronized ( database )
        {
            // Example: summaryPath "/a/old/" and bookFolderPath "/a/new/" rename the folder row
            // "/a/old" to "/a/new".
            if ( !TextUtils.isEmpty( summaryPath ) && summaryPath.endsWith( "/" ) )
            {
                String trimmedSummaryPath = summaryPath.substring( 0, summaryPath.length() - 1 );
                String trimmedFolderPath = bookFolderPath;
                if ( !TextUtils.isEmpty( bookFolderPath ) && bookFolderPath.endsWith( "/" ) )
                {
                    trimmedFolderPath = bookFolderPath.substring( 0, bookFolderPath.length() - 1 );
                }
                //更新文件的路径信息
                BookRecord rec = database.loadByPath( trimmedSummaryPath );
                if ( rec != null )
                {
                    if ( !TextUtils.isEmpty( rec.path ) )
                    {
                        // String.replace changes every occurrence of the old path, not just the
                        // leading one.
                        rec.path = rec.path.replace( trimmedSummaryPath, trimmedFolderPath );
                        database.saveItemForPath( trimmedSummaryPath, rec );
                        if ( null != states )
                        {
                            states.remove( trimmedSummaryPath );
                            setState( rec.path, rec.state );
                            modifiedTimes.put( rec.path, rec.time );
                        }
                    }
                }
            }
            
            // This step also runs when summaryPath has no trailing slash; only the folder-row step
            // above is skipped in that case.
            HashMap<String, BookRecord> recs = database.queryByPathPrefix( summaryPath );
            if ( null == recs || recs.isEmpty() )
                return;
            SQLiteDatabase db = null;
            boolean failed = false;
            try
            {
                db = database.getWritableDatabase();
                db.beginTransaction();
                // Any exception rolls back every path update in the batch; the in-memory maps are
                // then rebuilt from the database.
                for ( Map.Entry<String, BookRecord> entry : recs.entrySet() )
                {
                    if ( entry == null )
                        continue;
                    String oldPath = entry.getKey();
                    BookRecord rec = entry.getValue();
                    if ( rec == null || TextUtils.isEmpty( rec.path ) )
                        continue;
                    // rec.path is changed in place, and oldPath is passed along so
                    // updateItemForPath can find the existing row.
                    rec.path = rec.path.replace( summaryPath, bookFolderPath );
                    database.updateItemForPath( db, oldPath, rec );
                    if ( null != states )
                    {
                        states.remove( oldPath );
                        setState( rec.path, rec.state );
                        modifiedTimes.put( rec.path, rec.time );
                    }
                }
                db.setTransactionSuccessful();
            }
            catch ( Exception e )
            {
                Logger.error( e );
                failed = true;
            }
            finally
            {
                if ( db != null )
                {
                    db.endTransaction();
                }
                database.closeDatabase( db );
            }
            // reload runs after the transaction has ended. It discards map entries already moved
            // for a batch that was rolled back.
            if ( failed )
                reload();
        }
    }
    
    /**
     * Copy of states that holds only ndl package paths. setState and refreshByTitle fill it, and
     * clearStates empties it alone.
     */
    private static Hashtable<String, ShelfItemState> bookStates = new Hashtable<String, ShelfItemState>();
    
    // 本地文件扫描过滤器
    public static FileFilter folderFilter = new FolderFilter();// 过滤掉配置中排除的文件夹
    
    public static FileFilter extensionFilter = new ExtensionFilter();// 只接受配置的扩展名
    
    /**
     * Builds the shared display filter once, from three string arrays: excluded folders, included
     * folders and extensions. It uses double-checked locking on the BookshelfFileBrowser class,
     * and later calls reuse the same filter.
     */
    public static FileFilter getDisplayFilter()
    {
        if ( displayFilter == null )
        {
            synchronized ( BookshelfFileBrowser.class )
            {
                if ( displayFilter == null )
                {
                    String[] excludeFolders;
                    String[] includeFolders;
                    String[] displayExtensions;
                    Resources resources = ApplicationInit.appContext.getResources();
                    excludeFolders = resources.getStringArray( R.array.bookShelfFilter );
                    includeFolders = resources.getStringArray( R.array.bookShelfIncludeFolder );
                    displayExtensions = resources.getStringArray( R.array.list_file );
                    BookFileFilter filter = new BookFileFilter( excludeFolders, includeFolders, displayExtensions );
                    displayFilter = new DisplayFileFilter( filter );
                }
            }
        }
        return displayFilter;
    }
    
    /**
     * Reloads the maps, then scans the app directory that matches the storage dir. If the storage
     * dir is the external app dir, the external dir is scanned and then the internal one;
     * otherwise only the internal dir is scanned. Flag 1 is saved once the first directory exists
     * and has been scanned.
     */
    public static void scanLibrary( int type )
    {
        // type 0 scans nothing. Otherwise type controls what collectFiles keeps: directories
        // always, and plain files only when type is 1.
        if ( type == 0 )
            return;
        
        reload();
        
        // 限制扫瞄范围为数据目录
        String dataPath = StorageUtils.getStorageDir();
        if ( TextUtils.isEmpty( dataPath ) )
            return;
        
        boolean isSdcard = false;
        if ( dataPath.equals( StorageUtils.getExternalAppDir() ) )
        {
            dataPath = StorageUtils.getExternalAppDir();
            isSdcard = true;
        }
        else
        {
            dataPath = StorageUtils.getInternalAppDir();
        }
        File info = new File( dataPath );
        File[] dataFiles = null;
        if ( info.exists() )
        {
            File[] files = info.listFiles( getDisplayFilter() );
            scanFiles( files, type );
            setItemInit( 1 );
        }
        // 如果是SDCard，则需要扫描内部目录
        if ( isSdcard )
        {
            info = new File( StorageUtils.getInternalAppDir() );
            if ( info.exists() )
            {
                dataFiles = info.listFiles( getDisplayFilter() );
                scanFiles( dataFiles, type );
            }
        }
    }
    
    private static TaskQueue scanTask;
    
    /**
     * 扫描文件并写入数据库
     */
    private static void scanFiles( File[] files, int type )
    {
        if ( files == null || files.length <= 0 )
            return;
        // A new queue is made for each call. resume is called only after saveScanned has enqueued
        // all title loads.
        scanTask = new TaskQueue();
        // All paths from this scan share one timestamp.
        long curTime = System.currentTimeMillis();
        HashSet<String> set = new HashSet<String>();
        for ( File file : files )
        {
            collectFiles( file, set, type, curTime );
        }
        saveScanned( set, curTime, scanTask );
        scanTask.resume();
    }
    
    /**
     * Inserts one NONE row per path in a single transaction. On an exception the transaction ends
     * without success, so none of the rows are kept, while the map entries set by collectFiles
     * remain. This method locks the class, not the database object.
     */
    private static synchronized void saveScanned( HashSet<String> paths, long time, TaskQueue task )
    {
        if ( paths == null || paths.isEmpty() )
            return;
        SQLiteDatabase db = null;
        try
        {
            db = database.getWritableDatabase();
            db.beginTransaction();
            for ( String path : paths )
            {
                BookRecord record = new BookRecord( path );
                record.time = time;
                record.state = ShelfItemState.NONE;
                if ( BookPacker.isNdlFile( record.path ) )
                {
                    //异步读取书名
                    task.enqueue( new TitleLoadTask( record ) );
                }
                BookShelfDatabase.insertItem( db, record );
            }
            db.setTransactionSuccessful();
        }
        catch ( Exception e )
        {
            Logger.error( e );
        }
        finally
        {
            if ( db != null )
            {
                db.endTransaction();
            }
            database.closeDatabase( db );
        }
    }
    
    /**
     * Walks the tree depth-first, adding each accepted path to paths and marking it NONE with the
     * scan time in the maps. Children are listed through the display filter. For example, with
     * type 2 a tree yields only its directories; with type 1 it yields its files too.
     */
    private static void collectFiles( File file, HashSet<String> paths, int type, long time )
    {
        if ( file == null || !file.exists() )
            return;
        // Keeps directories always and plain files only for type 1. Anything that is neither a
        // file nor a directory is rejected.
        if ( !file.isDirectory() && ( !file.isFile() || type != 1 ) )
            return;
        String path = file.getAbsolutePath();
        paths.add( path );
        setState( path, ShelfItemState.NONE );
        modifiedTimes.put( path, Long.valueOf( time ) );
        if ( file.isDirectory() )
        {
            File[] files = file.listFiles( getDisplayFilter() );
            if ( files != null )
            {
                for ( File sub : files )
                {
                    collectFiles( sub, paths, type, time );
                }
            }
        }
        return;
    }
    
    /**
     * Builds a record with the given time and state. For ndl files it reads the book name
     * synchronously into the record and the title map; a null summary leaves the title unset.
     */
    public static BookRecord createRecord( String path, long time, ShelfItemState state )
    {
        BookRecord record = new BookRecord( path );
        record.time = time;
        record.state = state;
        if ( BookPacker.isNdlFile( record.path ) )
        {
            BookSummary book = BookPacker.readBookInfo( record.path );
            if ( book != null )
            {//保存书名
                record.title = book.getBookName();
                titles.put( record.path, record.title );
            }
        }
        return record;
    }
    
    /**
     * 默认书籍的状态置为NONE
     */
    public static void normalizeState( BookRecord record )
    {
        // Forces NONE for a record whose file is a bundled default book. A null record or an empty
        // path is left unchanged.
        if ( record != null && !TextUtils.isEmpty( record.path ) && isDefaultBook( new File( record.path ) ) )
            record.state = ShelfItemState.NONE;
    }
    
    /**
     * True when the file sits directly in the storage dir (compared case-insensitively) and its
     * lowercased name equals an entry of default_books_name.
     */
    private static boolean isDefaultBook( File f )
    {
        boolean result = false;
        if ( f == null || !f.getParentFile().getAbsolutePath().toLowerCase().equals( StorageUtils.getStorageDir().toLowerCase() ) )
            return result;
        
        String[] filters = ApplicationInit.appContext.getResources().getStringArray( R.array.default_books_name );
        
        for ( int i = 0; i < filters.length; i++ )
        {
            if ( f.getName().toLowerCase().equals( filters[i] ) )
            {
                result = true;
                break;
            }
        }
        return result;
    }
    
    /**
     * Runs the same test as isDefaultBook but returns the index of the matching entry. It returns
     * -1 when the parent folder differs or no name matches.
     */
    public static int getDefaultBookIndex( File f )
    {
        int result = -1;
        
        if ( f == null || !f.getParentFile().getAbsolutePath().toLowerCase().equals( StorageUtils.getStorageDir().toLowerCase() ) )
            return result;
        
        String[] filters = ApplicationInit.appContext.getResources().getStringArray( R.array.default_books_name );
        
        for ( int i = 0; i < filters.length; i++ )
        {
            if ( f.getName().toLowerCase().equals( filters[i] ) )
            {
                result = i;
                break;
            }
        }
        return result;
    }
    
    /**
     * Central writer of states; ndl paths are also copied to bookStates. Empty paths and null
     * states are ignored, because Hashtable rejects null values.
     */
    public static void setState( String path, ShelfItemState newState )
    {
        if ( TextUtils.isEmpty( path ) || newState == null )
            return;
        
        states.put( path, newState );
        if ( BookPacker.isNdlFile( path ) )
            bookStates.put( path, newState );
    }
    
    /**
     * True for a path whose shelf item is set aside (SLOP); such items are left off the shelf.
     */
    public static boolean isHidden( String path )
    {
        return !TextUtils.isEmpty( path ) && states.get( path ) == ShelfItemState.SLOP;
    }
    
    /**
     * Drops the path from the state, bookStates and time maps and deletes its database row. The
     * cached title is kept.
     */
    public static void removeRecord( String path )
    {
        if ( TextUtils.isEmpty( path ) )
            return;
        states.remove( path );
        bookStates.remove( path );
        modifiedTimes.remove( path );
        database.deleteByPath( path );
    }
    
    /**
     * Empties bookStates only; states and modifiedTimes stay as they are.
     */
    public static void clearStates()
    {
        bookStates.clear();
    }
    
    //批量插入数据
    public static void batchInsert( ArrayList<BookRecord> recs )
    {
        //对比数据库中的文件信息，更新相关数据
        synchronized ( database )
        {
            // Runs updateBookIdOrInsert for each record in one transaction, under the database
            // lock. An exception rolls back the whole batch and is only logged. The maps are not
            // changed.
            if ( recs == null || recs.isEmpty() )
                return;
            SQLiteDatabase db = null;
            try
            {
                db = database.getWritableDatabase();
                db.beginTransaction();
                for ( BookRecord rec : recs )
                {
                    BookShelfDatabase.updateBookIdOrInsert( db, rec );
                }
                db.setTransactionSuccessful();
            }
            catch ( Exception e )
            {
                Logger.error( e );
            }
            finally
            {
                if ( db != null )
                {
                    db.endTransaction();
                    database.closeDatabase( db );
                }
            }
        }
    }
    
    //导入数据库
    public static void importRecords( ArrayList<ShelfItem> items, CoversDbHelper copiesUtil )
    {
        // Writes imported shelf items in one transaction under the database lock. Each item's path
        // comes from its coverPath. Its time is the cached or stored time, raised to the time
        // parsed from its remark when that is later. Items with state 1 are deleted; all others
        // are replaced, set in the state map and reported to the listener.
        synchronized ( database )
        {
            if ( items == null || items.isEmpty() )
                return;
            SQLiteDatabase db = null;
            try
            {
                db = database.getWritableDatabase();
                db.beginTransaction();
                for ( ShelfItem item : items )
                {
                    if ( item == null )
                        continue;
                    
                    //获得文件路径
                    String path = StorageUtils.resolvePath( item.coverPath );
                    //获得文件修改时间
                    long time = 0;
                    if ( !TextUtils.isEmpty( path ) )
                    {
                        Long tmp = modifiedTimes.get( path );
                        if ( tmp != null )
                        {
                            time = tmp;
                        }
                        else
                        {
                            //缓存中没有则查数据库
                            BookRecord srcRecord = database.findByPath( path, db );
                            if ( srcRecord != null )
                            {
                                time = srcRecord.time;
                                modifiedTimes.put( path, Long.valueOf( time ) );
                            }
                        }
                    }
                    
                    long itemTime = 0;
                    
                    if ( copiesUtil != null )
                        itemTime = copiesUtil.parseTime( item.remark );
                    
                    // Example: a stored time of 100 and a remark time of 250 give 250, while a
                    // remark time of 50 keeps 100. Without copiesUtil the stored time is used as
                    // is.
                    if ( copiesUtil != null && itemTime > time )
                        time = itemTime;
                    
                    BookRecord curRecord = null;
                    
                    // For ndl paths, createRecord reads the book file here, inside the open
                    // transaction.
                    curRecord = createRecord( path, time, item.itemType );
                    
                    if ( item.state == 1 )
                    {//待删除,则从数据库中删除
                        database.deleteByPathWith( db, path );
                    }
                    else
                    {
                        BookShelfDatabase.replaceItem( db, curRecord );
                        setState( curRecord.path, curRecord.state );
                        notifyListener( path );
                    }
                }
                db.setTransactionSuccessful();
            }
            catch ( Exception e )
            {
                Logger.error( e );
            }
            finally
            {
                if ( db != null )
                {
                    db.endTransaction();
                }
                database.closeDatabase( db );
            }
        }
    }
}
