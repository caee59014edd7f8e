package com.nd.android.pandareader.zone.personal.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nd.netprotocol.NdLeyinOrderData$Entry;

/**
 * Holder for an order row. The pay button's tag holds the same entry as the entry field.
 */
public class LeyinOrderAdapter$LeyinOrderViewHolder extends ViewHolder
{
    public Button                   pay;
    public TextView                 num;
    public TextView                 name;
    public TextView                 count;
    public TextView                 status;
    public TextView                 coin;

    public View                     more;

    public NdLeyinOrderData$Entry   entry;

    public LeyinOrderAdapter$LeyinOrderViewHolder()
    {
    }
}
