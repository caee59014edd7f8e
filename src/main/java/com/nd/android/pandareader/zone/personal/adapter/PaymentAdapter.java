/*
 * Supplies list rows for payment entries. The caller hands the entries in through setEntryList.
 * getView then inflates a new row or reuses a recycled one, keeps its views in a PaymentViewHolder
 * stored as the view's tag, and fills them from the entry at that position.
 */
package com.nd.android.pandareader.zone.personal.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdPaymentData;

import java.util.ArrayList;

public class PaymentAdapter extends SuperAdapter {

	private Activity activity;

	private ArrayList<NdPaymentData.Entry> entryList;

	public PaymentAdapter(Activity activity) {
		super();
		this.activity = activity;
	}

	public void setEntryList(ArrayList<NdPaymentData.Entry> entryList) {
		this.entryList = entryList;
	}

	@Override
	public int getCount() {
		// A null list, as before setEntryList is first called, reports zero rows.
		return entryList != null ? entryList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return entryList != null ? entryList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PaymentViewHolder holder = null;

		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.meta_payment_item, null);
			convertView.setBackgroundResource(R.drawable.list_selector);
			holder = new PaymentViewHolder();

			// The holder is stored as the tag so that a recycled convertView hands it back in the
			// else branch, which skips the findViewById lookups.
			convertView.setTag(holder);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.direction = (TextView) convertView.findViewById(R.id.direction);
			holder.cost = (TextView) convertView.findViewById(R.id.cost);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.more = convertView.findViewById(R.id.more);
		} else {
			Object obj = convertView.getTag();
			if (obj != null && obj instanceof PaymentViewHolder) {
				holder = (PaymentViewHolder) obj;
			}
		}

		// position and absListView are refreshed on every bind, reused rows included, so the
		// holder describes the row it now shows.
		holder.position = position;
		holder.absListView = (AbsListView) parent;
		NdPaymentData.Entry entry = entryList.get(position);
		if (entry != null) {
			holder.entry = entry;
			holder.name.setText(entry.bookName);
			holder.direction.setText(entry.subName);

			// If orderPrice has a fraction, the cast drops it toward zero, so 12.9 is shown as
			// "12".
			int orderPrice = (int) entry.orderPrice;
			holder.cost.setText(Integer.toString(orderPrice));
			holder.time.setText(entry.payTime);

			// INVISIBLE, unlike GONE, keeps the indicator's space in the layout whether or not the
			// entry has an actionUrl.
			holder.more.setVisibility(TextUtils.isEmpty(entry.actionUrl) ? View.INVISIBLE : View.VISIBLE);
		}

		// The cost view goes through SkinManager on every bind, not only when the row is first
		// inflated.
		SkinManager.getInstance().applySkin(holder.cost, false);

		return convertView;
	}

	/**
	 * Adds the row's text views, the more indicator and the last bound entry to the shared
	 * ViewHolder fields.
	 */
	public static class PaymentViewHolder extends ViewHolder {
		public TextView name;
		public TextView direction;
		public TextView cost;
		public TextView time;
		public View more;
	
		public NdPaymentData.Entry entry;
	}
}
