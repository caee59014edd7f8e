/*
 * Builds item_history rows for the reading-history entries passed to setHistories. getView chooses
 * the book name and chapter text from the item's book name, chapter and cover path fields using
 * four cases, then formats both. It resolves a cover path, preferring the bookshelf record named
 * by getBookPath. The row shows the cover, name, chapter, a time formatted from getAuthor, and the
 * read percentage.
 */
package com.nd.android.pandareader.favorite.ndview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.pandareader.bookshelf.BookRecord;
import com.nd.android.pandareader.bookshelf.BookShelfDatabase;
import com.nd.android.pandareader.bookshelf.CoverCache;
import com.nd.android.pandareader.bookshelf.BookFileHelper;
import com.nd.android.pandareader.bookshelf.synchro.SynchroManager;
import com.nd.android.pandareader.common.ScreenSize;
import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.model.HistoryItem;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.pandareaderlib.parser.ndb.ResourceTag;
import com.nd.android.wscc.R;

import java.util.ArrayList;

public final class HistoryAdapter extends BaseAdapter
{
    private ArrayList<HistoryItem> histories;
    private Context context;
    private ScreenSize defaultCover;

    public HistoryAdapter(Context context1)
    {
        histories = null;
        context = null;
        context = context1;
        defaultCover = BitmapUtils.getResourceSize(R.drawable.default_cover);
    }

    public final void setHistories(ArrayList<HistoryItem> arraylist)
    {
        histories = arraylist;
    }

    public final int getCount()
    {
        int i = 0;
        if(histories != null)
            i = histories.size();
        return i;
    }

    /**
     * getItem returns null and getItemId returns 0 for every position; the HistoryItem is reached
     * through the row view's tag instead.
     */
    public final Object getItem(int i)
    {
        return null;
    }

    public final long getItemId(int i)
    {
        return 0L;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        String bookName;
        String chapterText;
        if(view == null)
            view = View.inflate(context, R.layout.item_history, null);
        HistoryItem historyitem = histories.get(i);
        String chapter = historyitem.getChapterName();
        String bookFile = historyitem.getBookName();
        // getCoverPath is treated as a url by the naming cases below.
        String url = historyitem.getCoverPath();
        ResourceTag resourcetag = new ResourceTag(bookFile);
        // A valid ResourceTag with a payload takes precedence: the payload is the name and the
        // chapter is shown unchanged.
        if(resourcetag.isValid() && resourcetag.getPayload() != null)
        {
            bookName = resourcetag.getPayload();
            chapterText = chapter;
        } else
        if(chapter != null && (url != null && !url.equals("") || bookFile.endsWith(".txt") || bookFile.endsWith("gif")))
        {
            // If getBookNameFromUrl returns null, the file name is kept and the chapter becomes an
            // empty string; otherwise the url's name is used. Either way the chapter then goes
            // through stripSpacedPrefix5.
            bookName = bookFile.substring(1 + bookFile.lastIndexOf("/"));
            FavoriteDatabase favoritedatabase = new FavoriteDatabase();
            favoritedatabase.openDatabase();
            String urlName = AppUtils.getBookNameFromUrl(url);
            if(urlName == null)
                chapter = "";
            else
                bookName = urlName;
            chapterText = AppUtils.stripSpacedPrefix5(chapter);
            favoritedatabase.close();
        } else
        if(chapter != null && bookFile.endsWith(".ndz"))
        {
            String fileName = bookFile.substring(1 + bookFile.lastIndexOf("/"));
            // Drops the first four and last four characters of the chapter; a chapter shorter than
            // eight characters is shown as it is.
            String trimmedChapter = chapter.length() < 8 ? chapter : chapter.substring(4, -4 + chapter.length());
            bookName = fileName;
            chapterText = trimmedChapter;
        } else
        {
            // Every remaining entry, including one with a null chapter that is not a tagged book,
            // uses the file name after the last slash and the chapter as stored.
            String fileName = bookFile.substring(1 + bookFile.lastIndexOf("/"));
            bookName = fileName;
            chapterText = chapter;
        }
        String shownName = BookFileHelper.formatName(bookName);
        String shownChapter = BookFileHelper.formatName(chapterText);
        String coverPath = bookFile;
        // getBookPath is used as a book id here; when it is empty or "0" the bookshelf is not
        // queried and the cover comes from the book file path.
        if(!TextUtils.isEmpty(historyitem.getBookPath()) && !historyitem.getBookPath().equals("0"))
        {
            ArrayList shelfRecords = (new BookShelfDatabase()).queryByBookId(historyitem.getBookPath());
            if(shelfRecords != null && !shelfRecords.isEmpty())
                coverPath = StorageUtils.toRelativePath(((BookRecord)shelfRecords.get(0)).path);
        }
        ((ImageView)view.findViewById(R.id.cover)).setImageBitmap(CoverCache.getInstance().getScaledCover(StorageUtils.resolveExistingPath(coverPath), shownName, defaultCover.width, defaultCover.height));
        ((TextView)view.findViewById(R.id.name)).setText(shownName);
        ((TextView)view.findViewById(R.id.content)).setText(shownChapter);
        ((TextView)view.findViewById(R.id.time)).setText(SynchroManager.formatLastSyncTimeString(historyitem.getAuthor()));
        ((TextView)view.findViewById(R.id.percent)).setText((new StringBuilder("[")).append(historyitem.getPercent()).append("%]").toString());
        // The HistoryItem is attached as the tag, the way callers get the entry back from a row.
        view.setTag(historyitem);
        return view;
    }
}
