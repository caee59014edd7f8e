/*
 * Item click handler for the other-shares list: for a position within otherItems it shows a
 * download prompt naming the book, confirmed through ShareListDownloadConfirmListener and
 * dismissed through DismissClickListener.
 */
package com.nd.android.pandareader.shakeshare;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.wscc.R;

final class ShareListItemClickListener implements AdapterView.OnItemClickListener
{

	ShareListItemClickListener(ShakeShareActivity shakeshareactivity) {
		
		activity = shakeshareactivity;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int position,
			long id) {
		// Positions outside otherItems are ignored; with 10 items only positions 0 to 9 open the
		// prompt.
		if (position >= 0 && position < activity.otherItems.size()) {
			ShareItem shareitem = activity.otherItems
					.get(position);
			String name = shareitem.getName();
			String message = activity.getString(R.string.shakeshare_download_hint, new Object[] {
					name });
			DialogBuilder dialogbuilder = new DialogBuilder(
					activity);
			dialogbuilder.setTitle(R.string.hite_humoral);
			// The message is placed in a TextView inside a ScrollView so a long hint can scroll
			// within the dialog.
			ScrollView scrollview = new ScrollView(activity);
			TextView textview = new TextView(activity);
			textview.setTextColor(activity.getResources()
					.getColor(R.color.common_black));
			textview.setTextSize(20F);
			textview.setPadding(10, 10, 10, 10);
			textview.setText(message);
			textview.setScrollContainer(true);
			scrollview.addView(textview);
			dialogbuilder.setView(scrollview);

			// Only the position is passed on; the confirm listener looks the book up again in
			// otherItems.
			dialogbuilder.setPositiveButton(R.string.common_btn_confirm,
					new ShareListDownloadConfirmListener(this, position));

			dialogbuilder.setNegativeButton(R.string.cancel, new DismissClickListener(this));
			dialogbuilder.show();
		}
	
	}

	final ShakeShareActivity activity;
}
