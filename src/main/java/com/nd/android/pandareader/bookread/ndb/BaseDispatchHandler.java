/*
 * Acts on the result of a page-loader request for the activity held by a TypefaceListListener.
 * Message 10001 is a failure: it shows a toast unless executeType is nonzero, then hides the
 * waiting indicator. Message 10000 copies the extras and the loader's results into an Intent and
 * routes by content type. Type 1 opens a MagazineReader chapter in place, while types 2 and 3
 * start an online activity. Every message code then reaches the superclass handler.
 */
package com.nd.android.pandareader.bookread.ndb;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookread.ndb.magazinedownload.MagazinePageLoader;
import com.nd.android.pandareader.zone.ndbzone.CartoonOnlineActivity;
import com.nd.android.pandareader.zone.ndbzone.MagazineOnlineActivity;
import com.nd.android.pandareader.zone.ndbzone.MagazineReader;
import com.nd.android.wscc.R;

final class BaseDispatchHandler extends MagazinePageLoader {

	final TypefaceListListener holder;

	public BaseDispatchHandler(final TypefaceListListener holder) {
		this.holder = holder;
	}

	@Override
	public final void handleMessage(final Message msg) {
		Activity act = holder.activity;
		switch (msg.what) {
			case 10001: {
				// executeType defaults to 0 when absent, so only a nonzero value silences this
				// toast; the same test gates content types 2 and 3 and the error toast below.
				if (holder.extras.getInt("executeType", 0) == 0) {
					Toast.makeText(act, R.string.toast_msg_download_index_fail, Toast.LENGTH_SHORT).show();
				}
				// hideWaiting is reached only when the held activity is a BaseActivity.
				if (holder.activity != null && holder.activity instanceof BaseActivity) {
					BaseActivity b = (BaseActivity) holder.activity;
					b.hideWaiting();
				}
				break;
			}
			case 10000: {
				final int magazineType = getContentType();
				Intent intent = new Intent();
				intent.putExtras(holder.extras);
				intent.putExtra("magazineName", getEntityId());
				intent.putExtra("absolutePath", getContentInfoText());
				intent.putExtra("key_primeval_url", getActionUrl());
				intent.putExtra("actualOffset", holder.extras.getInt("actualOffset", 0));
				intent.putExtra("opentype", holder.extras.getInt("opentype", 0));
				// Type 1 ignores executeType. Type 2 with executeType 1 falls to the else branch,
				// and because executeType is nonzero it shows no error toast either.
				if (magazineType == 1) {
					new MagazineReader(holder.activity, intent.getExtras()).loadChapter();
				} else if (magazineType == 2 && holder.extras.getInt("executeType", 0) == 0) {
					intent.setClass(holder.activity.getBaseContext(), CartoonOnlineActivity.class);
					holder.activity.startActivity(intent);
				} else if (magazineType == 3 && holder.extras.getInt("executeType", 0) == 0) {
					intent.setClass(holder.activity.getBaseContext(), MagazineOnlineActivity.class);
					holder.activity.startActivity(intent);
				} else {
					String errorMsg = getErrorMessage();
					if (errorMsg != null && holder.extras.getInt("executeType", 0) == 0) {
						Toast.makeText(act, errorMsg, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
		// Runs after the switch for both codes and for any other code.
		super.handleMessage(msg);
	}
}
