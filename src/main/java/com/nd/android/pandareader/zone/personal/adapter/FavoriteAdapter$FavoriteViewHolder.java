package com.nd.android.pandareader.zone.personal.adapter;

import android.view.View;
import android.widget.TextView;

import com.nd.netprotocol.NdFavoriteData$Entry;

/**
 * Holder for a favorites row. The entry is kept so click handling can reach the bound data.
 */
public class FavoriteAdapter$FavoriteViewHolder extends ViewHolder
{
    public TextView                 name;
    public TextView                 author;
    public TextView                 type;

    public View                     more;

    public NdFavoriteData$Entry     entry;

    public FavoriteAdapter$FavoriteViewHolder()
    {
    }
}
