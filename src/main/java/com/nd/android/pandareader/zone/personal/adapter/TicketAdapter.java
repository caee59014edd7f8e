/*
 * Binds month-ticket entries into list rows that show a cover image, a name, a record line and a
 * time. Each cover view is fixed to the default cover bitmap's size. A drawable cached in
 * mDrawablePullover is shown when present; otherwise the default cover is shown, and bindHolder is
 * called when the list is not flinging. The record line is formatted from a string resource with
 * the ticket count, and then each digit in it gets its own skinned red span.
 */
package com.nd.android.pandareader.zone.personal.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdMonthTicketData;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TicketAdapter extends SuperAdapter {

	private Activity activity;

	private ArrayList<NdMonthTicketData.Entry> entryList;

	/**
	 * Pixel size of the default_cover bitmap, read once and applied to every newly inflated cover
	 * view.
	 */
	private int coverWidth;
	private int coverHeight;

	public TicketAdapter(Activity activity) {
		super();
		this.activity = activity;

		BitmapDrawable defaultCover = (BitmapDrawable) activity.getResources().getDrawable(R.drawable.default_cover);
		Bitmap coverBitmap = defaultCover.getBitmap();
		coverWidth = coverBitmap.getWidth();
		coverHeight = coverBitmap.getHeight();
	}

	public void setEntryList(ArrayList<NdMonthTicketData.Entry> entryList) {
		this.entryList = entryList;
	}

	@Override
	public int getCount() {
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

		TicketViewHolder holder = null;

		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.meta_ticket_item, null);
			convertView.setBackgroundResource(R.drawable.list_selector);
			holder = new TicketViewHolder();

			convertView.setTag(holder);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imgv);
			// The XML size is replaced with the default cover's size, so the placeholder and
			// loaded covers share the same box.
			ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
			lp.height = coverHeight;
			lp.width = coverWidth;
			holder.imageView.setLayoutParams(lp);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.record = (TextView) convertView.findViewById(R.id.record);
			holder.time = (TextView) convertView.findViewById(R.id.time);

			holder.more = convertView.findViewById(R.id.more);
		} else {
			Object obj = convertView.getTag();
			if (obj != null && obj instanceof TicketViewHolder) {
				holder = (TicketViewHolder) obj;
			}
		}

		// Refreshed on every bind so that a recycled holder reports its current position and list.
		holder.position = position;
		holder.absListView = (AbsListView) parent;
		NdMonthTicketData.Entry entry = entryList.get(position);
		if (entry != null) {
			holder.entry = entry;

			// resImg serves both as the holder's imageUrl and as the cache key in the lookup
			// below.
			holder.imageUrl = holder.entry.resImg;
			if (mDrawablePullover != null) {
				Drawable drawable = mDrawablePullover.getCachedDrawable(entry.resImg);
				if (drawable != null) {
					holder.imageView.setImageDrawable(drawable);
					holder.isDrawableShowed = true;
				} else {
					// The placeholder first replaces any cover left from a recycled row.
					// isDrawableShowed false records that the real image is still pending.
					holder.imageView.setImageResource(R.drawable.default_cover);
					holder.isDrawableShowed = false;
					// No load is requested during a fling, so the row keeps the placeholder until
					// it is bound again.
					if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
						mDrawablePullover.bindHolder(null, holder);
					}
				}
			}
			holder.name.setText(entry.resName);

			// Color every digit of the record text red
			holder.record.setText(String.format(activity.getResources().getString(R.string.usergrade_ticket_record),
					entry.ticketCount));
			// The formatted text is read back from the view. The "[0-9]" pattern matches one digit
			// at a time, so a count of 15 gives two spans, on "1" and "5". Digits in the
			// resource's own wording are colored as well.
			CharSequence text = holder.record.getText();
			SpannableStringBuilder ss = new SpannableStringBuilder(text);
			Matcher matcher = Pattern.compile("[0-9]").matcher(text);
			while (matcher.find()) {
				int start = matcher.start();
				int end = matcher.end();
				// A fresh span is needed per digit, because setting the same span object again
				// only moves its range. Each one passes through SkinManager before it is attached.
				final ForegroundColorSpan colorSpan = new ForegroundColorSpan(activity.getResources().getColor(
						R.color.common_red));
				SkinManager.getInstance().applySpanSkin(colorSpan);
				// EXCLUSIVE_EXCLUSIVE stops the span from growing over text inserted at either
				// edge.
				ss.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			holder.record.setText(ss);

			holder.time.setText(entry.addTime);

			// INVISIBLE keeps the indicator's space when the entry has no actionUrl.
			holder.more.setVisibility(TextUtils.isEmpty(entry.actionUrl) ? View.INVISIBLE : View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Adds the name, record and time views, the more indicator and the last bound entry to the
	 * shared ViewHolder fields.
	 */
	public static class TicketViewHolder extends ViewHolder {
		public TextView name;
		public TextView record;
		public TextView time;
		public View more;
	
		public NdMonthTicketData.Entry entry;
	}
}
