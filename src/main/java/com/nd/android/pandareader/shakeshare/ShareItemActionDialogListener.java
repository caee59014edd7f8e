/*
 * Acts on the choice made in a share history item's action menu. Either choice first closes the
 * menu, then opens a confirmation dialog whose message sits in a scrollable text view. Download
 * names the item and confirms through ShareDownloadConfirmListener, while cancel share confirms
 * through ShareDeleteConfirmListener. Cancel in either dialog only dismisses it.
 */
package com.nd.android.pandareader.shakeshare;

import android.content.DialogInterface;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.wscc.R;

final class ShareItemActionDialogListener
	implements android.content.DialogInterface.OnClickListener
{

	ShareItemActionDialogListener(ShareItemActionClickListener shareitemactionclicklistener, ShareHistoryItem sharehistoryitem) {
		
		owner = shareitemactionclicklistener;
		item = sharehistoryitem;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// which is the index in the items array: 0 for download, 1 for cancel share; any other
		// value does nothing.
		switch (which) {
		case 0:
			// Closing the menu first leaves only the confirmation dialog on screen.
			dialog.dismiss();

			String name = item.getName();
			// The item name fills the placeholder in the download hint string.
			String message = owner.activity.getString(R.string.shakeshare_download_hint, new Object[] {
					name });
			DialogBuilder dialogbuilder = new DialogBuilder(owner.activity);
			dialogbuilder.setTitle(R.string.hite_humoral);
			// Wrapping the TextView in a ScrollView lets a long message scroll inside the dialog.
			ScrollView scrollview = new ScrollView(owner.activity);
			TextView textview = new TextView(owner.activity);
			textview.setTextColor(owner.activity.getResources().getColor(
					R.color.common_black));
			textview.setTextSize(20F);
			textview.setPadding(10, 10, 10, 10);
			textview.setText(message);
			textview.setScrollContainer(true);
			scrollview.addView(textview);
			dialogbuilder.setView(scrollview);

			// The confirm button gets this listener as owner together with the item, so the
			// download uses the name and URL of the item chosen here.
			dialogbuilder.setPositiveButton(R.string.common_btn_confirm,
					new ShareDownloadConfirmListener(this, item));

			dialogbuilder.setNegativeButton(R.string.cancel, new ShareDialogDismissListener(this));
			
			dialogbuilder.show();
			break;

		case 1:
			dialog.dismiss();
			DialogBuilder dialogbuilder1 = new DialogBuilder(owner.activity);
			dialogbuilder1.setTitle(R.string.hite_humoral);
			ScrollView scrollview1 = new ScrollView(owner.activity);
			TextView textview1 = new TextView(owner.activity);
			textview1.setTextColor(owner.activity.getResources().getColor(
					R.color.common_black));
			textview1.setTextSize(20F);
			textview1.setPadding(10, 10, 10, 10);
			textview1
					.setText(owner.activity.getString(R.string.shakeshare_delete_hint));
			textview1.setScrollContainer(true);
			scrollview1.addView(textview1);
			dialogbuilder1.setView(scrollview1);
			// The confirm listener passes the item's id to the activity's requestWithWaiting,
			// which performs the cancel-share request.
			dialogbuilder1.setPositiveButton(R.string.common_btn_confirm,
					new ShareDeleteConfirmListener(this, item));

			dialogbuilder1.setNegativeButton(R.string.cancel, new ShareDeleteCancelListener(this));
			
			dialogbuilder1.show();
			break;
		}
	}

	final ShareItemActionClickListener owner;
	private final ShareHistoryItem item;
}
