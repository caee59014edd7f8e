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

    public final Object getItem(int i)
    {
        // Returns null and id 0 for every row; callers read the history item from the view tag.
        return null;
    }

    public final long getItemId(int i)
    {
        return 0L;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        String s;
        String s1;
        if(view == null)
            view = View.inflate(context, R.layout.item_history, null);
        HistoryItem historyitem = (HistoryItem)histories.get(i);
        String s2 = historyitem.getChapterName();
        String s3 = historyitem.getBookName();
        String s4 = historyitem.getCoverPath();
        ResourceTag resourcetag = new ResourceTag(s3);
        // A valid tag with a payload supplies the book name and leaves the chapter text unchanged.
        if(resourcetag.isValid() && resourcetag.getPayload() != null)
        {
            s = resourcetag.getPayload();
            s1 = s2;
        } else
        if(s2 != null && (s4 != null && !s4.equals("") || s3.endsWith(".txt") || s3.endsWith("gif")))
        {
            s = s3.substring(1 + s3.lastIndexOf("/"));
            FavoriteDatabase favoritedatabase = new FavoriteDatabase();
            favoritedatabase.openDatabase();
            String s10 = AppUtils.getBookNameFromUrl(s4);
            // When no name can be derived from the cover path the chapter text is cleared, so only
            // the file name is shown.
            if(s10 == null)
                s2 = "";
            else
                s = s10;
            s1 = AppUtils.stripSpacedPrefix5(s2);
            favoritedatabase.close();
        } else
        if(s2 != null && s3.endsWith(".ndz"))
        {
            String s7 = s3.substring(1 + s3.lastIndexOf("/"));
            // Drops the first four and last four characters of the chapter; a chapter shorter than
            // eight characters throws StringIndexOutOfBoundsException.
            String s8 = s2.substring(4, -4 + s2.length());
            s = s7;
            s1 = s8;
        } else
        {
            String s9 = s3.substring(1 + s3.lastIndexOf("/"));
            s = s9;
            s1 = s2;
        }
        String s5 = BookFileHelper.formatName(s);
        String s6 = BookFileHelper.formatName(s1);
        String s11 = s3;
        // A book path of "0" is treated as no book id, so the shelf lookup is skipped.
        if(!TextUtils.isEmpty(historyitem.getBookPath()) && !historyitem.getBookPath().equals("0"))
        {
            // The shelf database is queried on the UI thread for each bind.
            ArrayList arraylist = (new BookShelfDatabase()).queryByBookId(historyitem.getBookPath());
            if(arraylist != null && !arraylist.isEmpty())
                s11 = StorageUtils.toRelativePath(((BookRecord)arraylist.get(0)).path);
        }
        ((ImageView)view.findViewById(R.id.cover)).setImageBitmap(CoverCache.getInstance().getScaledCover(StorageUtils.resolveExistingPath(s11), s5, defaultCover.width, defaultCover.height));
        ((TextView)view.findViewById(R.id.name)).setText(s5);
        ((TextView)view.findViewById(R.id.content)).setText(s6);
        ((TextView)view.findViewById(R.id.time)).setText(SynchroManager.formatLastSyncTimeString(historyitem.getAuthor()));
        ((TextView)view.findViewById(R.id.percent)).setText((new StringBuilder("[")).append(historyitem.getPercent()).append("%]").toString());
        view.setTag(historyitem);
        return view;
    }
}
