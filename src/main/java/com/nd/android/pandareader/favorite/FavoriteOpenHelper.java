/*
 * Shows the bookmark dialogs, opens a stored bookmark in the reader that fits it, and loads
 * bookmark lists from the t_Users table. Each loader opens its own BookmarkDatabase, turns the
 * rows into FavoriteItem objects while walking the cursor from the last row back to the first,
 * closes the cursor and database in finally, and sorts the result with BookmarkDateComparator.
 * openFavorite either hands the item back to a calling text-chapter viewer as a result, or calls
 * openFileByExtension, which picks a viewer from the path suffix and other item fields. All
 * launches and dialogs use the inherited activity field, so it must be set before any of these
 * methods runs.
 */
package com.nd.android.pandareader.favorite;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.bookread.ndb.MagazineDispatchActivity;
import com.nd.android.pandareader.bookread.ndb.NdbType1Activity;
import com.nd.android.pandareader.bookread.unzip.ChapterOpener;
import com.nd.android.pandareader.bookread.pdf.view.PdfViewActivity;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookshelf.BookshelfCache;
import com.nd.android.pandareader.browser.compressfile.CompressFile;
import com.nd.android.pandareader.browser.compressfile.CompressFileFactory;
import com.nd.android.pandareader.browser.iconifiedText.FileItem;
import com.nd.android.pandareader.browser.sort.FileNameComparator;
import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.db.SqlEscape;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.favorite.model.FavoriteItem;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.util.FileOpener;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareader.zone.ndbzone.NdbType1OnlineActivity;
import com.nd.android.pandareader.zone.novelzone.ChapterDownloadManager;
import com.nd.android.pandareader.zone.novelzone.ROChapterActivity;
import com.nd.android.pandareaderlib.parser.book.CoverExtractor;
import com.nd.android.pandareaderlib.parser.ndb.NdbBook;
import com.nd.android.pandareaderlib.parser.ndb.ResourceTag;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Adds no fields of its own; each method works on the inherited activity and on the FavoriteItem
 * passed in or built from the database.
 */
public class FavoriteOpenHelper extends BookMarkBaseActivity
{

    /**
     * Empty hook that does nothing here; a subclass can override it to react when an item is
     * chosen.
     */
    public void onItemSelected(FavoriteItem item)
    {
    }

    /**
     * Empty hook for a long press on an item; subclasses supply any behaviour.
     */
    public void onItemLongPressed(FavoriteItem item)
    {
    }

    /**
     * Empty hook called for a deleted item; it has no effect unless overridden.
     */
    public void onItemDeleted(FavoriteItem item)
    {
    }

    /**
     * Type 0 asks to confirm deleting one bookmark, type 1 asks to confirm deleting all, and type
     * 2 lists the actions in R.array.history_operation_2. A null item or any other type shows
     * nothing. Each listener gets this helper and, except the cancel listeners, the item.
     */
    protected final void showOperationDialog(int type, FavoriteItem item)
    {
        if (item != null)
            switch (type)
            {
            default:
                break;

            case 0:
                // The confirm listener receives the item, so the chosen bookmark travels to the
                // delete step through the listener rather than through a field.
                DialogBuilder builder = new DialogBuilder(activity);
                builder.setText(R.string.bookMark_message_isDelTheBookMark);
                builder.setPositiveButton(R.string.common_btn_confirm, new BookmarkDeleteClickListener(this, item));
                builder.setNegativeButton(R.string.cancel, new BookmarkDeleteCancelListener(this));
                builder.show();
                break;

            case 1:
                // Same layout as case 0, but the confirm button is wired to
                // BookmarkActionClickListener with the item.
                DialogBuilder deleteAllBuilder = new DialogBuilder(activity);
                deleteAllBuilder.setText(R.string.bookMark_message_isDelAllBookMark);
                deleteAllBuilder.setPositiveButton(R.string.common_btn_confirm, new BookmarkActionClickListener(this, item));
                deleteAllBuilder.setNegativeButton(R.string.cancel, new BookmarkDeleteAllCancelListener(this));
                deleteAllBuilder.show();
                break;

            case 2:
                // A list dialog: BookmarkOptionsClickListener receives the tapped row of
                // history_operation_2 along with the item, and the negative button runs
                // BookmarkRefreshClickListener instead of a plain cancel.
                DialogBuilder optionsBuilder = new DialogBuilder(activity);
                optionsBuilder.setTitle(R.string.fileoperationtitle);
                optionsBuilder.setItems(R.array.history_operation_2, new BookmarkOptionsClickListener(this, item));
                optionsBuilder.setNegativeButton(R.string.cancel, new BookmarkRefreshClickListener(this));
                optionsBuilder.create().show();
                break;
            }
    }

    /**
     * Two paths. Inside a text_chapter viewer the item is returned to the caller and the viewer
     * closes. Otherwise an open reading activity may be closed, the item is opened by suffix, and
     * the current activity closes unless it is one of the viewers listed below. A null item does
     * nothing.
     */
    protected final void openFavorite(FavoriteItem item)
    {
        if (item != null)
            if (((BaseActivity)activity).getActivityType().equals(ViewerCategory.text_chapter))
            {
                String bookId = item.getBookId();
                // This branch matches the one in openFileByExtension. A non-empty book id
                // goes to refreshByTitle and an empty one to clearState.
                if (!TextUtils.isEmpty(bookId))
                    BookshelfCache.refreshByTitle(item.getFileName(), bookId);
                else
                    BookshelfCache.clearState(item.getFileName());
                // Nothing is started here; the extras go back to whoever started this activity for
                // a result.
                Intent intent = new Intent(activity, TextViewerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("absolutePath", item.getFileName());
                bundle.putString("chapterName", item.getChapterName());
                bundle.putLong("location", item.getLastRead());
                bundle.putInt("sectOffset", item.getProgress());
                // The actualOffset extra carries the item's getFileType value, as in the other
                // reader launches in this class.
                bundle.putInt("actualOffset", item.getFileType());
                bundle.putString("from", "FileBrowser");
                intent.putExtras(bundle);
                // Result code 45 tells the caller that a bookmark was picked; finish delivers it
                // right away.
                activity.setResult(45, intent);
                activity.finish();
            } else
            {
                // Skipped for the detail, RO chapter and online ndb screens. From any other
                // screen, a reading activity matched by ReadingActivityFilter is finished before
                // the new reader starts.
                if (!(activity instanceof BookMarkDetailActivity) && !(activity instanceof ROChapterActivity) && !(activity instanceof NdbType1OnlineActivity))
                {
                    ActivityStack.getInstance();
                    BaseActivity historyActivity = ActivityStack.find(new ReadingActivityFilter(this));
                    if (historyActivity != null)
                        historyActivity.finish();
                }
                openFileByExtension(item);
                // The detail screen and the ndbtype1, ndz_chapter, ro_chapter and ndbtype1_online
                // viewers stay open after the launch; any other screen closes so the reader comes
                // to the front.
                if (activity != null && !(activity instanceof BookMarkDetailActivity))
                {
                    ViewerCategory activityType = ((BaseActivity)activity).getActivityType();
                    if (activityType != ViewerCategory.ndbtype1 && activityType != ViewerCategory.ndz_chapter && activityType != ViewerCategory.ro_chapter && activityType != ViewerCategory.ndbtype1_online)
                        activity.finish();
                }
            }
    }

    /**
     * The checks run in a fixed order: a resource tag, then a non-empty author, then file
     * existence, then the suffix. The first match wins and returns. Any suffix not handled below
     * does nothing, as does a null item.
     */
    private void openFileByExtension(FavoriteItem favItem)
    {
        if (favItem == null)
            return;
        String bookId = favItem.getBookId();
        if (!TextUtils.isEmpty(bookId))
            BookshelfCache.refreshByTitle(favItem.getFileName(), bookId);
        else
            BookshelfCache.clearState(favItem.getFileName());
        // A file name that parses as a valid, non-extended ResourceTag with a payload goes
        // straight to MagazineDispatchActivity. No disk check is made, since the name is a tag
        // rather than a file path.
        ResourceTag resTag = new ResourceTag(favItem.getFileName());
        if (resTag.isValid() && !resTag.isExtended() && resTag.getPayload() != null)
        {
            Intent intent = new Intent(activity, MagazineDispatchActivity.class);
            intent.putExtra("absolutePath", resTag.toString());
            activity.startActivity(intent);
            return;
        }
        // loadFavorites fills the author field from the url column, so items from its second
        // query, which have a non-empty url, are handed to ActionRouter here. They never reach the
        // file checks.
        if (favItem.getAuthor() != null && !favItem.getAuthor().equals(""))
        {
            ActionRouter.forActivity(activity).handleFavoriteBook(favItem);
            return;
        }
        String absolutePath = favItem.getFileName();
        // A local file that is gone shows a short toast and opens nothing.
        if (!(new File(absolutePath)).exists())
        {
            ToastHelper.showShort(R.string.common_message_fileNotExist);
            return;
        }
        Bundle bundle = new Bundle();
        absolutePath = favItem.getFileName();
        // The suffix starts at the last dot, and a path with no dot uses index 0. For
        // "/sd/Book.TXT" endFix is ".txt". For "/sd/readme" endFix is the whole lowered path. For
        // "/sd/a.b/file" it is ".b/file". The last two match no branch, so nothing opens.
        int index = Math.max(0, absolutePath.lastIndexOf('.'));
        String endFix = absolutePath.substring(index).toLowerCase();
        if (endFix.equals(".txt"))
        {
            Intent intent = new Intent(activity, TextViewerActivity.class);
            bundle.putString("absolutePath", favItem.getFileName());
            bundle.putLong("location", favItem.getLastRead());
            bundle.putInt("sectOffset", favItem.getProgress());
            bundle.putInt("actualOffset", favItem.getFileType());
            intent.putExtras(bundle);
            // Only the .txt path resets ChapterDownloadManager, and it does so before the viewer
            // starts.
            ChapterDownloadManager.clearInstance();
            activity.startActivity(intent);
            return;
        }
        if (endFix.equals(".zip"))
        {
            // Builds the list of readable zip entries, their entry ids and the bookmarked entry's
            // position, then opens the text viewer in archive mode.
            CompressFile file = CompressFileFactory.createCompressFile(absolutePath);
            ArrayList fileNameList = new ArrayList();
            ArrayList<String> textFileAbsolutePathList = new ArrayList<>();
            ArrayList<String> textFileEntryIdList = new ArrayList<>();
            ArrayList entryList = file.listEntries();
            ArrayList<String> imageNamesOfZip = file.getImageNames();
            // If the archive gives no entry list or no name list, the method returns without
            // opening anything or showing a message.
            if (entryList == null || imageNamesOfZip == null)
                return;
            
            // The full sorted entry list is passed on unchanged as the fileList extra.
            Collections.sort(entryList, new FileNameComparator(activity));
            // Keep only readable entries, remembering each one's index in the archive
            Drawable drawable;
            for (index = 0; index < imageNamesOfZip.size(); index++)
            {
                String name = imageNamesOfZip.get(index);
                drawable = null;
                // Image suffixes are tested first, so a name that also matches the text or HTML
                // lists gets the image icon. Names that match none of the three are dropped.
                if (AppUtils.endsWithResourceSuffix(name, R.array.fileEndingImage))
                    drawable = activity.getResources().getDrawable(R.drawable.image);
                else
                if (AppUtils.endsWithResourceSuffix(name, R.array.fileEndingText))
                    drawable = activity.getResources().getDrawable(R.drawable.text);
                else
                if (AppUtils.endsWithResourceSuffix(name, R.array.fileEndingHTML))
                    drawable = activity.getResources().getDrawable(R.drawable.html);
                if (drawable != null)
                {
                    FileItem fileItem = new FileItem(drawable, name, name);
                    // The mark keeps the entry's index in getImageNames order, which the sort at
                    // the next step does not change.
                    fileItem.setMark(index);
                    fileNameList.add(fileItem);
                }
            }

            // After sorting by name, list order and marks differ. For example, if the kept entries
            // had marks 0 and 1 and the comparator puts the mark-1 entry first, list position 0
            // holds entry id 1.
            Collections.sort(fileNameList, new FileNameComparator(activity));
            // Stays -1 when no kept entry's mark equals the item's sort order. That value is
            // passed through as filePosition.
            int position = -1;
            for (index = 0; index < fileNameList.size(); index++)
            {
                textFileAbsolutePathList.add(((FileItem)fileNameList.get(index)).getName());
                int compressEntryId = ((FileItem)fileNameList.get(index)).getMark();
                textFileEntryIdList.add(Integer.toString(compressEntryId));
                // With duplicate marks impossible, at most one index matches, so position names
                // the bookmarked entry in the sorted list.
                if (compressEntryId == favItem.getSortOrder())
                    position = index;
            }

            Intent intent = new Intent(activity, TextViewerActivity.class);
            bundle.putString("chapterName", favItem.getChapterName());
            bundle.putString("absolutePath", favItem.getFileName());
            bundle.putLong("location", favItem.getLastRead());
            bundle.putInt("sectOffset", favItem.getProgress());
            bundle.putInt("actualOffset", favItem.getFileType());
            bundle.putInt("chapterIndex", favItem.getSortOrder());
            // The zip path marks its origin as "RARBrowser" and adds chapterIndex and the three
            // lists, unlike the plain .txt launch.
            bundle.putString("from", "RARBrowser");
            bundle.putStringArrayList("filePathList", textFileAbsolutePathList);
            bundle.putStringArrayList("fileList", entryList);
            bundle.putStringArrayList("compressEntryIdList", textFileEntryIdList);
            bundle.putInt("filePosition", position);
            bundle.putString("compressFileAbsolutePath", absolutePath);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            return;
        }
        if (endFix.equals(".rar"))
        {
            // RAR archives are handed to FileOpener along with the whole item. EmptyTaskCallback
            // is given as the completion callback.
            FileOpener.openFavorite(activity, favItem, new EmptyTaskCallback(this));
            return;
        }
        if (endFix.equals(".ndz"))
        {
            bundle.putString("absolutePath", favItem.getFileName());
            bundle.putString("chapterName", favItem.getChapterName());
            bundle.putLong("location", favItem.getLastRead());
            bundle.putInt("sectOffset", favItem.getProgress());
            bundle.putInt("actualOffset", favItem.getFileType());
            // ChapterOpener starts its own screen from the bundle, so no Intent is built on this
            // path.
            ChapterOpener.start(activity, bundle);
            return;
        }
        // HTML and CHM use the same extras as .txt plus chapterIndex taken from the sort order.
        if (endFix.equals(".html") || endFix.equals(".htm"))
        {
            Intent intent = new Intent(activity, TextViewerActivity.class);
            bundle.putString("absolutePath", favItem.getFileName());
            bundle.putLong("location", favItem.getLastRead());
            bundle.putInt("sectOffset", favItem.getProgress());
            bundle.putInt("actualOffset", favItem.getFileType());
            bundle.putInt("chapterIndex", favItem.getSortOrder());
            intent.putExtras(bundle);
            activity.startActivity(intent);
            return;
        }
        if (endFix.equals(".chm"))
        {
            Intent intent = new Intent(activity, TextViewerActivity.class);
            bundle.putString("absolutePath", favItem.getFileName());
            bundle.putLong("location", favItem.getLastRead());
            bundle.putInt("sectOffset", favItem.getProgress());
            bundle.putInt("actualOffset", favItem.getFileType());
            bundle.putInt("chapterIndex", favItem.getSortOrder());
            intent.putExtras(bundle);
            activity.startActivity(intent);
            return;
        }
        // Because endFix begins at the last dot, endsWith(".umd") matches only ".umd" here. The
        // rest of the chain is else-if, so no return is needed below.
        if (endFix.endsWith(".umd"))
        {
            CoverExtractor extractor = new CoverExtractor(favItem.getFileName());
            // The viewer opens only when loadCover returns 1. A result of 0 or any other value
            // opens nothing and shows no message.
            switch (extractor.loadCover())
            {
            case 1:
                Intent intent = new Intent(activity, TextViewerActivity.class);
                bundle.putString("chapterName", favItem.getChapterName());
                bundle.putString("absolutePath", favItem.getFileName());
                bundle.putLong("location", favItem.getLastRead());
                bundle.putInt("sectOffset", favItem.getProgress());
                bundle.putInt("actualOffset", favItem.getFileType());
                intent.putExtras(bundle);
                activity.startActivity(intent);
                break;
            case 0:
            default:
                break;
            }
        } else
        if (endFix.equals(".ndb"))
        {
            // A book that fails to open or is not ready shows can_not_open_ndb. Book type 1 opens
            // in the text viewer, and any other type goes to MagazineDispatchActivity with
            // location and offset but no actualOffset.
            NdbBook ndbBook = NdbBook.open(favItem.getFileName());
            if (ndbBook != null && ndbBook.isReady())
                if (ndbBook.getBookType() == 1)
                {
                    Intent intent = new Intent(activity, TextViewerActivity.class);
                    intent.putExtra("absolutePath", favItem.getFileName());
                    intent.putExtra("location", favItem.getLastRead());
                    intent.putExtra("sectOffset", favItem.getProgress());
                    intent.putExtra("actualOffset", favItem.getFileType());
                    intent.putExtra("from", "chapterlist");
                    // Launched for result with request code 1100 when the caller is an
                    // NdbType1Activity, so that screen can react when the reader returns. Any
                    // other caller just starts it.
                    if (activity instanceof NdbType1Activity)
                        activity.startActivityForResult(intent, 1100);
                    else
                        activity.startActivity(intent);
                } else
                {
                    Intent intent = new Intent(activity, MagazineDispatchActivity.class);
                    intent.putExtra("absolutePath", favItem.getFileName());
                    intent.putExtra("location", favItem.getLastRead());
                    intent.putExtra("sectOffset", favItem.getProgress());
                    activity.startActivity(intent);
                }
            else
                ToastHelper.showShort(R.string.can_not_open_ndb);
        } else
        if (endFix.endsWith(".epub"))
        {
            // EPUB gets the same extras as HTML. PDF, tested next, goes through
            // PdfViewActivity.openPdf with the sort order as its start value.
            Intent intent = new Intent(activity, TextViewerActivity.class);
            bundle.putString("absolutePath", favItem.getFileName());
            bundle.putLong("location", favItem.getLastRead());
            bundle.putInt("sectOffset", favItem.getProgress());
            bundle.putInt("actualOffset", favItem.getFileType());
            bundle.putInt("chapterIndex", favItem.getSortOrder());
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else
        if (endFix.endsWith(".pdf"))
            PdfViewActivity.openPdf(activity, favItem.getFileName(), favItem.getSortOrder());
    }

    /**
     * Returns one item per local file and one per online book, or null when both queries return no
     * rows. Rows with a nonzero deleteFlag are skipped. The list is sorted by date before it is
     * returned.
     */
    protected final ArrayList<FavoriteItem> loadFavorites()
    {
        ArrayList<FavoriteItem> favoriteItems = null;
        BookmarkDatabase bookmarkDatabase = null;
        Cursor cursor = null;
        try
        {
            bookmarkDatabase = new BookmarkDatabase();
            bookmarkDatabase.openDatabase();
            // Local rows, which have a null or empty url, are grouped by file. Count(*) becomes
            // the sort order, Max(ReadTime) the timestamp, url the author, Max(LastReadTime) the
            // last-read time and ChapterIndex the state. ChapterName, url and ChapterIndex are
            // bare columns, so SQLite takes them from a row of the group.
            cursor = bookmarkDatabase.db.rawQuery(" SELECT AbsoluteFileName, Count(*), Max(ReadTime), ChapterName, url, Max(LastReadTime), ChapterIndex " + " FROM t_Users Where deleteFlag = 0 And (url isNull OR url = '') " + " GROUP BY AbsoluteFileName ", null);
            int i;
            if (cursor != null && cursor.getCount() > 0)
            {
                i = cursor.getCount();
                // Rows are read from last to first, but sortFavorites reorders the list at the
                // end, so this order does not reach the caller.
                cursor.moveToLast();
                favoriteItems = new ArrayList();
                for (int idx = 0; idx < i; idx++)
                {
                    FavoriteItem favoriteItem = new FavoriteItem();
                    favoriteItem.setFileName(cursor.getString(0));
                    favoriteItem.setSortOrder(cursor.getInt(1));
                    favoriteItem.setTimestamp(cursor.getLong(2));
                    favoriteItem.setChapterName(cursor.getString(3));
                    favoriteItem.setAuthor(cursor.getString(4));
                    favoriteItem.setLastReadTime(cursor.getString(5));
                    favoriteItem.setState(cursor.getInt(6));
                    favoriteItems.add(favoriteItem);
                    cursor.moveToPrevious();
                }
            }
            // The first cursor is closed before the variable is reused; the finally block only
            // sees the second cursor.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            // Online rows, which have a non-empty url, are grouped by BookId instead of path, and
            // BookId is read as column 7.
            cursor = bookmarkDatabase.db.rawQuery(" SELECT AbsoluteFileName, Count(*), Max(ReadTime), ChapterName, url, Max(LastReadTime), ChapterIndex" + ", BookId " + " FROM t_Users Where deleteFlag = 0 And (Not url isNull) And (url <> '') " + " GROUP BY BookId ", null);
            if (cursor != null && cursor.getCount() > 0)
            {
                int j = cursor.getCount();
                cursor.moveToLast();
                if (favoriteItems == null)
                    favoriteItems = new ArrayList();
                for (int k = 0; k < j; k++)
                {
                    FavoriteItem favoriteItem = new FavoriteItem();
                    favoriteItem.setFileName(cursor.getString(0));
                    favoriteItem.setSortOrder(cursor.getInt(1));
                    favoriteItem.setTimestamp(cursor.getLong(2));
                    favoriteItem.setChapterName(cursor.getString(3));
                    favoriteItem.setAuthor(cursor.getString(4));
                    favoriteItem.setLastReadTime(cursor.getString(5));
                    favoriteItem.setState(cursor.getInt(6));
                    favoriteItem.setBookId(cursor.getString(7));
                    favoriteItems.add(favoriteItem);
                    cursor.moveToPrevious();
                }
            }
        }
        catch (Exception e)
        {
            // On any failure the items collected so far are still sorted and returned; a failure
            // before any row leaves null.
            Logger.error(e);
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            if (bookmarkDatabase != null && bookmarkDatabase.isOpen())
                bookmarkDatabase.close();
            // Sorting runs in finally, so it also runs after an exception; a null list passes
            // through unchanged.
            sortFavorites(favoriteItems);
        }
        return favoriteItems;
    }

    /**
     * Collects every non-deleted local bookmark row for one file and then the online rows that
     * queryOnlineBookmarks returns for bookId. Each row becomes its own item; rows are not
     * grouped.
     */
    protected final ArrayList<FavoriteItem> loadFavoritesByPath(String absolutePath, String bookId)
    {
        ArrayList<FavoriteItem> favoriteItems = null;
        BookmarkDatabase bookmarkDatabase = null;
        Cursor cursor = null;
        try
        {
            bookmarkDatabase = new BookmarkDatabase();
            bookmarkDatabase.openDatabase();
            // Stored file names for ordinary files are compared in relative form. A path that
            // parses as a valid ResourceTag is used as it stands.
            ResourceTag tag = new ResourceTag(absolutePath);
            if (!tag.isValid())
                absolutePath = StorageUtils.toRelativePath(absolutePath);
            // The path is embedded in the quoted literal after SqlEscape.escape. The columns come
            // from SELECT *, so the indexes below follow the table's column order.
            cursor = bookmarkDatabase.db.rawQuery("SELECT * FROM t_Users WHERE deleteFlag = 0 And (url isNull Or url = '') And AbsoluteFileName='" + SqlEscape.escape(absolutePath) + "'", null);
            int i;
            if (cursor != null && cursor.getCount() > 0)
            {
                i = cursor.getCount();
                cursor.moveToLast();
                favoriteItems = new ArrayList();
                for (int idx = 0; idx < i; idx++)
                {
                    FavoriteItem favoriteItem = new FavoriteItem();
                    // Turns the stored name back into a path that exists now. When none is found,
                    // the raw stored string is kept.
                    String resolvedPath = StorageUtils.resolveExistingPath(cursor.getString(0));
                    if (resolvedPath == null)
                        resolvedPath = cursor.getString(0);
                    favoriteItem.setFileName(resolvedPath);
                    favoriteItem.setBookId(cursor.getString(10));
                    favoriteItem.setPageCount(cursor.getInt(6));
                    favoriteItem.setBookType(cursor.getInt(14));
                    favoriteItem.setTimestamp(cursor.getLong(4));
                    favoriteItem.setLastRead(cursor.getLong(2));
                    favoriteItem.setSummary(cursor.getString(1));
                    favoriteItem.setProgress(cursor.getInt(3));
                    favoriteItem.setChapterName(cursor.getString(7));
                    favoriteItem.setState(cursor.getInt(8));
                    favoriteItem.setAuthor(cursor.getString(12));
                    favoriteItem.setLastReadTime(cursor.getString(11));
                    favoriteItem.setFileType(cursor.getInt(13));
                    cursor.moveToPrevious();
                    favoriteItems.add(favoriteItem);
                }
            }
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            // The second cursor must have the same column layout as t_Users, because it is read
            // with the same indexes.
            cursor = bookmarkDatabase.queryOnlineBookmarks(bookId);
            if (cursor != null && cursor.getCount() > 0)
            {
                i = cursor.getCount();
                cursor.moveToLast();
                if (favoriteItems == null)
                    favoriteItems = new ArrayList();
                for (int idx = 0; idx < i; idx++)
                {
                    FavoriteItem favoriteItem = new FavoriteItem();
                    String resolvedPath = StorageUtils.resolveExistingPath(cursor.getString(0));
                    if (resolvedPath == null)
                        resolvedPath = cursor.getString(0);
                    favoriteItem.setFileName(resolvedPath);
                    favoriteItem.setBookId(cursor.getString(10));
                    favoriteItem.setPageCount(cursor.getInt(6));
                    favoriteItem.setBookType(cursor.getInt(14));
                    favoriteItem.setTimestamp(cursor.getLong(4));
                    favoriteItem.setLastRead(cursor.getLong(2));
                    favoriteItem.setSummary(cursor.getString(1));
                    favoriteItem.setProgress(cursor.getInt(3));
                    favoriteItem.setChapterName(cursor.getString(7));
                    favoriteItem.setState(cursor.getInt(8));
                    favoriteItem.setAuthor(cursor.getString(12));
                    favoriteItem.setLastReadTime(cursor.getString(11));
                    favoriteItem.setFileType(cursor.getInt(13));
                    favoriteItems.add(favoriteItem);
                    cursor.moveToPrevious();
                }

            }
            
        }
        catch (Exception e)
        {
            // Errors are only logged; callers get whatever was built, or null.
            Logger.error(e);
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            if (bookmarkDatabase != null && bookmarkDatabase.isOpen())
                bookmarkDatabase.close();
            sortFavorites(favoriteItems);
        }
        return favoriteItems;
    }

    /**
     * Reads one cursor from queryBookmarks for the three keys and maps it with the same column
     * indexes as loadFavoritesByPath. That cursor must therefore return t_Users columns in table
     * order. The result is null when nothing matches.
     */
    protected final ArrayList<FavoriteItem> queryFavoritesByKeys(String bookId, String absolutePath, String readAbsolutePath)
    {
        ArrayList<FavoriteItem> favoriteItems = null;
        BookmarkDatabase bookmarkDatabase = null;
        Cursor cursor = null;
        try
        {
            bookmarkDatabase = new BookmarkDatabase();
            bookmarkDatabase.openDatabase();
            int i;
            cursor = bookmarkDatabase.queryBookmarks(bookId, absolutePath, readAbsolutePath);
            if (cursor != null && cursor.getCount() > 0)
            {
                i = cursor.getCount();
                cursor.moveToLast();
                favoriteItems = new ArrayList();
                for (int idx = 0; idx < i; idx++)
                {
                    FavoriteItem favoriteItem = new FavoriteItem();
                    // As in loadFavoritesByPath, an unresolved path falls back to the stored value
                    // rather than dropping the row.
                    String resolvedPath = StorageUtils.resolveExistingPath(cursor.getString(0));
                    if (resolvedPath == null)
                        resolvedPath = cursor.getString(0);
                    favoriteItem.setFileName(resolvedPath);
                    favoriteItem.setBookId(cursor.getString(10));
                    favoriteItem.setPageCount(cursor.getInt(6));
                    favoriteItem.setBookType(cursor.getInt(14));
                    favoriteItem.setTimestamp(cursor.getLong(4));
                    favoriteItem.setLastRead(cursor.getLong(2));
                    favoriteItem.setSummary(cursor.getString(1));
                    favoriteItem.setProgress(cursor.getInt(3));
                    favoriteItem.setChapterName(cursor.getString(7));
                    favoriteItem.setState(cursor.getInt(8));
                    favoriteItem.setAuthor(cursor.getString(12));
                    favoriteItem.setLastReadTime(cursor.getString(11));
                    favoriteItem.setFileType(cursor.getInt(13));
                    favoriteItems.add(favoriteItem);
                    cursor.moveToPrevious();
                }

            }
            
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            if (bookmarkDatabase != null && bookmarkDatabase.isOpen())
                bookmarkDatabase.close();
            sortFavorites(favoriteItems);
        }
        return favoriteItems;
    }

    /**
     * Sorts the list in place with BookmarkDateComparator built on this helper. A null or empty
     * list is left as it is.
     */
    private void sortFavorites(ArrayList<FavoriteItem> mFavoritesList)
    {
        if (mFavoritesList == null || mFavoritesList.isEmpty())
            return;
        BookmarkDateComparator comparator = new BookmarkDateComparator(this);
        if (mFavoritesList != null)
            Collections.sort(mFavoritesList, comparator);
    }
}
