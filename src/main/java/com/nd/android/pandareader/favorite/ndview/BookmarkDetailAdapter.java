/*
 * Builds item_bookmark_detail rows for the FavoriteItem bookmarks passed to setBookmarks. getView
 * derives a label from the item's file name, chapter name and author field, prefixes it with a
 * number that counts down from the list size, and fills the name, summary, time and percentage
 * views from the item's fields.
 */
package com.nd.android.pandareader.favorite.ndview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.android.pandareader.bookshelf.BookFileHelper;
import com.nd.android.pandareader.bookshelf.synchro.SynchroManager;
import com.nd.android.pandareader.favorite.model.FavoriteItem;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.parser.ndb.ResourceTag;
import com.nd.android.wscc.R;

import java.util.ArrayList;

public final class BookmarkDetailAdapter extends BaseAdapter
{
    private ArrayList<FavoriteItem> bookmarks;
    private Context context;

    public BookmarkDetailAdapter(Context context1)
    {
        bookmarks = null;
        context = null;
        context = context1;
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
     * Returns the position, not the FavoriteItem; the item is attached to the row view as its tag.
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
            view = View.inflate(context, R.layout.item_bookmark_detail, null);
        FavoriteItem favoriteitem = bookmarks.get(i);
        // getAuthor is used as a url here. When a chapter name exists, a non-empty url or a .txt
        // or .gif file name selects the url-based naming branch.
        String url = favoriteitem.getAuthor();
        ResourceTag resourcetag = new ResourceTag(favoriteitem.getFileName());
        String label;
        // Type 201 tags give payload, slash, chapter name; for example, payload "p" and chapter
        // "c" yield "p/c".
        if(resourcetag.getType() == 201)
            label = (new StringBuilder(String.valueOf(resourcetag.getPayload()))).append("/").append(favoriteitem.getChapterName()).toString();
        else
        if(favoriteitem.getChapterName() != null && ((url != null && !url.equals("")) || favoriteitem.getFileName().endsWith(".txt") || favoriteitem.getFileName().endsWith(".gif")))
        {
            // Starts from the text after the last slash and replaces it with
            // AppUtils.getBookNameFromUrl(url) when that is non-null.
            String title = favoriteitem.getFileName();
            label = title.substring(1 + title.lastIndexOf("/"));
            String urlName = AppUtils.getBookNameFromUrl(url);
            if(urlName != null)
                label = urlName;
        } else
        {
            String title = favoriteitem.getFileName();
            label = title.substring(1 + title.lastIndexOf("/"));
        }
        // Numbers the entries in reverse order, padded to two digits.
        if(bookmarks.size() - i < 10)
            label = (new StringBuilder("0")).append(bookmarks.size() - i).append(". ").append(label).toString();
        else
            label = (new StringBuilder(String.valueOf(bookmarks.size() - i))).append(". ").append(label).toString();
        // The whole numbered label, prefix included, goes through BookFileHelper.formatName.
        String shownName = BookFileHelper.formatName(label);
        ((TextView)view.findViewById(R.id.name)).setText(shownName);
        ((TextView)view.findViewById(R.id.content)).setText(favoriteitem.getSummary());
        ((TextView)view.findViewById(R.id.time)).setText(SynchroManager.formatLastSyncTimeString(favoriteitem.getFilePath()));
        ((TextView)view.findViewById(R.id.percent)).setText((new StringBuilder("[")).append(favoriteitem.getPageCount()).append("%]").toString());
        view.setTag(favoriteitem);
        return view;
    }
}
