/*
 * Binds template-2 entries into list rows that show a cover image and up to six text fields. The
 * constructor reads the size of the default cover bitmap once, and each new row's image view is
 * fixed to that size. On each bind, getView shows a drawable cached in mDrawablePullover when
 * there is one. Otherwise it shows the default cover and, unless the list is flinging, passes the
 * holder to bindHolder. Empty text fields and two grouping panels are hidden or collapsed. Covers
 * are handled only after setDrawablePullover has been called.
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
import com.nd.netprotocol.NdTempl2Data;

import java.util.ArrayList;

public class Templ2Adapter extends SuperAdapter {

	private Activity activity;

	private ArrayList<NdTempl2Data.Entry> entryList;

	/**
	 * Pixel size of the default_cover bitmap, applied to every newly inflated cover view.
	 */
	private int coverWidth;
	private int coverHeight;

	public Templ2Adapter(Activity activity) {
		super();
		this.activity = activity;

		// The resource must be a BitmapDrawable, or this cast throws ClassCastException during
		// construction.
		BitmapDrawable defaultCover = (BitmapDrawable) activity.getResources().getDrawable(R.drawable.default_cover);
		Bitmap coverBitmap = defaultCover.getBitmap();
		coverWidth = coverBitmap.getWidth();
		coverHeight = coverBitmap.getHeight();
	}

	public void setEntryList(ArrayList<NdTempl2Data.Entry> entryList) {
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

		Templ2ViewHolder holder = null;

		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.meta_templ_2_item, null);
			convertView.setBackgroundResource(R.drawable.list_selector);
			holder = new Templ2ViewHolder();

			convertView.setTag(holder);
			holder.imageView = (ImageView) convertView.findViewById(R.id.img_item);
			// Overwriting the inflated layout params fixes the cover box to the default cover's
			// size, whatever the XML declares.
			ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
			lp.height = coverHeight;
			lp.width = coverWidth;
			holder.imageView.setLayoutParams(lp);
			holder.ctt_1 = (TextView) convertView.findViewById(R.id.ctt_1);
			holder.ctt_2 = (TextView) convertView.findViewById(R.id.ctt_2);
			holder.ctt_3 = (TextView) convertView.findViewById(R.id.ctt_3);
			holder.ctt_4 = (TextView) convertView.findViewById(R.id.ctt_4);
			holder.ctt_5 = (TextView) convertView.findViewById(R.id.ctt_5);
			holder.ctt_6 = (TextView) convertView.findViewById(R.id.ctt_6);

			holder.more = convertView.findViewById(R.id.more);
		} else {
			Object obj = convertView.getTag();
			if (obj != null && obj instanceof Templ2ViewHolder) {
				holder = (Templ2ViewHolder) obj;
			}
		}

		holder.position = position;
		holder.absListView = (AbsListView) parent;
		NdTempl2Data.Entry entry = entryList.get(position);
		if (entry != null) {
			holder.entry = entry;

			// Recorded before the cache lookup, so a holder passed to bindHolder carries this
			// entry's URL.
			holder.imageUrl = holder.entry.imageUrl;
			// With no ImageLoader set, the image view is not touched, so a recycled row keeps the
			// cover it showed before.
			if (mDrawablePullover != null) {
				Drawable drawable = mDrawablePullover.getCachedDrawable(entry.imageUrl);
				if (drawable != null) {
					holder.imageView.setImageDrawable(drawable);
					holder.isDrawableShowed = true;
				} else {
					// The placeholder replaces any cover left over from a recycled row, and
					// isDrawableShowed false marks the real image as not yet shown.
					holder.imageView.setImageResource(R.drawable.default_cover);
					holder.isDrawableShowed = false;
					// While flinging, no load is requested and the row stays on the placeholder
					// until a later bind.
					if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
						mDrawablePullover.bindHolder(null, holder);
					}
				}
			}
			holder.ctt_1.setText(entry.ctt_1);
			holder.ctt_2.setText(entry.ctt_2);
			holder.ctt_3.setText(entry.ctt_3);
			holder.ctt_4.setText(entry.ctt_4);
			holder.ctt_5.setText(entry.ctt_5);
			holder.ctt_6.setText(entry.ctt_6);

			// Empty ctt_1, ctt_3 and ctt_4 become INVISIBLE and keep their space, while empty
			// ctt_2, ctt_5 and ctt_6 collapse with GONE.
			holder.ctt_1.setVisibility(TextUtils.isEmpty(entry.ctt_1) ? View.INVISIBLE : View.VISIBLE);
			holder.ctt_2.setVisibility(TextUtils.isEmpty(entry.ctt_2) ? View.GONE : View.VISIBLE);
			holder.ctt_3.setVisibility(TextUtils.isEmpty(entry.ctt_3) ? View.INVISIBLE : View.VISIBLE);
			holder.ctt_4.setVisibility(TextUtils.isEmpty(entry.ctt_4) ? View.INVISIBLE : View.VISIBLE);
			holder.ctt_5.setVisibility(TextUtils.isEmpty(entry.ctt_5) ? View.GONE : View.VISIBLE);
			holder.ctt_6.setVisibility(TextUtils.isEmpty(entry.ctt_6) ? View.GONE : View.VISIBLE);

			holder.more.setVisibility(TextUtils.isEmpty(entry.actionUrl) ? View.INVISIBLE : View.VISIBLE);

			// panel45 is hidden, but keeps its space, only when both ctt_4 and ctt_5 are empty.
			// With ctt_4 empty and ctt_5 "x", it stays visible.
			if (TextUtils.isEmpty(entry.ctt_4) && TextUtils.isEmpty(entry.ctt_5)) {
				convertView.findViewById(R.id.panel45).setVisibility(View.INVISIBLE);
			} else {
				convertView.findViewById(R.id.panel45).setVisibility(View.VISIBLE);
			}

			// panel456 collapses only when ctt_4, ctt_5 and ctt_6 are all empty, so a non-empty
			// ctt_6 alone keeps it shown.
			if (TextUtils.isEmpty(entry.ctt_4) && TextUtils.isEmpty(entry.ctt_5) && TextUtils.isEmpty(entry.ctt_6)) {
				convertView.findViewById(R.id.panel456).setVisibility(View.GONE);
			} else {
				convertView.findViewById(R.id.panel456).setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	/**
	 * Adds the six text views, the more indicator and the last bound entry to the shared
	 * ViewHolder fields.
	 */
	public static class Templ2ViewHolder extends ViewHolder {
		public TextView ctt_1;
		public TextView ctt_2;
		public TextView ctt_3;
		public TextView ctt_4;
		public TextView ctt_5;
		public TextView ctt_6;
	
		public View more;
	
		public NdTempl2Data.Entry entry;
	}
}
