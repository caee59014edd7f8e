/*
 * Builds item_bookmark_main rows from the FavoriteItem entries passed to setBookmarks. getView
 * resolves a display name and writes it back into the item through setIconUrl. It then picks a
 * cover path, preferring the bookshelf record for the item's book id, and asks CoverCache for a
 * cover scaled to the default_cover drawable's size. The mark count comes from getSortOrder and is
 * shown through the content_mark_total string.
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
import com.nd.android.pandareader.favorite.model.FavoriteItem;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.pandareaderlib.parser.ndb.ResourceTag;
import com.nd.android.wscc.R;

import java.util.ArrayList;

public final class BookmarkMainAdapter extends BaseAdapter
{
    private ArrayList<FavoriteItem> bookmarks;
    private Context context;
    /**
     * Size of the default_cover drawable, measured once in the constructor and used as the target
     * width and height for every cover.
     */
    private ScreenSize defaultCover;

    public BookmarkMainAdapter(Context context1)
    {
        bookmarks = null;
        context = null;
        context = context1;
        defaultCover = BitmapUtils.getResourceSize(R.drawable.default_cover);
    }

    public final void setBookmarks(ArrayList<FavoriteItem> arraylist)
    {
        bookmarks = arraylist;
    }

    public final int getCount()
    {
        int i = 0;
        if(bookmarks != null)
            i = bookmarks.size();
        return i;
    }

    /**
     * Returns the position; the FavoriteItem is attached to the row view as its tag.
     */
    public final Object getItem(int i)
    {
        return Integer.valueOf(i);
    }

    public final long getItemId(int i)
    {
        return (long)i;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        if(view == null)
            view = View.inflate(context, R.layout.item_bookmark_main, null);
        FavoriteItem favoriteitem = bookmarks.get(i);
        String url = favoriteitem.getAuthor();
        ResourceTag resourcetag = new ResourceTag(favoriteitem.getFileName());
        String bookName;
        // Type 201 tags give the payload alone as the name, whereas the detail list appends the
        // chapter name.
        if(resourcetag.getType() == 201)
            bookName = resourcetag.getPayload();
        else
        if(favoriteitem.getChapterName() != null && ((url != null && !url.equals("")) || favoriteitem.getFileName().endsWith(".txt") || favoriteitem.getFileName().endsWith(".gif")))
        {
            // Same rule as the detail list: the text after the last slash, replaced by
            // AppUtils.getBookNameFromUrl(url) when that is non-null.
            String title = favoriteitem.getFileName();
            bookName = title.substring(1 + title.lastIndexOf("/"));
            FavoriteDatabase favoritedatabase = new FavoriteDatabase();
            favoritedatabase.openDatabase();
            String urlName = AppUtils.getBookNameFromUrl(url);
            if(urlName != null)
                bookName = urlName;
            favoritedatabase.close();
        } else
        {
            String title = favoriteitem.getFileName();
            bookName = title.substring(1 + title.lastIndexOf("/"));
        }
        String shownName = BookFileHelper.formatName(bookName);
        // Displaying an item changes it: the formatted name is stored back through setIconUrl.
        favoriteitem.setIconUrl(shownName);
        String coverPath = favoriteitem.getFileName();
        // When a book id is present and the shelf has a record for it, that record's path replaces
        // the file name for cover lookup.
        if(!TextUtils.isEmpty(favoriteitem.getBookId()))
        {
            // The bookshelf is queried on every bind and only the first matching record is used;
            // its path is made relative before the cover lookup.
            BookShelfDatabase bookshelfdatabase = new BookShelfDatabase();
            ArrayList shelfRecords = bookshelfdatabase.queryByBookId(favoriteitem.getBookId());
            if(shelfRecords != null && !shelfRecords.isEmpty())
                coverPath = StorageUtils.toRelativePath(((BookRecord)shelfRecords.get(0)).path);
        }
        ((ImageView)view.findViewById(R.id.cover)).setImageBitmap(CoverCache.getInstance().getScaledCover(StorageUtils.resolveExistingPath(coverPath), shownName, defaultCover.width, defaultCover.height));
        ((TextView)view.findViewById(R.id.name)).setText(shownName);
        ((TextView)view.findViewById(R.id.content)).setText(context.getString(R.string.content_mark_total, new Object[] {
            Integer.valueOf(favoriteitem.getSortOrder())
        }));
        ((TextView)view.findViewById(R.id.time)).setText(SynchroManager.formatLastSyncTimeString(favoriteitem.getFilePath()));
        // Tagging the row lets the FavoriteItem be recovered from the view, including the name
        // just stored by setIconUrl.
        view.setTag(favoriteitem);
        return view;
    }
}
