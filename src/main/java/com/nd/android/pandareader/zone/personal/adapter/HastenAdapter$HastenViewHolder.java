package com.nd.android.pandareader.zone.personal.adapter;

import android.view.View;
import android.widget.TextView;

import com.nd.netprotocol.NdUrgeUpdateData$Entry;

/**
 * Holder for an update-request row, holding the bound entry next to its text views.
 */
public class HastenAdapter$HastenViewHolder extends ViewHolder
{
    public TextView                 name;
    public TextView                 time;
    public TextView                 content;

    public View                     more;

    public NdUrgeUpdateData$Entry   entry;

    public HastenAdapter$HastenViewHolder()
    {
    }
}
