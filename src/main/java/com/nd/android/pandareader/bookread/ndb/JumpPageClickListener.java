/*
 * On click, jumps to the page stored in the activity's jumpPage field and then hides the jump
 * layout.
 */
package com.nd.android.pandareader.bookread.ndb;

import android.view.View;

import com.nd.android.wscc.R;

final class JumpPageClickListener implements View.OnClickListener {

	final MagazineActivity activity;

	JumpPageClickListener(final MagazineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.jumpToPage(activity.jumpPage);
		activity.findViewById(R.id.jumpLayout).setVisibility(View.GONE);
	}
}
