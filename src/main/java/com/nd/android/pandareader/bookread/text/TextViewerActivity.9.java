package com.nd.android.pandareader.bookread.text;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.bookread.ndb.NdbType1Activity;
import com.nd.android.pandareader.bookread.ndb.helper.NdbHelper;
import com.nd.android.pandareader.bookread.text.textpanel.PageCache;
import com.nd.android.pandareader.bookread.text.textpanel.StateBannerView;
import com.nd.android.pandareader.bookread.text.textpanel.StatePanelView;
import com.nd.android.pandareader.bookread.text.textpanel.TextDraw;
import com.nd.android.pandareader.bookread.umd.UMDContents;
import com.nd.android.pandareader.common.ResourceUtil;
import com.nd.android.pandareader.common.db.ChapterDatabase;
import com.nd.android.pandareader.common.guide.GuideScene;
import com.nd.android.pandareader.common.guide.WizardManager;
import com.nd.android.pandareader.favorite.BookmarkDatabase;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.model.BookItem;
import com.nd.android.pandareader.favorite.model.ReadRecord;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.tts.ListenModeManager;
import com.nd.android.pandareader.tts.PlayerControl;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareaderlib.io.CharsetTextReader;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.parser.ndb.ResourceTag;
import com.nd.android.wscc.R;

import java.io.File;

public class TextViewerActivity extends ViewerActivity {
	static ReadRecord currentNote = null;
	/**
	 * Dialog id handled in onPrepareDialog.
	 */
	private static final int BACK_TO_STATE_PANEL = 456;
	
	/**
	 * currentOffset and byteOffset are filled by onPrepareSettings and consumed by reloadReader's
	 * jumpTo.
	 */
	int currentOffset = 0;
	long byteOffset = 0;
	TextDraw textDraw = null;
	ReaderSettings settings;
	private ChapterDatabase dbHelper = new ChapterDatabase();
	View menuPanel = null;
	private View linkPanel = null;
	private boolean isFirstResume = false;
	boolean isListenScreen = false;
	ListenModeManager annotationStore = null;
	ServiceConnection serviceConnection = new ReaderServiceConnection(this);
	PlayerControl bookmarkListener = new ReaderMenuListener(this);
	StatePanelView statePanel;
	StateBannerView stateBanner;
	ReadMenuThemer gestureHandler;

    final String getChapterTitle() {
        String titleStr = "";

        dbHelper.open(TextViewerActivity.this);
        // Split state 2 is the only state for which chapter rows are read; any other state falls
        // back to a title built from the file or chapter name.
        if (dbHelper.getSplitState(absolutePath, chapterName) != 2) {
            dbHelper.close();
            if (chapterName == null) {
                // 章节为空时直接取得书名
                return absolutePath.substring(absolutePath.lastIndexOf('/') + 1, absolutePath.lastIndexOf('.'));
            } else {
                if (chapterName.lastIndexOf('.') > 0) {
                    return chapterName.substring(chapterName.lastIndexOf('/') + 1, chapterName
                            .lastIndexOf('.'));
                } else {
					// 章节名没有扩展名时直接使用
                    return chapterName;
                }
            }
        } else {
            Cursor cur = dbHelper.queryChapters(absolutePath, chapterName);
            if (cur == null || cur.getCount() <= 0) {
                if (cur != null) {
                    cur.close();
                }
                dbHelper.close();
                if (chapterName == null) {
                	titleStr = absolutePath.substring(absolutePath.lastIndexOf('/') + 1, absolutePath.lastIndexOf('.'));
                } else {
                    titleStr = chapterName.substring(chapterName.lastIndexOf('/') + 1, chapterName.lastIndexOf('.'));
                }
            } else {
                // With ten or more rows, every other row is taken (rows 0, 2, 4, 6 and 8) to give
                // five titles; each is followed by CRLF.
                if (cur.getCount() >= 10) {
                    cur.move(1);
                    for (int i = 0; i < 5; i++) {
                        titleStr += cur.getString(1) + '\r' + '\n';
                        cur.moveToNext();
                        cur.moveToNext();
                    }
                    cur.close();
                    dbHelper.close();
                    return titleStr;
                } else {
                    // With fewer than ten rows, consecutive rows are taken until five titles are
                    // collected or the cursor runs out, and the cursor and database are closed on
                    // either exit.
                    cur.move(1);
                    for (int i = 0; i < 5; i++) {
                        titleStr += cur.getString(1) + '\r' + '\n';
                        if (!cur.moveToNext()) {
                            cur.close();
                            dbHelper.close();
                            return titleStr;
                        }
                    }
                    cur.close();
                    dbHelper.close();
                    return titleStr;
                }
            }
        }
        return titleStr;
    }

    @Override
    protected final void resolveContentPath() {
        super.resolveContentPath();
    }

    final Boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            // 存在有效的数据连接
            return true;
        } else {
            return false;
        }
    }

    /**
     * Column 0 is checked for an existing file and column 8 is returned; null when the query is
     * empty or the file no longer exists.
     */
    private static String findExistingPath(String source, int flag) {
        String retPath = null;
        FavoriteDatabase dbHelper = new FavoriteDatabase();
        dbHelper.openDatabase();
        Cursor slectedCursor = dbHelper.queryChapterRecords(source, flag);
        if (slectedCursor != null) {
            if (slectedCursor.getCount() > 0) {
                slectedCursor.moveToFirst();
                String fileFullPath = slectedCursor.getString(0);
                File f = new File(fileFullPath);
                if (f.exists()) {
                    // 取原文档路径
                    retPath = slectedCursor.getString(8);
                }
            }
        }
        if (slectedCursor != null)
            slectedCursor.close();
        dbHelper.close();
        return retPath;
    }

    /**
     * The callback takes the values in a different order (flag, offset, position, index) than this
     * method's parameters.
     */
    static void requestChapter(TextViewerActivity activity, int index, boolean flag, int position, int offset) {
        // The session is cleared before the chapter request is run.
        SessionManager.setSession(null, null);
        NdbHelper.run(activity, new ChapterRequestCallback(activity, flag, offset, position, index));
    }

    @Override
    protected final void onPrepareSettings() {
        super.onPrepareSettings();
        // Snapshots the current position so that reloadReader can jump back to it after relayout.
        // Mode 0 uses the char position and page-end offset, mode 1 the page start char and first
        // line break; any other mode keeps the previous values.
        switch (this.settings.getReadMode()) {
            case 0:
                byteOffset = textDraw.getStartCharPos();
                currentOffset = textDraw.getPageEndOffset();
                break;
            case 1:
                byteOffset = textDraw.getPageStartChar();
                currentOffset = textDraw.getFirstLineBreak();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            // Only the state-panel dialog gets listeners tied to its id; every other id goes to
            // the superclass.
            case BACK_TO_STATE_PANEL:
                dialog.setOnDismissListener(new RemoveDialogOnDismissListener(this, id));
                dialog.setOnCancelListener(new RemoveDialogOnCancelListener(this, id));
                break;
            default:
                super.onPrepareDialog(id, dialog);
        }
    }

    static void saveReadingProgress(TextViewerActivity activity) {
        try {
            long startTime = ApplicationInit.getCurrentItem().getStartTime();
            long endTime = ApplicationInit.getCurrentItem().getEndTime();
            ReadingProgress record = activity.getReadingProgress();
            if (activity.isNdb1Online) {
                String path = record.path;
                long position = record.position;
                // Parameter order here is (path, percent, offset, startTime, endTime), which fills
                // saveBookmark's fileType, pageCount and charCount slots in that order.
                activity.saveBookmark(path, record.percent, record.offset, startTime, endTime);
            } else if (record != null) {
                activity.saveReadingRecord(record.path, record.position, record.percent, record.offset, startTime,
                        endTime);
            }
        } catch (Exception e) {
            Logger.debug(e);
        }
    }

    final void saveReadingRecord(String contentPath, long startTime, float readPercent,
                                 int fileType, long pageCount, long charCount) {
        // Opened before the try so that finally always has a database to close.
        favoriteManager.openDatabase();
        try {
            int curpos = (int) textDraw.getNoteCharAt(TextDraw.leftMargin, textDraw.getNoteHeight(),
                    textDraw.getNoteHeight());
            BookItem item = new BookItem();
            item.setCoverUrl(absolutePath);
            item.setRank(savedChapterIndex);
            item.setLastModified(startTime);
            item.setFilePath(contentPath);
            // The percent is stored as a truncated integer, for example 0.456 becomes 45.
            item.setPageCount((int) (readPercent * 100));
            // The file size slot holds the save time in milliseconds.
            item.setFileSize(System.currentTimeMillis());
            item.setChapterCount(fileType);
            item.setVersion(novelId);
            item.setLanguage(novelTitle);
            item.setCategory(readState);
            String primevalUrl = this.getIntent().getStringExtra("key_primeval_url");
            int urlType = -1;
            // Matching is case-insensitive because the URL is lowercased first, and the first
            // matching rule wins: a URL containing both ndaction:readonline and restype=8 gets 0.
            // Null or empty leaves -1.
            if (primevalUrl != null && !primevalUrl.equals("")) {
                primevalUrl = primevalUrl.toLowerCase();
                if (primevalUrl.contains("ndaction:readonline") || primevalUrl.contains("ndaction:listenonline")) {
                    urlType = 0;
                } else if (primevalUrl.contains("ndaction:readcomic")) {
                    urlType = 1;
                } else if (primevalUrl.contains("restype=8") || primevalUrl.contains("ndaction:listenbook")) {
                    urlType = 2;
                } else if (primevalUrl.contains("ndaction:readmag")) {
                    urlType = 3;
                }
            }
            item.setIsbn(primevalUrl);
            item.setWeight(urlType);
            item.setVersion(curpos);
            item.setCreatedTime(pageCount);
            item.setUpdatedTime(charCount);
            item.setLanguage(ApplicationInit.getCurrentItem().getCachedList());
            item.setTag(ApplicationInit.getCurrentItem().getCurrentItem());
            if (isFileTypeOf(R.array.fileEndingText) || isFileTypeOf(R.array.fileEndingHTML)) {
                item.setAuthor(absolutePath.substring(absolutePath.lastIndexOf('/') + 1));
            } else if (hasExtension(".umd")) {
                // For UMD and NDB the chapter is looked up at fileType + startTime, which with the
                // caller's argument order is offset + position.
                long chapterIndex = fileType + startTime;
                String chapterName = UMDContents.getChapterName(chapterIndex);
                item.setAuthor(chapterName);
            } else if (hasExtension(".ndb")) {
                long chapterIndex = fileType + startTime;
                // The NDB book is loaded only if it is not already the current one.
                if (!NdbType1Activity.isCurrentBook(absolutePath)) {
                    NdbType1Activity.loadBook(absolutePath);
                }
                String chapterName = NdbType1Activity.getChapterName(chapterIndex);
                item.setAuthor(chapterName);
            } else {
                item.setAuthor(chapterName);
            }
            favoriteManager.saveNote(item);

            if (!isReadOnlineUrl() && fromSource != null) {
                fromSource.equals("chapteractivity");
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            favoriteManager.close();
        }
    }

    private void saveBookmark(String absolutePath, float readPercent, int fileType, long pageCount, long charCount) {
        FavoriteDatabase favoriteDb = new FavoriteDatabase();
        try {
            favoriteDb.openDatabase();
            int curpos = (int) textDraw.getNoteCharAt(TextDraw.leftMargin, textDraw.getNoteHeight(), textDraw.getNoteHeight());
            BookItem item = new BookItem();
            String chapter = getIntent().getStringExtra("chapterName");
            int currIndex = getIntent().getIntExtra("chapterIndex", 0);
            String url = ResourceTag.format(201, magazineId, magazineName);
            item.setCoverUrl(url);
            item.setRank(currIndex);
            item.setAuthor(chapter);
            item.setLastModified(0L);
            item.setFilePath(absolutePath);
            item.setPageCount((int) (readPercent * 100));
            item.setFileSize(System.currentTimeMillis());
            item.setChapterCount(fileType);
            item.setVersion(curpos);
            String primevalUrl = this.getIntent().getStringExtra("key_primeval_url");
            int urlType = -1;
            if (primevalUrl != null && !primevalUrl.equals("")) {
                primevalUrl = primevalUrl.toLowerCase();
                // The type rules differ from saveReadingRecord: restype=5 maps to 0, and the
                // listen actions are not matched.
                if (primevalUrl.contains("restype=5")) {
                    urlType = 0;
                } else if (primevalUrl.contains("ndaction:readcomic")) {
                    urlType = 1;
                } else if (primevalUrl.contains("restype=8")) {
                    urlType = 2;
                } else if (primevalUrl.contains("ndaction:readmag")) {
                    urlType = 3;
                }
            }
            item.setIsbn(primevalUrl);
            String bookId = extractBookId(primevalUrl);
            item.setPublisher(bookId);

            item.setWeight(urlType);
            item.setCreatedTime(pageCount);
            item.setUpdatedTime(charCount);
            item.setLanguage(ApplicationInit.getCurrentItem().getCachedList());
            item.setTag(ApplicationInit.getCurrentItem().getCurrentItem());
            favoriteDb.saveNote(item);
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            favoriteDb.close();
        }
    }

    /**
     * The database is opened before the try; update errors are only logged.
     */
    static void saveReadRecord(ReadRecord record) {
        FavoriteDatabase favoriteDb = new FavoriteDatabase();
        favoriteDb.openDatabase();
        try {
            favoriteDb.updateRecord(record);
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            favoriteDb.close();
        }
    }

    final String getBookName() {
        String bookName = null;
        if (hasExtension(".txt")) {
            String urlFromIntent = getIntent().getStringExtra("key_primeval_url");
            // A non-empty primeval URL takes priority over the file name for .txt books.
            if (urlFromIntent != null && !urlFromIntent.equals("")) {
                bookName = AppUtils.getBookNameFromUrl(urlFromIntent);
            } else {
                bookName = absolutePath.substring(realPath.lastIndexOf('/') + 1);
            }
        } else if (isFileTypeOf(R.array.fileEndingHTML) || hasExtension(".ndb") || hasExtension(".umd")
                || hasExtension(".ndz") || hasExtension(".chm") || hasExtension(".epub")
                || hasExtension(".zip") || hasExtension(".rar")) {
            bookName = absolutePath.substring(absolutePath.lastIndexOf('/') + 1);
        }
        // Only the last extension is stripped: "a.b.txt" gives "a.b".
        int index = bookName.lastIndexOf('.');
        if (index != -1) {
            bookName = bookName.substring(0, index);
        }
        return bookName;
    }

    static String getQuotedBookName(TextViewerActivity activity) {
        // Wraps the name in the CJK title brackets 《 and 》.
        return "\u300a" + activity.getBookName() + "\u300b";
    }

    final boolean hasBookmarkRecord() { // 检查当前阅读的章节是否存有书签
        // Unlike onPrepareSettings, every mode other than 0 uses the mode-1 getters here.
        long startPos;
        if (settings.getReadMode() == 0)
            startPos = textDraw.getStartCharPos();
        else
            startPos = textDraw.getPageStartChar();
        int startOffset;
        if (settings.getReadMode() == 0)
            startOffset = textDraw.getPageEndOffset();
        else
            startOffset = textDraw.getFirstLineBreak();
        long endPos;
        if (settings.getReadMode() == 0)
            endPos = textDraw.getEndCharPos();
        else
            endPos = textDraw.getPageEndChar();
        int endOffset;
        if (settings.getReadMode() == 0)
            endOffset = textDraw.getNextPageOffset();
        else
            endOffset = textDraw.getSecondLineBreak();

        int pageStartPos = (int) textDraw.getCurrentPos();
        int pageEndPos = (int) textDraw.getPageEndPos();

        Cursor cursor = null;
        BookmarkDatabase favoriteDb = new BookmarkDatabase();
        favoriteDb.openDatabase();
        try {
            if (!isNdb1Online) {
                String bookId = extractBookId(this.getIntent().getStringExtra("key_primeval_url"));
                String url = this.getIntent().getStringExtra("key_primeval_url");
                cursor = favoriteDb.queryBookmarksInRange(absolutePath, bookId, url,
                        chapterIndex, chapterName,
                        startPos, startOffset, endPos, endOffset,
                        pageStartPos, pageEndPos);
            } else {
                String mgzName = this.getIntent().getStringExtra("magazineName");
                long mgzId = this.getIntent().getLongExtra("magazineId", -1);
                int currIndex = this.getIntent().getIntExtra("chapterIndex", 0);
                settings.getReadMode();
                // For online NDB the lookup key is a resource tag built from magazine id, chapter
                // index and start position; magazineId defaults to -1 and chapterIndex to 0 when
                // the extras are absent.
                String url = ResourceTag.formatExtended(mgzId, currIndex, startPos, startOffset, mgzName);
                String bookId = String.valueOf(mgzId);
                String primevalUrl = this.getIntent().getStringExtra("key_primeval_url");
                cursor = favoriteDb.queryBookmarksInRange(url, bookId, primevalUrl,
                        currIndex, chapterName,
                        startPos, startOffset, endPos, endOffset,
                        pageStartPos, pageEndPos);
            }
            // Returns true only for a non-empty cursor; a null cursor or any exception gives
            // false, and the cursor and database are closed in finally either way.
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception ex) {
            Logger.errorLocation();
        } finally {
            BookmarkDatabase.closeCursor(cursor);
            favoriteDb.close();
        }

        return false;
    }

    /**
     * Must compute the range exactly as hasBookmarkRecord does, or a bookmark found there would
     * not be matched for deletion here.
     */
    final boolean updateFavorite() {
        long startPos;
        if (settings.getReadMode() == 0)
            startPos = textDraw.getStartCharPos();
        else
            startPos = textDraw.getPageStartChar();
        int startOffset;
        if (settings.getReadMode() == 0)
            startOffset = textDraw.getPageEndOffset();
        else
            startOffset = textDraw.getFirstLineBreak();
        long endPos;
        if (settings.getReadMode() == 0)
            endPos = textDraw.getEndCharPos();
        else
            endPos = textDraw.getPageEndChar();
        int endOffset;
        if (settings.getReadMode() == 0)
            endOffset = textDraw.getNextPageOffset();
        else
            endOffset = textDraw.getSecondLineBreak();
        int pageStartPos = (int) textDraw.getCurrentPos();
        int pageEndPos = (int) textDraw.getPageEndPos();
        BookmarkDatabase favoriteManager1 = new BookmarkDatabase();
        favoriteManager1.openDatabase();
        try {
            if (!isNdb1Online) {
                String bookId = extractBookId(this.getIntent().getStringExtra("key_primeval_url"));
                String url = this.getIntent().getStringExtra("key_primeval_url");
                return favoriteManager1.markBookmarksInRangeDeleted(
                        absolutePath, bookId, url, chapterIndex, chapterName,
                        startPos, startOffset, endPos, endOffset,
                        pageStartPos, pageEndPos);
            } else {
                String mgzName = this.getIntent().getStringExtra("magazineName");
                long mgzId = this.getIntent().getLongExtra("magazineId", -1);
                // This local chapterIndex hides the field of the same name for the rest of the
                // block.
                int chapterIndex = this.getIntent().getIntExtra("chapterIndex", 0);
                settings.getReadMode();
                String primevalUrl = ResourceTag.formatExtended(
                        mgzId, chapterIndex, startPos, startOffset, mgzName);
                String bookId = String.valueOf(mgzId);
                String url = this.getIntent().getStringExtra("key_primeval_url");
                return favoriteManager1.markBookmarksInRangeDeleted(
                        primevalUrl, bookId, url, chapterIndex, chapterName,
                        startPos, startOffset, endPos, endOffset,
                        pageStartPos, pageEndPos);
            }
        } catch (Exception ex) {
            Logger.errorLocation();
        } finally {
            favoriteManager1.close();
        }
        return false;
    }

    final void setBookmarkIconSelected() {
        ((ImageButton) this.linkPanel.findViewById(R.id.txt_bookmark)).setImageResource(R.drawable.btn_txt_bookmark_select);
        SkinManager.getInstance().applyTo(this.linkPanel.findViewById(R.id.txt_bookmark), false);
    }

    final void setBookmarkIconNormal() {
        ((ImageButton) this.linkPanel.findViewById(R.id.txt_bookmark)).
                setImageResource(ResourceUtil.getThemeResourceId("drawable", "menu_top_bookmark_selector", 0, ReaderSettings.getInstance().isNightMode()));
        SkinManager.getInstance().applyTo(this.linkPanel.findViewById(R.id.txt_bookmark), false);
    }

    static void reloadReader(TextViewerActivity activity) {
        activity.showWaiting(false, 0);
        if (activity.textDraw != null) {
            activity.textDraw.setWaiting(true);
        }
        try {
            // Order matters: settings are applied, then the position is captured by
            // onPrepareSettings, then the page cache is dropped before jumping to that position
            // and relaying out.
            activity.applyReadSettings();
            activity.onPrepareSettings();
            PageCache.clear();
            activity.pagePosition = (int) activity.textDraw.getCurrentPos();
            activity.textDraw.jumpTo(activity.byteOffset, activity.currentOffset, activity.pagePosition);
            activity.textDraw.relayout();
        } catch (Exception e) {
            Logger.error(e);
        }
        if (activity.statePanel != null) {
            activity.statePanel.setColor(ReaderSettings.getInstance().getTextColor());
        }
        if (activity.stateBanner != null) {
            activity.stateBanner.setColor(ReaderSettings.getInstance().getTextColor());
        }
        System.gc();
        // Clearing the changed flag marks the new settings as applied.
        activity.settings.setChanged(false);
        activity.textDraw.invalidate();
    }

    @Override
    public void finish() {
        super.finish();
        // The static note is cleared so that it does not outlive this activity.
        TextViewerActivity.currentNote = null;
    }

    /**
     * Blocks the calling thread, polling every 100 ms, until textDraw stops relayouting; textDraw
     * is checked for null on every pass.
     */
    final void waitUntilReady() {
        while (textDraw != null && textDraw.isRelayouting()) {
            showWaiting(0);
            if (textDraw != null)
                textDraw.setWaiting(true);
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        hideWaiting();
        if (textDraw != null) {
            textDraw.setWaiting(false);
        }
    }

    private String getDocumentTitle() {
        String documentTitle = null;
        // A compressed-file path takes priority; otherwise only EPUB and CHM yield a title, and
        // every other type gives null.
        if (!TextUtils.isEmpty(compressFilePath)) {
            documentTitle = compressFilePath;
        } else {
            if (hasExtension(".epub")) {
                documentTitle = absolutePath;
            } else if (hasExtension(".chm")) {
                documentTitle = absolutePath;
            }
        }
        return documentTitle;
    }

    final void hideListenPanel() {
        // Undoes the FLAG_FORCE_NOT_FULLSCREEN that toggleListenPanel adds.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        View listenPanel = findViewById(R.id.LinearLayoutListener);
        if (listenPanel != null)
            listenPanel.setVisibility(View.GONE);
        textDraw.setListenSettingShow(false);
    }

    final void toggleListenPanel() {
        // Any open menu or link panel is hidden before the listen controls are shown.
        if ((menuPanel != null && menuPanel.getVisibility() == View.VISIBLE)
                || (linkPanel != null && linkPanel.getVisibility() == View.VISIBLE)) {
            hideMenu(true);
        }
        int orientation = getResources().getConfiguration().orientation;
        // In landscape the listen panel is not shown; the listen-screen flag is set and
        // setScreen(0) is called instead.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isListenScreen = true;
            setScreen(0);
        } else {
            // The listen manager is created once and reused on later toggles, so the night-mode
            // listen theme is applied only at creation.
            if (annotationStore == null) {
                annotationStore = new ListenModeManager(this, textDraw,
                        bookmarkListener);
                annotationStore.bindListenControls();
                if (gestureHandler != null)
                    gestureHandler.applyListenTheme(ReaderSettings.getInstance().isNightMode());
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            textDraw.setListenSettingShow(true);
            annotationStore.setProgress2(textDraw.getReadProgress());
            annotationStore.updateListenView();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // All key events are swallowed while unlockScreen() returns true or the text-viewer guide
        // has not yet been shown.
        if ((annotationStore != null && annotationStore.unlockScreen())
                || !WizardManager.wasWizardShown(GuideScene.text_viewer)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    final void showListenNotification() {
        try {
            NotificationManager nm = (NotificationManager) this
                    .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            Notification notification = new Notification(R.drawable.icon,
                    this.getString(R.string.app_name), System.currentTimeMillis());
            // SINGLE_TOP with CLEAR_TOP brings back an existing instance with the "listen_book"
            // action instead of stacking a new one.
            Intent notifyIntent = new Intent(this, Class
                    .forName("com.nd.android.pandareader.bookread.text.TextViewerActivity"));
            notifyIntent
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notifyIntent.setAction("listen_book");
            PendingIntent appIntent = PendingIntent.getActivity(this, 0, notifyIntent, 0);
            String bookName = null;
            String url = this.getIntent().getStringExtra("key_primeval_url");
            if (!TextUtils.isEmpty(url)) {
                bookName = AppUtils.getBookNameFromUrl(decodeActionUrl(url));
            }
            // Falls back to the state panel's chapter name when the URL gives no book name.
            if (TextUtils.isEmpty(bookName)) {
                bookName = statePanel.getChapterName();
            }
            notification.setLatestEventInfo(this, this.getString(R.string.app_name),
                    this.getString(R.string.hint_listening) + bookName, appIntent);
            // AUTO_CANCEL removes the notification when it is tapped.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // Id 1 must match the id cancelled in cancelListenNotification.
            nm.notify(1, notification);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    final void cancelListenNotification() {
        NotificationManager nm = (NotificationManager) this
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        nm.cancel(1);
    }

    private void bindChapterService() {
        // Only runs when isFirstResume is set; any Throwable is logged and the chapter database is
        // still closed.
        if (isFirstResume) {
            try {
                dbHelper.open(this);
                // The same split-state check as getChapterTitle: any state other than 2 binds
                // SmartSplitChapter, which gets the path, chapter name and detected charset. The
                // state is looked up with the intent extras, not the fields.
                if (dbHelper.getSplitState(getIntent().getStringExtra("absolutePath"),
                        getIntent().getStringExtra("chapterName")) != 2) {
                    String localAbsolutePath = absolutePath;
                    // For HTML files the path passed on is textDraw.getChapterTitle() rather than
                    // absolutePath.
                    if (isFileTypeOf(R.array.fileEndingHTML)) {
                        localAbsolutePath = textDraw.getChapterTitle();
                    }
                    Intent it = new Intent(this, SmartSplitChapter.class);
                    Bundle bd = new Bundle();
                    bd.putString("absolutePath", localAbsolutePath);// intent传absolutePath
                    bd.putString("chapterName", chapterName);
                    int fileCharset = CharsetTextReader.detectFileCharset(localAbsolutePath);
                    bd.putInt("code", fileCharset);// intent传fileCharset
                    it.putExtras(bd);
                    bindService(it, serviceConnection, Context.BIND_AUTO_CREATE);
                }
            } catch (Throwable ex) {
                Logger.debug(ex);
            } finally {
                dbHelper.close();
            }
        }
    }


}
