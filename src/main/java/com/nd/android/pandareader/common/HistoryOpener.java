/*
 * Reopens the most recently read book from the reading history stored in FavoriteDatabase.
 * loadAndOpenRecent reads up to three history rows into HistoryItem objects, keeps the first as
 * currentItem and hands it to openItem. openItem refreshes the bookshelf cache entry for that
 * book, then starts the viewer that fits it: the action router for extended-tag or cover-path
 * items, the magazine dispatcher for other tagged items, or, for local files, a viewer chosen by
 * file extension. The calling activity is shared with the helper filter classes, which read its
 * resources. openItem needs currentItem to be set, so loadAndOpenRecent is the entry point.
 */
package com.nd.android.pandareader.common;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookread.book.Book;
import com.nd.android.pandareader.bookread.ndb.ComicActivity;
import com.nd.android.pandareader.bookread.ndb.MagazineDispatchActivity;
import com.nd.android.pandareader.bookread.ndb.ui.DialogUtils;
import com.nd.android.pandareader.bookread.unzip.ChapterOpener;
import com.nd.android.pandareader.bookread.pdf.view.PdfViewActivity;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookread.umd.UMDContents;
import com.nd.android.pandareader.bookread.vipimage.VipImage;
import com.nd.android.pandareader.bookshelf.BookshelfCache;
import com.nd.android.pandareader.browser.sort.FileNameComparator;
import com.nd.android.pandareader.browser.sort.PinyinFileComparator;
import com.nd.android.pandareader.browser.compressfile.CompressFile;
import com.nd.android.pandareader.browser.compressfile.CompressFileFactory;
import com.nd.android.pandareader.browser.compressfile.ZipCompressFile;
import com.nd.android.pandareader.browser.iconifiedText.FileItem;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.model.HistoryItem;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.util.FileOpener;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareader.zone.ndaction.NdActionUrl;
import com.nd.android.pandareader.zone.novelzone.ChapterDownloadManager;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.StringUtils;
import com.nd.android.pandareaderlib.util.storage.StorageLocation;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.pandareaderlib.parser.ndb.NdbBook;
import com.nd.android.pandareaderlib.parser.ndb.ResourceTag;
import com.nd.android.wscc.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public final class HistoryOpener
{
    /**
     * Opened and closed around each use rather than kept open; loadAndOpenRecent and the zip
     * branch of openItem each open it, query or update, then close it.
     */
    private FavoriteDatabase historyDb;
    
    private Bundle savedBundle;
    
    /**
     * Holds up to three history items read by loadAndOpenRecent, with the row from the cursor's
     * last position at index 0; only index 0 is opened.
     */
    private ArrayList<HistoryItem> recentItems = null;
    
    /**
     * The item openItem works on; it must be set before openItem runs, which loadAndOpenRecent
     * does.
     */
    private HistoryItem currentItem = null;
    
    /**
     * 调用该类的Activity
     */
    Activity activity;
    
    /**
     * Only stores the activity and creates the database helper; nothing is read until
     * loadAndOpenRecent is called.
     */
    public HistoryOpener(Activity activity)
    {
        this.historyDb = new FavoriteDatabase();
        this.activity = activity;
        this.savedBundle = null;
    }
    
    /**
     * 读取最近的三条历史记录
     */
    public final void loadAndOpenRecent()
    {
        // The waiting indicator exists only on BaseActivity; it is hidden again either on the
        // empty-history path below or at the start of openItem.
        if (this.activity != null && this.activity instanceof BaseActivity)
        {
            ((BaseActivity) this.activity).showWaiting(false, 1, true);
        }
        // Reset on each call so items from an earlier call are not reopened.
        this.recentItems = new ArrayList<HistoryItem>();
        Cursor c = null;
        try
        {
            // If the database cannot be opened, nothing is read and the empty-history message is
            // shown below.
            if (historyDb.openDatabase())
            {
                c = historyDb.queryHistorySorted(false);
                int cnt = c.getCount();
                // At most three rows are read: with 5 rows cnt becomes 3, with 2 rows it stays 2.
                int max = 3;
                if (cnt > max)
                {
                    cnt = max;
                }
                // Rows are walked backward from the last one, so with 5 rows the rows at positions
                // 4, 3 and 2 are read, and position 4 becomes recentItems[0].
                c.moveToLast();
                for (int i = 0; i < cnt; i++)
                {
                    HistoryItem item = new HistoryItem();
                    String bookName = c.getString(0);
                    // 取得文件在外部或内部存储中的实际路径
                    StorageLocation loc = StorageUtils.chooseStorage(bookName, 0L);
                    // The external path is used only when the file exists there; otherwise the
                    // internal path is taken.
                    String changedHistoryName = loc.existsInExternal ? loc.externalPath : loc.internalPath;
                    // 如果没有找到就用当前的
                    if (changedHistoryName != null)
                    {
                        bookName = changedHistoryName;
                    }
                    item.setBookName(bookName);
                    // Column indexes are fixed positions in the cursor returned by
                    // queryHistorySorted; changing that query's column order would shift every
                    // field read here.
                    item.setPercent(c.getInt(7));
                    item.setLastReadTimer(c.getLong(5));
                    item.setMarkExcursion(c.getLong(2));
                    item.setContentSnap(c.getString(1));
                    item.setSectOffset(c.getInt(3));
                    item.setChapterName(c.getString(8));
                    item.setRowId(c.getInt(9));
                    item.setCoverPath(c.getString(14));
                    item.setChapterIndex(c.getInt(15));
                    this.recentItems.add(item);
                    c.moveToPrevious();
                }
            }
        }
        catch (Exception e)
        {
            // An exception mid-loop keeps the items already added, so a partly read history still
            // opens its first item.
            Logger.error(e);
        }
        finally
        {
            if (this.historyDb != null)
            {
                // Runs whether reading succeeded or threw, so the cursor and database are closed
                // on every path.
                FavoriteDatabase.closeCursor(c);
                this.historyDb.close();
            }
        }
        // Reached with an empty list when the database failed to open, held no rows, or threw
        // before the first row was added.
        if (null == this.recentItems || this.recentItems.isEmpty())
        {
            ToastHelper.showShort(R.string.no_history_label);
            if (this.activity != null && this.activity instanceof BaseActivity)
            {
                ((BaseActivity) this.activity).hideWaiting();
            }
        }
        else
        {
            // Only the first item is opened; the other items stay in recentItems.
            this.currentItem = this.recentItems.get(0);
            this.openItem();
        }
    }
    
    /**
     * open item
     */
    private void openItem()
    {
        // Hides the indicator shown by loadAndOpenRecent before any viewer starts.
        if (this.activity != null && this.activity instanceof BaseActivity)
        {
            ((BaseActivity) this.activity).hideWaiting();
        }
        String filePath = currentItem.getBookName();
        // 刷新书架缓存
        ResourceTag tag = new ResourceTag(filePath);
        // Picks one key for refreshing the bookshelf cache, in priority order: the item's book
        // path, then the numeric value of an extended resource tag, then the book id parsed from a
        // cover path that is an action URL; with none of these the cached state is cleared. A
        // cover path that fails to parse leaves the cache untouched.
        String bookPath = currentItem.getBookPath();
        if (!TextUtils.isEmpty(bookPath))
        {
            BookshelfCache.refreshByTitle(filePath, bookPath);
        }
        else if (tag.isValid() && tag.isExtended())
        {
            BookshelfCache.refreshByTitle(filePath, Long.toString(tag.getValue()));
        }
        else if (!TextUtils.isEmpty(currentItem.getCoverPath()))
        {
            NdActionUrl actionUrl = NdActionUrl.parse(currentItem.getCoverPath());
            if (null != actionUrl)
            {
                Book book = BookUrlParser.parseBookUrl(actionUrl.getUrl());
                if (null != book)
                {
                    BookshelfCache.refreshByTitle(filePath, book.getBookId());
                }
            }
        }
        else
        {
            BookshelfCache.clearState(filePath);
        }
        // Dispatch order matters: a valid resource tag wins over a cover path, and both win over
        // the local file checks, so a tagged name is never looked up on disk.
        if (tag.isValid())
        {
            if (tag.isExtended())
            {
                ActionRouter ar = ActionRouter.forActivity(this.activity);
                ar.handleFavoriteItem(currentItem);
            }
            else
            {
                // Valid tags that are not extended go to the magazine dispatcher with the path as
                // absolutePath.
                Intent intent = new Intent(this.activity.getBaseContext(), MagazineDispatchActivity.class);
                intent.putExtra("absolutePath", filePath);
                this.activity.startActivity(intent);
            }
        }
        else if (currentItem.getCoverPath() != null && !currentItem.getCoverPath().equals(""))
        {
            // Items with a non-empty cover path but no valid tag are also handed to the action
            // router, which receives the whole item.
            ActionRouter ar = ActionRouter.forActivity(this.activity);
            ar.handleFavoriteItem(currentItem);
        }
        else
        {
            // From here the book is a local file, matched by extension in the order below; a name
            // matching none of the branches opens nothing.
            if (!new File(filePath).exists())
            {
                ToastHelper.showShort(R.string.common_message_fileNotExist);
            }
            else if (filePath.toLowerCase().endsWith(".txt"))
            {
                // Plain text resumes at the saved offsets; the chapter download manager is reset
                // before the viewer starts.
                Intent intent = new Intent(this.activity, TextViewerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("absolutePath", currentItem.getBookName());
                bundle.putLong("location", currentItem.getMarkExcursion());
                bundle.putInt("sectOffset", currentItem.getSectOffset());
                bundle.putInt("actualOffset", currentItem.getChapterIndex());
                ChapterDownloadManager.clearInstance();
                intent.putExtras(bundle);
                this.activity.startActivity(intent);
            }
            else if (filePath.toLowerCase().endsWith(".zip"))
            {
                // For zip archives the viewer gets all entry names, the names of readable entries,
                // their entry indexes as strings, and the position of the saved entry among the
                // readable ones.
                CompressFile compressFile = CompressFileFactory.createCompressFile(currentItem.getBookName());
                // 支持打开的文件
                ArrayList<FileItem> picList = new ArrayList<FileItem>();
                ArrayList<String> filePathList = new ArrayList<String>();
                ArrayList<String> compressFileIdList = new ArrayList<String>();
                ArrayList<String> compressFileFullList = compressFile.listEntries();
                ArrayList<String> entries = compressFile.getImageNames();
                // If either listing failed, nothing is opened and no message is shown.
                if (compressFileFullList == null || entries == null)
                {
                    return;
                }
                // The full entry list is sorted with the same comparator as the readable entries
                // before both go to the viewer.
                Collections.sort(compressFileFullList, new FileNameComparator(this.activity));
                int length = entries.size();
                // 找出支持的文件类型，放到picList中，并记录该文件在压缩包中的索引
                for (int i = 0; i < length; i++)
                {
                    String filename = entries.get(i);
                    Drawable drawable = null;
                    // An entry is kept only if its name ends with an image, text or HTML ending; a
                    // non-null drawable is what marks it as kept.
                    if (AppUtils.endsWithResourceSuffix(filename, R.array.fileEndingImage))
                    {
                        drawable = this.activity.getResources().getDrawable(R.drawable.image);
                    }
                    else if (AppUtils.endsWithResourceSuffix(filename, R.array.fileEndingText))
                    {
                        drawable = this.activity.getResources().getDrawable(R.drawable.text);
                    }
                    else if (AppUtils.endsWithResourceSuffix(filename, R.array.fileEndingHTML))
                    {
                        drawable = this.activity.getResources().getDrawable(R.drawable.html);
                    }
                    if (drawable != null)
                    {
                        // The mark keeps the entry's index in getImageNames, so it survives the
                        // name sort below and can be compared with the saved row id.
                        FileItem item = new FileItem(drawable, filename, filename);
                        item.setMark(i);
                        picList.add(item);
                    }
                }
                Collections.sort(picList, new FileNameComparator(activity));
                // Stays -1 when no readable entry has the saved row id. For example, if the sorted
                // marks are [1, 0] and the row id is 0, filePosition becomes 1.
                int filePosition = -1;
                for (int pos = 0; pos < picList.size(); ++pos)
                {
                    filePathList.add(picList.get(pos).getName());
                    int entryId = picList.get(pos).getMark();
                    compressFileIdList.add(Integer.toString(entryId));
                    if (entryId == currentItem.getRowId())
                    {
                        filePosition = pos;
                    }
                }
                
                // 判断是否为图片
                if (StringUtils.endsWithAny(currentItem.getChapterName(), this.activity.getResources().getStringArray(
                        R.array.fileEndingImage)))
                {
                    // An image chapter is extracted from the archive into a temp file first,
                    // because the image viewer is given a file path; if extraction throws, nothing
                    // is opened.
                    ZipCompressFile zip = new ZipCompressFile(currentItem.getBookName());
                    try
                    {
                        currentItem.getChapterName();
                        zip.extractIndexAsTempFile(currentItem.getChapterName(), currentItem.getRowId());
                    }
                    catch (IOException e)
                    {
                        Logger.error(e);
                        return;
                    }
                    // Must match where extractIndexAsTempFile wrote the entry: the temp folder
                    // resolved by StorageUtils plus the chapter name.
                    String ppp = StorageUtils.resolvePath("/temp/" + currentItem.getChapterName());
                    Intent intent = new Intent(this.activity, VipImage.class);
                    Bundle bundle = new Bundle();
                    
                    bundle.putString("absolutePath", ppp);
                    bundle.putString("from", "RARBrowser");
                    bundle.putBoolean("isFromHistory", true);
                    bundle.putStringArrayList("filePathList", filePathList); // 文件名列表
                    bundle.putStringArrayList("fileList", compressFileFullList); // 所有的文件名
                    bundle.putStringArrayList("compressEntryIdList", compressFileIdList); // 支持类型的id
                    bundle.putInt("filePosition", filePosition); // 支持类型的第几个位置
                    bundle.putString("compressFileAbsolutePath", filePath); // 压缩文件路径
                    intent.putExtras(bundle);
                    this.activity.startActivity(intent);
                    
                    // 更新阅读记录
                    historyDb.openDatabase();
                    // The read time is updated right after starting the viewer; the rar branch
                    // does the same later through HistoryRecordTask.
                    historyDb.updateReadTime(currentItem.getBookName(), currentItem.getChapterName());
                    historyDb.close();
                }
                else
                {
                    // 打开txt或者html
                    Intent intent = new Intent(this.activity, TextViewerActivity.class);
                    Bundle bundle = new Bundle();
                    // Text or HTML entries open in the text viewer with both the entry name and
                    // index and the saved reading offsets.
                    bundle.putString("chapterName", currentItem.getChapterName()); // 文件名
                    bundle.putInt("chapterIndex", currentItem.getRowId()); // 文件id
                    bundle.putString("absolutePath", currentItem.getBookName()); // 文件路径
                    bundle.putLong("location", currentItem.getMarkExcursion());
                    bundle.putInt("sectOffset", currentItem.getSectOffset());
                    bundle.putInt("actualOffset", currentItem.getChapterIndex());
                    bundle.putString("from", "RARBrowser");
                    bundle.putStringArrayList("filePathList", filePathList); // 文件名列表
                    bundle.putStringArrayList("fileList", compressFileFullList); // 所有的文件名
                    bundle.putStringArrayList("compressEntryIdList", compressFileIdList); // 支持类型的id
                    bundle.putInt("filePosition", filePosition); // 支持类型的第几个位置
                    bundle.putString("compressFileAbsolutePath", currentItem.getBookName()); // 压缩文件路径
                    intent.putExtras(bundle);
                    this.activity.startActivity(intent);
                }
            }
            else if (filePath.toLowerCase().endsWith(".rar"))
            {
                String chapterName = currentItem.getChapterName();
                // Rar extraction is done by FileOpener; the read time is recorded only when its
                // callback reports the file opened.
                FileOpener.openArchiveFile(activity, currentItem.getBookName(), currentItem.getChapterName(),new HistoryRecordTask(this, filePath, chapterName));
            }
            else if (AppUtils.endsWithResourceSuffix(filePath, R.array.fileEndingNDZ))
            {
                // NDZ books pass the chapter name and offsets to ChapterOpener, without the
                // actualOffset used by the other text formats.
                Bundle bundle = new Bundle();
                bundle.putString("absolutePath", currentItem.getBookName());
                bundle.putString("chapterName", currentItem.getChapterName());
                bundle.putLong("location", currentItem.getMarkExcursion());
                bundle.putInt("sectOffset", currentItem.getSectOffset());
                
                ChapterOpener.start(this.activity, bundle);
            }
            else if (AppUtils.endsWithResourceSuffix(filePath, R.array.fileEndingUMD))
            {
                Intent umdcontents = new Intent(this.activity, UMDContents.class);
                umdcontents.putExtra("absolutePath", currentItem.getBookName());
                umdcontents.putExtra("from", "FileBrowser");
                this.activity.startActivity(umdcontents);
            }
            else if (AppUtils.endsWithResourceSuffix(filePath, R.array.fileEndingCBR)
                    || AppUtils.endsWithResourceSuffix(filePath, R.array.fileEndingCBZ))
            {
                Intent intent = new Intent(this.activity, ComicActivity.class);
                // Comic archives are passed as a file URI in the intent data rather than as
                // extras.
                Uri fileUrl = Uri.fromFile(new File(filePath));
                intent.setData(fileUrl);
                this.activity.startActivity(intent);
            }
            else if (filePath.toLowerCase().endsWith(".gif"))
            {// Gif
                // Checked before the general image branch, so GIFs take this path. The viewer gets
                // every image in the same folder, sorted by PinyinFileComparator, so it can page
                // through siblings.
                Intent intent = new Intent(this.activity, VipImage.class);
                Bundle bundle = new Bundle();
                bundle.putString("absolutePath", currentItem.getBookName());
                bundle.putString("from", "directory");
                File filePic = new File(currentItem.getBookName());
                File[] list = filePic.getParentFile().listFiles(new ImageFileFilter(this));
                Arrays.sort(list, new PinyinFileComparator());
                ArrayList<String> paths = new ArrayList<String>();
                for (int i = 0; i < list.length; i++)
                {
                    paths.add(list[i].getAbsolutePath());
                }
                bundle.putStringArrayList("fileList", paths);
                intent.putExtras(bundle);
                this.activity.startActivity(intent);
            }
            else if (AppUtils.endsWithResourceSuffix(filePath.toLowerCase(), R.array.fileEndingImage))
            {// 通用图片
                // Compares the lowercased path against the image endings and, like the GIF branch,
                // lists sibling images through a file filter.
                Intent intent = new Intent(this.activity, VipImage.class);
                Bundle bundle = new Bundle();
                bundle.putString("absolutePath", currentItem.getBookName());
                bundle.putString("from", "directory");
                File filePic = new File(currentItem.getBookName());
                File[] list = filePic.getParentFile().listFiles(new ImageDirFilter(this));
                Arrays.sort(list, new PinyinFileComparator());
                ArrayList<String> paths = new ArrayList<String>();
                for (int i = 0; i < list.length; i++)
                {
                    paths.add(list[i].getAbsolutePath());
                }
                bundle.putStringArrayList("fileList", paths);
                
                intent.putExtras(bundle);
                this.activity.startActivity(intent);
            }
            else if (AppUtils.endsWithResourceSuffix(filePath, R.array.fileEndingHTML))
            {
                // html
                Intent intent = new Intent(this.activity, TextViewerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("absolutePath", currentItem.getBookName());
                bundle.putLong("location", currentItem.getMarkExcursion());
                bundle.putInt("sectOffset", currentItem.getSectOffset());
                bundle.putInt("actualOffset", currentItem.getChapterIndex());
                intent.putExtras(bundle);
                this.activity.startActivity(intent);
            }
            // 自定义chm阅读
            else if (filePath.toLowerCase().endsWith(".chm"))
            {
                // CHM and EPUB also pass the row id as chapterIndex, which the plain text and HTML
                // branches do not.
                Intent intent = new Intent(this.activity, TextViewerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("absolutePath", currentItem.getBookName());
                bundle.putLong("location", currentItem.getMarkExcursion());
                bundle.putInt("sectOffset", currentItem.getSectOffset());
                bundle.putInt("actualOffset", currentItem.getChapterIndex());
                bundle.putInt("chapterIndex", currentItem.getRowId());
                intent.putExtras(bundle);
                this.activity.startActivity(intent);
            }
            else if (filePath.toLowerCase().endsWith(".ndb"))
            {
                // The NDB file is opened only to read its book type.
                NdbBook ndbBook = NdbBook.open(currentItem.getBookName());
                if (ndbBook != null && ndbBook.isReady())
                {
                    // Type 1 goes to the text viewer, types 2 and 3 go to the magazine dispatcher,
                    // and any other type starts nothing.
                    int bookType = ndbBook.getBookType();
                    // 1为文本，2、3为杂志
                    if (bookType == 1)
                    {
                        Intent intent = new Intent(this.activity, TextViewerActivity.class);
                        intent.putExtra("absolutePath", currentItem.getBookName());
                        intent.putExtra("location", currentItem.getMarkExcursion());
                        intent.putExtra("sectOffset", currentItem.getSectOffset());
                        intent.putExtra("actualOffset", currentItem.getChapterIndex());
                        this.activity.startActivity(intent);
                    }
                    else if (bookType == 2
                            || bookType == 3)
                    {
                        Intent intentChapterActivity = new Intent(this.activity.getBaseContext(),
                                MagazineDispatchActivity.class);
                        // The file is passed as URI data with a custom ndb type instead of an
                        // absolutePath extra.
                        intentChapterActivity.setDataAndType(Uri.fromFile(new File(currentItem.getBookName())),
                                "nd.android.file/ndb");
                        this.activity.startActivity(intentChapterActivity);
                    }
                }
                else
                {
                    /*
                     * 无法打开时弹出提示
                     */
                    String msg = this.activity.getString(R.string.can_not_open_ndb);
                    // Shown with the book path when the file cannot be opened or is not ready.
                    DialogUtils.showTitledExitDialog(this.activity, msg, currentItem.getBookName());
                }
            }
            else if (filePath.toLowerCase().endsWith(".epub"))
            {
                Intent intent = new Intent(this.activity, TextViewerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("absolutePath", currentItem.getBookName());
                bundle.putLong("location", currentItem.getMarkExcursion());
                bundle.putInt("sectOffset", currentItem.getSectOffset());
                bundle.putInt("actualOffset", currentItem.getChapterIndex());
                bundle.putInt("chapterIndex", currentItem.getRowId());
                intent.putExtras(bundle);
                this.activity.startActivity(intent);
            }
            else if (filePath.toLowerCase().endsWith(".pdf"))
            {
                ActivityStack.getInstance();
                // The PDF viewer is started from the bookshelf activity if one is found on the
                // activity stack, else from the calling activity; the row id is passed along.
                Activity act = ActivityStack.findActivity(new BookshelfActivityFilter(this));
                if (null == act)
                {
                    act = this.activity;
                }
                PdfViewActivity.openPdf(act, currentItem.getBookName(), currentItem.getRowId());
            }
        }
    }
}
