package com.nd.android.pandareader.zone.personal.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.netprotocol.NdBookTopData$Entry;

/**
 * Holder for a ranking row. The base ViewHolder carries the cover image, its URL, the position and
 * the list used by the image loader.
 */
public class BookTopAdapter$BookTopViewHolder extends ViewHolder
{
    public ImageView                pointlevel;
    /**
     * Tells whether the point-level icon currently shows the loaded image, and not a leftover or
     * empty one.
     */
    public boolean                  isPointLevelShowed;

    public TextView                 name;
    public TextView                 point;
    public TextView                 rank;

    public View                     more;

    public NdBookTopData$Entry      entry;

    public BookTopAdapter$BookTopViewHolder()
    {
    }
}
