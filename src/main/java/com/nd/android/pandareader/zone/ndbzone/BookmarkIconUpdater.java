/*
 * Callback for a bookmark action: on success it switches the bookmark button to its selected image
 * and has the activity show the selected state. Failure only runs the base callback.
 */
package com.nd.android.pandareader.zone.ndbzone;

import android.widget.ImageButton;

import com.nd.android.pandareaderlib.parser.ndb.Callback;
import com.nd.android.wscc.R;

final class BookmarkIconUpdater extends Callback {
	final MagazineOnlineActivity activity;

	BookmarkIconUpdater(MagazineOnlineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(Object result) {
		((ImageButton) this.activity.findViewById(R.id.txt_bookmark))
				.setImageResource(R.drawable.btn_txt_bookmark_select);
		this.activity.showBookmarkSelected();
	}

	@Override
	public final void onFailure() {
		super.onFailure();
	}
}
