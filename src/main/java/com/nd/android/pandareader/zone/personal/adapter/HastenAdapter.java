/*
 * Backs a list of update-urge entries (NdUrgeUpdateData.Entry), showing a cover, resource name,
 * add time and content on each row. setEntryList supplies the rows. getView inflates or reuses a
 * row view, keeps a HastenViewHolder in its tag, and binds the entry at the given index. The cover
 * comes from the inherited mDrawablePullover cache when available. Otherwise default_cover stays
 * and, unless the inherited scrollState is a fling, the holder is handed to bindHolder. Cover
 * boxes take the default_cover bitmap's pixel size, measured once at construction.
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
import com.nd.netprotocol.NdUrgeUpdateData;

import java.util.ArrayList;

public class HastenAdapter extends SuperAdapter
{
    private Activity                    activity;
    private ArrayList<NdUrgeUpdateData.Entry>  entryList;

    /**
     * Size of the default_cover bitmap, applied to each inflated row's cover ImageView so that
     * placeholders and loaded covers match.
     */
    private int                         coverWidth;
    private int                         coverHeight;

    public HastenAdapter(Activity activity)
    {
        this.activity           = activity;

        // Assumes default_cover is a bitmap resource; the cast throws otherwise.
        BitmapDrawable coverDrawable    = (BitmapDrawable) activity.getResources().getDrawable(R.drawable.default_cover);
        Bitmap coverBitmap              = coverDrawable.getBitmap();
        coverWidth                      = coverBitmap.getWidth();
        coverHeight                     = coverBitmap.getHeight();
    }

    public void setEntryList(ArrayList<NdUrgeUpdateData.Entry> entryList)
    {
        // Kept by reference; null makes getCount report zero rows.
        this.entryList      = entryList;
    }

    @Override
    public int getCount()
    {
        return (entryList != null ? entryList.size() : 0);
    }

    @Override
    public Object getItem(int index)
    {
        // With a non-null list, an out-of-range index throws from ArrayList.get.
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
        HastenViewHolder holder = null;
        if (view == null)
        {
            // New row: inflated without a parent and tagged with its holder, so recycled views
            // skip the findViewById calls.
            view = View.inflate(activity, R.layout.meta_hasten_item, null);
            view.setBackgroundResource(R.drawable.list_selector);

            holder = new HastenViewHolder();
            view.setTag(holder);

            holder.imageView = (ImageView) view.findViewById(R.id.imgv);

            // Forces the cover slot to the default_cover size captured in the constructor.
            ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
            params.height       = coverHeight;
            params.width        = coverWidth;
            holder.imageView.setLayoutParams(params);

            holder.name         = (TextView) view.findViewById(R.id.name);
            holder.time         = (TextView) view.findViewById(R.id.time);
            holder.content      = (TextView) view.findViewById(R.id.content);

            holder.more         = view.findViewById(R.id.more);
        }
        else
        {
            // Reused row: the holder is read back from the tag. A tag of any other type gives a
            // null holder.
            Object tag = view.getTag();
            if (tag == null || !(tag instanceof HastenViewHolder))
                tag = null;

            holder = (HastenViewHolder) tag;
        }

        // Always reassigned, because a recycled holder may still point at another row.
        holder.position     = index;
        holder.absListView  = (AbsListView) parent;

        // Reads entryList directly, relying on getCount having returned a positive count from a
        // non-null list.
        NdUrgeUpdateData.Entry entry = entryList.get(index);
        if (entry != null)
        {
            holder.entry        = entry;
            // The holder records resImg as its image URL before any bindHolder call.
            holder.imageUrl     = holder.entry.resImg;

            if (mDrawablePullover != null)
            {
                // Cache hit: the cover is shown and isDrawableShowed is true. Miss: default_cover
                // is shown, the flag is false, and bindHolder runs only when the list is not in
                // SCROLL_STATE_FLING.
                Drawable drawable = mDrawablePullover.getCachedDrawable(entry.resImg);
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

            holder.name.setText(entry.resName);
            // addTime is shown exactly as the entry holds it, with no formatting.
            holder.time.setText(entry.addTime);
            holder.content.setText(entry.content);
            // The more indicator is INVISIBLE, keeping its space, when actionUrl is null or empty.
            holder.more.setVisibility(TextUtils.isEmpty(entry.actionUrl) ? View.INVISIBLE : View.VISIBLE);
        }

        return view;
    }

	/**
	 * Adds the urge row's text views, the more indicator and the bound entry to the inherited
	 * ViewHolder fields.
	 */
	public static class HastenViewHolder extends ViewHolder {
	    public TextView                 name;
	    public TextView                 time;
	    public TextView                 content;
	
	    public View                     more;
	
	    public NdUrgeUpdateData.Entry   entry;
	
	    public HastenViewHolder()
	    {
	    }
	}
}
