/*
 * Supplies list rows for book notes. Each BookItem from setNotes becomes an item_booknote row
 * showing a display name, the note text from getTag, a time formatted from getSummary and a
 * percentage from getPageCount. Every row gets two listeners that reach back into this adapter's
 * notes list by position: NoteEditListener on the image opens an edit dialog, and
 * NoteCheckListener on the check area toggles the item's selected flag. setCheckMode only affects
 * rows built afterwards, so the list must be redrawn for a change to show. The listener field is
 * notified by NoteSaveListener after a note is saved.
 */
package com.nd.android.pandareader.favorite.ndview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.pandareader.bookshelf.BookFileHelper;
import com.nd.android.pandareader.bookshelf.synchro.SynchroManager;
import com.nd.android.pandareader.favorite.model.BookItem;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.parser.ndb.ResourceTag;
import com.nd.android.wscc.R;

import java.util.ArrayList;

public final class BookNoteAdapter extends BaseAdapter
{
    /**
     * These fields are package-visible so NoteCheckListener, NoteEditListener and NoteSaveListener
     * can read notes, context and listener directly; notes may be null, which getCount treats as
     * an empty list.
     */
    ArrayList<BookItem> notes;
    Context context;
    NoteChangeListener listener;
    private boolean checkMode;

    public BookNoteAdapter(Context context1)
    {
        notes = null;
        context = null;
        checkMode = false;
        context = context1;
    }

    public final void setNotes(ArrayList<BookItem> arraylist)
    {
        notes = arraylist;
    }

    public final void setCheckMode(boolean flag)
    {
        checkMode = flag;
    }

    public final void setListener(NoteChangeListener notechangelistener)
    {
        listener = notechangelistener;
    }

    public final int getCount()
    {
        int i = 0;
        if(notes != null)
            i = notes.size();
        return i;
    }

    /**
     * Returns the position, not the BookItem; the item itself is attached to the row view as its
     * tag in getView.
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
        String bookName;
        if(view == null)
            view = View.inflate(context, R.layout.item_booknote, null);
        // notes is non-null here because a list only asks for positions below getCount, which is 0
        // while notes is null.
        BookItem bookitem = notes.get(i);
        ResourceTag resourcetag = new ResourceTag(bookitem.getCoverUrl());
        // A tag of type 201 on getCoverUrl gives payload, slash, author; for example, payload "p"
        // and author "a" yield "p/a".
        if(resourcetag.getType() == 201)
        {
            bookName = (new StringBuilder(String.valueOf(resourcetag.getPayload()))).append("/").append(bookitem.getAuthor()).toString();
        } else
        {
            // With no author, or with a cover url ending in neither .txt nor .gif, the name is the
            // text after the last slash, so "/sd/b/x.epub" gives "x.epub", and a url with no slash
            // is kept whole because lastIndexOf returns -1. Otherwise the author is the name,
            // passed through AppUtils.stripSpacedPrefix4 when getWeight is 0.
            if(bookitem.getAuthor() == null || !bookitem.getCoverUrl().endsWith(".txt") && !bookitem.getCoverUrl().endsWith(".gif"))
            {
                String coverUrl = bookitem.getCoverUrl();
                bookName = coverUrl.substring(1 + coverUrl.lastIndexOf("/"));
            } else
            if(bookitem.getWeight() == 0)
                bookName = AppUtils.stripSpacedPrefix4(bookitem.getAuthor());
            else
                bookName = bookitem.getAuthor();
        }
        String shownName = BookFileHelper.formatName(bookName);
        ((ImageView)view.findViewById(R.id.image)).setOnClickListener(new NoteEditListener(this, i));
        ((TextView)view.findViewById(R.id.name)).setText(shownName);
        ((TextView)view.findViewById(R.id.content)).setText(bookitem.getTag());
        ((TextView)view.findViewById(R.id.time)).setText(SynchroManager.formatLastSyncTimeString(bookitem.getSummary()));
        ((TextView)view.findViewById(R.id.percent)).setText((new StringBuilder("[")).append(bookitem.getPageCount()).append("%]").toString());
        // Recycled rows reuse these views, so the click listener and selected state are reset from
        // the current item on every call, not only when the row is inflated.
        View checkLayout = view.findViewById(R.id.layout_check);
        checkLayout.setOnClickListener(new NoteCheckListener(this, i));
        android.view.View checkView = checkLayout.findViewById(R.id.check);
        checkView.setSelected(bookitem.getSelected());
        SkinManager.getInstance().applySkinSelected(checkView, false);
        // Both branches are needed because a recycled row may still have the visibility set for
        // the previous mode.
        if(checkMode)
            view.findViewById(R.id.layout_check).setVisibility(View.VISIBLE);
        else
            view.findViewById(R.id.layout_check).setVisibility(View.GONE);
        // The BookItem is stored as the tag so it can be recovered from the row view.
        view.setTag(bookitem);
        return view;
    }
}
