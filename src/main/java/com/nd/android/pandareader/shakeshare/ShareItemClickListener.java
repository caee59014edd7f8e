/*
 * Item click handler for the random books list: it shows a download prompt naming the clicked
 * book, and the confirm button passes the same position on to ShareItemDownloadConfirmListener.
 */
package com.nd.android.pandareader.shakeshare;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.wscc.R;

final class ShareItemClickListener implements AdapterView.OnItemClickListener
{

	ShareItemClickListener(ShakeShareActivity shakeshareactivity) {
		activity = shakeshareactivity;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int position,
			long id) {
		
		// Positions outside 0 to size minus one are ignored; with 5 books, position 5 shows
		// nothing.
		if (position >= 0 && position < this.activity.randomBooks.size()) {
			ShareItem shareitem = this.activity.randomBooks
					.get(position);
			String name = shareitem.getName();
			String message = this.activity.getString(R.string.shakeshare_download_hint, new Object[] { name });
			DialogBuilder dialogbuilder = new DialogBuilder(this.activity);
			dialogbuilder.setTitle(R.string.hite_humoral);
			ScrollView scrollview = new ScrollView(this.activity);
			TextView textview = new TextView(this.activity);
			textview.setTextColor(this.activity.getResources().getColor(
					R.color.common_black));
			textview.setTextSize(20F);
			textview.setPadding(10, 10, 10, 10);
			textview.setText(message);
			textview.setScrollContainer(true);
			scrollview.addView(textview);
			
			dialogbuilder.setView(scrollview);
			// Only the position is stored, so the confirm listener reads randomBooks again on
			// click, and the list must still hold a book at that index then.
			dialogbuilder.setPositiveButton(R.string.common_btn_confirm,
					new ShareItemDownloadConfirmListener(this, position));

			dialogbuilder.setNegativeButton(R.string.cancel, new ShareItemCancelListener(this));
			dialogbuilder.show();
		}
	}

	final ShakeShareActivity activity;
}
