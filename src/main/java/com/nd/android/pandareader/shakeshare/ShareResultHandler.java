/*
 * Handler that reacts to the result of a cancel-share request. Messages 0, 1 and 2 each first hide
 * the waiting indicator if it is showing; other codes go to the default Handler.
 */
package com.nd.android.pandareader.shakeshare;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.wscc.R;

final class ShareResultHandler extends Handler
{
	ShareResultHandler(ShakeShareActivity shakeshareactivity) {
		activity = shakeshareactivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			super.handleMessage(msg);
			return;

		case 1:
			if (this.activity.isWaiting())
				this.activity.hideWaiting();

			// Code 1 resets sharePage before calling loadSharePage, so later scroll paging
			// continues from page 2.
			this.activity.sharePage = 1;
			this.activity.loadSharePage(this.activity.sharePage, true, false, -1, true);
			break;

		// Code 2 only hides the waiting indicator and shows nothing to the user.
		case 2:
			if (this.activity.isWaiting())
				this.activity.hideWaiting();

			break;

		case 0:
			if (this.activity.isWaiting())
				this.activity.hideWaiting();

			// Code 0 expects msg.obj to be a Bundle carrying the error text under cancel_errmsg;
			// the text is shown in a scrollable dialog.
			Bundle bundle = (Bundle) msg.obj;
			String errorMessage = bundle.getString("cancel_errmsg");
			DialogBuilder dialogbuilder = new DialogBuilder(this.activity);
			dialogbuilder.setTitle(R.string.hite_humoral);
			ScrollView scrollview = new ScrollView(this.activity);
			TextView textview = new TextView(this.activity);
			textview.setTextColor(this.activity.getResources().getColor(
					R.color.common_black));
			textview.setTextSize(20F);
			textview.setPadding(10, 10, 10, 10);
			textview.setText(errorMessage);
			textview.setScrollContainer(true);
			scrollview.addView(textview);
			dialogbuilder.setView(scrollview);
			dialogbuilder.setPositiveButton(R.string.common_btn_confirm, new ShareResultDialogListener(this));
			dialogbuilder.show();
			break;
		}
	}

	final ShakeShareActivity activity;
}
