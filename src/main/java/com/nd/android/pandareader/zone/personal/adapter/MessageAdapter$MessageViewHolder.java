package com.nd.android.pandareader.zone.personal.adapter;

import android.view.View;
import android.widget.TextView;

import com.nd.netprotocol.NdMessageData$Entry;

/**
 * Holder for a message row. num shows the unread count and is hidden when that count is zero.
 */
public class MessageAdapter$MessageViewHolder extends ViewHolder
{
    public TextView                 name;
    public TextView                 time;
    public TextView                 content;
    public TextView                 num;

    public View                     more;

    public NdMessageData$Entry      entry;

    public MessageAdapter$MessageViewHolder()
    {
    }
}
