/*
 * Backs a list of order entries (NdLeyinOrderData.Entry) built from text views and a button, with
 * no image loading. Each row shows the order number, resource name, count, status and coin amount,
 * plus a pay button. That button's tag is the row's entry, and its click listener is the one
 * passed to setOnClickListener, so a single listener can serve all rows and read the entry from
 * the clicked view's tag. Call setOnClickListener before rows are bound; rows bound earlier keep
 * the earlier listener until getView binds them again.
 */
package com.nd.android.pandareader.zone.personal.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.nd.android.wscc.R;
import com.nd.netprotocol.NdLeyinOrderData;

import java.util.ArrayList;

public class LeyinOrderAdapter extends SuperAdapter
{
    private Activity                    activity;
    private ArrayList<NdLeyinOrderData.Entry>  entryList;
    /**
     * Shared by every row's pay button. While it is null, the buttons get no click listener.
     */
    private View.OnClickListener        onClickListener;

    public LeyinOrderAdapter(Activity activity)
    {
        this.activity = activity;
    }

    public void setEntryList(ArrayList<NdLeyinOrderData.Entry> entryList)
    {
        // Stored by reference; null makes getCount report zero rows.
        this.entryList = entryList;
    }

    public void setOnClickListener(View.OnClickListener onClickListener)
    {
        this.onClickListener = onClickListener;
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent)
    {
        LeyinOrderViewHolder holder = null;
        if (view == null)
        {
            // New row: inflated and tagged with its holder, so recycled views can reuse the
            // looked-up child views.
            view = View.inflate(activity, R.layout.meta_leyinorder_item, null);
            view.setBackgroundResource(R.drawable.list_selector);

            holder = new LeyinOrderViewHolder();
            view.setTag(holder);

            holder.pay      = (Button) view.findViewById(R.id.order_pay);
            holder.num      = (TextView) view.findViewById(R.id.order_num);
            holder.name     = (TextView) view.findViewById(R.id.order_name);
            holder.count    = (TextView) view.findViewById(R.id.order_count);
            holder.status   = (TextView) view.findViewById(R.id.order_status);
            holder.coin     = (TextView) view.findViewById(R.id.order_coin);

            holder.more     = view.findViewById(R.id.more);
        }
        else
        {
            Object tag = view.getTag();
            // Reused row: the holder comes from the tag. It stays null if the tag is missing or of
            // another type.
            if (tag != null && tag instanceof LeyinOrderViewHolder)
                holder = (LeyinOrderViewHolder) tag;
        }

        // Reassigned on every call, since a recycled holder may carry another row's position.
        holder.position     = index;
        holder.absListView  = (AbsListView) parent;

        // Reads entryList directly, relying on getCount having been non-zero, which requires a
        // non-null list.
        NdLeyinOrderData.Entry entry = entryList.get(index);
        if (entry != null)
        {
            holder.entry        = entry;

            // Tagging the button with the entry lets the shared listener tell which order was
            // clicked.
            holder.pay.setTag(holder.entry);
            holder.pay.setOnClickListener(onClickListener);
            // Pay is INVISIBLE, keeping its space, when ndAction is null or empty.
            holder.pay.setVisibility(TextUtils.isEmpty(entry.ndAction) ? View.INVISIBLE : View.VISIBLE);

            holder.num.setText(entry.orderNumber);
            holder.name.setText(entry.resName);
            // Numbers are shown as decimal strings; for example, orderCount 3 becomes "3" and
            // OrderCoin 120 becomes "120".
            holder.count.setText(Integer.toString(entry.orderCount));
            holder.status.setText(entry.orderStatus);
            holder.coin.setText(Integer.toString(entry.OrderCoin));

            // The more indicator depends on ActionUrl, so it is hidden, with its space kept, when
            // ActionUrl is null or empty.
            holder.more.setVisibility(TextUtils.isEmpty(entry.ActionUrl) ? View.INVISIBLE : View.VISIBLE);
        }

        return view;
    }

	/**
	 * Adds the order row's button, text views, more indicator and bound entry to the inherited
	 * ViewHolder fields.
	 */
	public static class LeyinOrderViewHolder extends ViewHolder {
	    public Button                   pay;
	    public TextView                 num;
	    public TextView                 name;
	    public TextView                 count;
	    public TextView                 status;
	    public TextView                 coin;
	
	    public View                     more;
	
	    public NdLeyinOrderData.Entry   entry;
	
	    public LeyinOrderViewHolder()
	    {
	    }
	}
}
