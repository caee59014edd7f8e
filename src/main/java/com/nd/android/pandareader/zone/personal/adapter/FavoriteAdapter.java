/*
 * Backs a list of favorite books (NdFavoriteData.Entry), showing a cover, book name, author and
 * category name on each row. setEntryList supplies the rows, and getView inflates or reuses a row
 * view whose FavoriteViewHolder sits in the view tag, then binds the entry. The cover comes from
 * the inherited mDrawablePullover cache when present. Otherwise default_cover is shown and, unless
 * the list is flinging, the holder is passed to bindHolder. Cover boxes use the default_cover
 * bitmap's pixel size, read once in the constructor.
 */
package com.nd.android.pandareader.zone.personal.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.wscc.R;
import com.nd.netprotocol.NdFavoriteData;

import java.util.ArrayList;

public class FavoriteAdapter extends SuperAdapter
{
    private Activity                   activity;
    private ArrayList<NdFavoriteData.Entry> entryList;

    /**
     * Width and height of the default_cover bitmap; every inflated row's cover view is set to this
     * size.
     */
    private int                        coverWidth;
    private int                        coverHeight;

    public FavoriteAdapter(Activity activity)
    {
        this.activity = activity;

        // Assumes default_cover is a bitmap resource; the cast throws for any other drawable type.
        BitmapDrawable coverDrawable = (BitmapDrawable) activity.getResources().getDrawable(R.drawable.default_cover);
        Bitmap coverBitmap = coverDrawable.getBitmap();
        coverWidth = coverBitmap.getWidth();
        coverHeight = coverBitmap.getHeight();
    }

    public void setEntryList(ArrayList<NdFavoriteData.Entry> entryList)
    {
        // Stored by reference. Null makes getCount return 0, so no rows are built.
        this.entryList = entryList;
    }

    @Override
    public int getCount()
    {
        return (entryList != null ? entryList.size() : 0);
    }

    @Override
    public Object getItem(int index)
    {
        // With a non-null list, an index outside 0..size-1 throws from ArrayList.get.
        return (entryList != null ? entryList.get(index) : null);
    }

    @Override
    public long getItemId(int index)
    {
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent)
    {
        FavoriteViewHolder holder = null;
        if (view == null)
        {
            // New row: inflated and tagged with its holder, so recycled views can skip the view
            // lookups.
            view = View.inflate(activity, R.layout.meta_favorite_item, null);
            view.setBackgroundResource(R.drawable.list_selector);

            holder = new FavoriteViewHolder();
            view.setTag(holder);

            holder.imageView = (ImageView) view.findViewById(R.id.imgv);

            // Overrides the layout's cover size with the measured default_cover dimensions.
            ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
            params.height = coverHeight;
            params.width = coverWidth;
            holder.imageView.setLayoutParams(params);

            holder.name = (TextView) view.findViewById(R.id.name);
            holder.author = (TextView) view.findViewById(R.id.author);
            holder.type = (TextView) view.findViewById(R.id.type);

            holder.more = view.findViewById(R.id.more);
        }
        else
        {
            // Reused row: the holder comes from the tag set at inflation. Any other tag leaves the
            // holder null.
            Object tag = view.getTag();
            if (tag == null || !(tag instanceof FavoriteViewHolder))
                tag = null;

            holder = (FavoriteViewHolder) tag;
        }

        // Refreshed on every call, since a recycled holder may belong to another row.
        holder.position     = index;
        holder.absListView  = (AbsListView) parent;

        // Reads entryList directly, which relies on getCount having been non-zero, so the list is
        // non-null.
        NdFavoriteData.Entry entry = entryList.get(index);
        if (entry != null)
        {
            holder.entry        = entry;
            holder.imageUrl     = holder.entry.imageUrl;

            // Without a pullover, the cover view keeps whatever it showed before, while the text
            // fields are still bound.
            if (mDrawablePullover != null)
            {
                // Cache hit: the cover is shown and isDrawableShowed set true. Miss: default_cover
                // is shown and the flag cleared, and bindHolder is called unless the list is in
                // SCROLL_STATE_FLING.
                Drawable drawable = mDrawablePullover.getCachedDrawable(entry.imageUrl);

                if (drawable != null)
                {
                    holder.imageView.setImageDrawable(drawable);
                    holder.isDrawableShowed = true;
                }
                else
                {
                    holder.imageView.setImageResource(R.drawable.default_cover);
                    holder.isDrawableShowed = false;

                    if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING)
                        mDrawablePullover.bindHolder(null, holder);
                }
            }

            holder.name.setText(entry.bookName);
            holder.author.setText(entry.authorName);
            // The entry's cname fills the type field.
            holder.type.setText(entry.cname);

            // Hidden, with its space kept, when actionUrl is null or empty.
            holder.more.setVisibility(TextUtils.isEmpty(entry.actionUrl) ? View.INVISIBLE : View.VISIBLE);
        }

        return view;
    }

	/**
	 * Adds the favorite row's text views, the more indicator and the bound entry to the inherited
	 * ViewHolder fields.
	 */
	public static class FavoriteViewHolder extends ViewHolder {
	    public TextView                 name;
	    public TextView                 author;
	    public TextView                 type;
	
	    public View                     more;
	
	    public NdFavoriteData.Entry     entry;
	
	    public FavoriteViewHolder()
	    {
	    }
	}
}
