/*
 * Item click handler for the share history list that opens a menu offering download or
 * cancel-share for the clicked item; ShareItemActionDialogListener acts on the choice.
 */
package com.nd.android.pandareader.shakeshare;

import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.wscc.R;

final class ShareItemActionClickListener implements AdapterView.OnItemClickListener
{

	ShareItemActionClickListener(ShakeShareActivity shakeshareactivity) {
		activity = shakeshareactivity;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int position,
			long id) {
		
		// The item comes from the row view's tag, not from the position; rows without a
		// ShareHistoryItem tag are ignored.
		Object obj = view.getTag();
		if (obj != null && (obj instanceof ShareHistoryItem)) {
			ShareHistoryItem sharehistoryitem = (ShareHistoryItem) obj;
			DialogBuilder dialogbuilder = new DialogBuilder(this.activity);
			dialogbuilder.setTitle(R.string.fileoperationtitle);
			// Item order matters: index 0 is download and index 1 is cancel share, matching the
			// switch in ShareItemActionDialogListener.
			dialogbuilder
					.setItems(new String[] {
							this.activity.getString(R.string.shakeshare_download_label),
							this.activity.getString(R.string.shakeshare_cancel_share_label) },
							new ShareItemActionDialogListener(this,
									sharehistoryitem));

			dialogbuilder.setNegativeButton(R.string.cancel,
					new ShareItemActionCancelListener(this));
			dialogbuilder.show();
		}
	}

	final ShakeShareActivity activity;
}
