/*
 * Message handler for BookMarkAddDiaActivity: message code 1000 moves focus to the button
 * btnBM_Add, and every other code goes to the default Handler handling.
 */
package com.nd.android.pandareader.favorite;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.nd.android.wscc.R;

final class BookMarkAddHandler extends Handler {
	private final BookMarkAddDiaActivity activity;

	BookMarkAddHandler(BookMarkAddDiaActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 1000:
				Button btnOk = (Button)activity.findViewById(R.id.btnBM_Add);
				if (btnOk != null) {
					btnOk.requestFocus();
					// requestFocusFromTouch is called as well so the button takes focus even while
					// the screen is in touch mode; a missing button is skipped.
					btnOk.requestFocusFromTouch();
				}
				break;
			default:
				super.handleMessage(msg);
				break;
		}
	}
}
