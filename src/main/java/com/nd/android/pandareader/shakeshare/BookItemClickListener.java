/*
 * Shows a confirmation dialog when a row of the activity's share list is tapped, with the tapped
 * book's name inside a scrollable message. Confirming hands the row index to
 * DownloadClickListener, and cancelling goes to CancelClickListener.
 */
package com.nd.android.pandareader.shakeshare;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.wscc.R;

final class BookItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final ShakeShareObtainedActivity activity;

	BookItemClickListener(ShakeShareObtainedActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterview, View view, int index,
			long id) {
		// Positions outside shareItems are ignored, so a tap on a row the list no longer holds
		// opens no dialog.
		if ((index < 0) || (index >= this.activity.shareItems.size())) {
			return;
		}
		ShareItem shareItem = this.activity.shareItems.get(index);
		String bookTitle = shareItem.getName();
		DialogBuilder dialog = new DialogBuilder(this.activity);
		dialog.setTitle(R.string.hite_humoral);
		// Wrapping the message in a ScrollView lets text taller than the dialog be scrolled.
		ScrollView scroller = new ScrollView(this.activity.getBaseContext());
		TextView message = new TextView(this.activity.getBaseContext());
		message.setTextColor(this.activity.getResources().getColor(
				R.color.common_black));
		message.setTextSize(20.0f);
		message.setPadding(10, 10, 10, 10);
		message.setText(this.activity.getString(R.string.shakeshare_download_hint,
				new Object[] { bookTitle }));
		message.setScrollContainer(true);
		scroller.addView(message);
		dialog.setView(scroller);
		// Only the index is passed, and the item is looked up again when the button is pressed.
		dialog.setPositiveButton(R.string.common_btn_confirm,
				new DownloadClickListener(this, index));
		dialog.setNegativeButton(R.string.cancel, new CancelClickListener(this));
		dialog.show();
	}
}
