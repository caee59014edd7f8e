/*
 * Closes a MagazineDispatchActivity once its page-loader request completes. On 10001 it shows a
 * download-failure toast. On 10000 it copies the activity's intent, adds the loader's entity id,
 * content text and action URL, and starts the activity for content type 1, 2 or 3. Any other type
 * shows the loader's error message as a toast if there is one. Both codes dismiss the loading
 * dialog and finish the activity.
 */
package com.nd.android.pandareader.bookread.ndb;

import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import com.nd.android.pandareader.bookread.ndb.magazinedownload.MagazinePageLoader;
import com.nd.android.pandareader.zone.ndbzone.CartoonOnlineActivity;
import com.nd.android.pandareader.zone.ndbzone.MagazineOnlineActivity;
import com.nd.android.pandareader.zone.ndbzone.NdbType1OnlineActivity;
import com.nd.android.wscc.R;

final class MagazineDispatchActivityHandler extends MagazinePageLoader {

	final MagazineDispatchActivity activity;

	public MagazineDispatchActivityHandler(final MagazineDispatchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		MagazineDispatchActivity act = this.activity;
		switch (msg.what) {
			case 10001: {
				Toast.makeText(act, R.string.toast_msg_download_index_fail, Toast.LENGTH_SHORT).show();
				this.activity.loadingDialog.dismiss();
				this.activity.finish();
				break;
			}
			case 10000: {
				final int magazineType = getContentType();
				// Copying the incoming intent keeps all its extras; actualOffset and opentype are
				// then written back with 0 as the default when absent.
				final Intent intent = new Intent(this.activity.getIntent());
				intent.putExtra("magazineName", getEntityId());
				intent.putExtra("absolutePath", getContentInfoText());
				intent.putExtra("key_primeval_url", getActionUrl());
				intent.putExtra("actualOffset", this.activity.getIntent().getIntExtra("actualOffset", 0));
				intent.putExtra("opentype", this.activity.getIntent().getIntExtra("opentype", 0));
				if (magazineType == 1) {
					intent.setClass(this.activity.getBaseContext(), NdbType1OnlineActivity.class);
					this.activity.startActivity(intent);
				} else if (magazineType == 2) {
					intent.setClass(this.activity.getBaseContext(), CartoonOnlineActivity.class);
					this.activity.startActivity(intent);
				} else if (magazineType == 3) {
					intent.setClass(this.activity.getBaseContext(), MagazineOnlineActivity.class);
					this.activity.startActivity(intent);
				} else {
					String errorMsg = getErrorMessage();
					if (errorMsg != null) {
						Toast.makeText(act, errorMsg, Toast.LENGTH_SHORT).show();
					}
				}
				// Runs for every content type, including the error case, so after 10000 the
				// dispatch activity always closes.
				this.activity.loadingDialog.dismiss();
				this.activity.finish();
			}
		}
		// Reached for any message code, including codes the switch ignores.
		super.handleMessage(msg);
	}
}
