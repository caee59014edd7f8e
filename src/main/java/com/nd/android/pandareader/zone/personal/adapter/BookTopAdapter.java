/*
 * Backs a list of ranking entries (NdBookTopData.Entry), with setEntryList supplying the rows and
 * getView building or reusing each row view and binding a cover, a hero-level icon, a name and two
 * counts. Images come from the mDrawablePullover inherited from SuperAdapter. A cached drawable is
 * shown at once. On a miss, a request goes out unless the inherited scrollState says the list is
 * flinging. Cover boxes take the pixel size of the default_cover bitmap, measured once in the
 * constructor, so real covers and the placeholder fill the same area.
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
import com.nd.netprotocol.NdBookTopData;

import java.util.ArrayList;

public class BookTopAdapter extends SuperAdapter
{
    private Activity                  activity;
    private ArrayList<NdBookTopData.Entry> entryList;
    /**
     * Pixel size of the default_cover bitmap. Every newly inflated row's cover ImageView is forced
     * to this width and height.
     */
    private int                       coverWidth;
    private int                       coverHeight;

    public BookTopAdapter(Activity activity)
    {
        this.activity = activity;

        // Assumes default_cover decodes to a BitmapDrawable; any other drawable type makes this
        // cast throw ClassCastException.
        BitmapDrawable coverDrawable = (BitmapDrawable) activity.getResources().getDrawable(R.drawable.default_cover);
        Bitmap coverBitmap           = coverDrawable.getBitmap();
        coverWidth                   = coverBitmap.getWidth();
        coverHeight                  = coverBitmap.getHeight();
    }

    /**
     * Keeps the reference as given, without copying. A null list makes getCount report zero rows.
     */
    public void setEntryList(ArrayList<NdBookTopData.Entry> entryList)
    {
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
        // The row position serves as the id.
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent)
    {
        BookTopViewHolder holder = null;
        if (view == null)
        {
            // New row: it is inflated without a parent, and the holder is stored as the view's tag
            // so later calls with this recycled view skip the findViewById lookups.
            view = View.inflate(activity, R.layout.meta_book_top_item, null);
            view.setBackgroundResource(R.drawable.list_selector);

            holder = new BookTopViewHolder();
            view.setTag(holder);

            holder.imageView = (ImageView) view.findViewById(R.id.imgv);
            // Replaces the layout's cover size with the default_cover dimensions captured in the
            // constructor.
            ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
            params.height = coverHeight;
            params.width  = coverWidth;
            holder.imageView.setLayoutParams(params);

            holder.pointlevel = (ImageView) view.findViewById(R.id.point_level);
            holder.name       = (TextView) view.findViewById(R.id.name);
            holder.point      = (TextView) view.findViewById(R.id.point);
            holder.rank       = (TextView) view.findViewById(R.id.rank);
            holder.more       = view.findViewById(R.id.more);
        }
        else
        {
            Object tag = view.getTag();
            if (tag == null || !(tag instanceof BookTopViewHolder))
                tag = null;

            holder = (BookTopViewHolder) tag;
        }

        // Set on every call, because a recycled holder may still carry another row's position and
        // list.
        holder.position     = index;
        holder.absListView  = (AbsListView) parent;

        // Reads entryList directly, so this relies on getCount having been non-zero, which happens
        // only with a non-null list.
        NdBookTopData.Entry entry = entryList.get(index);
        if (entry != null)
        {
            holder.entry        = entry;
            // The cover URL is recorded on the holder before bindHolder below receives it.
            holder.imageUrl     = holder.entry.resImgUrl;

            if (mDrawablePullover != null)
            {
                // Cache hit: the cover is shown and isDrawableShowed set true. Miss: default_cover
                // is shown, the flag is cleared, and the holder goes to bindHolder except in
                // SCROLL_STATE_FLING.
                Drawable drawable = mDrawablePullover.getCachedDrawable(entry.resImgUrl);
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

                // The hero-level icon follows the same cache-first rule. On a miss it calls
                // displayImage with the list, row index, target view and readerHeroUrl, and it
                // does not reset the icon the view already shows.
                Drawable pointLevel = mDrawablePullover.getCachedDrawable(entry.readerHeroUrl);
                if (pointLevel != null)
                {
                    holder.pointlevel.setImageDrawable(pointLevel);
                    holder.isPointLevelShowed = true;
                }
                else
                {
                    holder.isPointLevelShowed = false;
                    if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING)
                        mDrawablePullover.displayImage((AbsListView) parent, index, holder.pointlevel, entry.readerHeroUrl);
                }
            }

            holder.name.setText(entry.resName);
            // Counts are shown as plain decimal strings; for example, readerHeroCount 1520 becomes
            // "1520".
            holder.point.setText(Integer.toString(entry.readerHeroCount));
            holder.rank.setText(Integer.toString(entry.scoreLeave));

            // When actionUrl is null or empty, the more indicator becomes INVISIBLE rather than
            // GONE, so the row keeps its space.
            holder.more.setVisibility(TextUtils.isEmpty(entry.actionUrl) ? View.INVISIBLE : View.VISIBLE);
        }

        return view;
    }

	/**
	 * Adds the ranking row's extra views and the bound entry to the inherited ViewHolder fields
	 * such as imageView, imageUrl and position.
	 */
	public static class BookTopViewHolder extends ViewHolder {
	    public ImageView                pointlevel;
	    /**
	     * True only when the last bind found the hero-level icon in the cache.
	     */
	    public boolean                  isPointLevelShowed;
	
	    public TextView                 name;
	    public TextView                 point;
	    public TextView                 rank;
	
	    public View                     more;
	
	    public NdBookTopData.Entry      entry;
	
	    public BookTopViewHolder()
	    {
	    }
	}
}
