/*
 * Click handler for the chapter screen's menu, which closes the menu before acting on the tapped
 * item. The text item opens the score page in a browser activity, but only for a logged-in user.
 * The login item asks a signed-out user to confirm network use before login. For a signed-in user
 * it refuses while sync is active, and otherwise shows the logout dialog, whose confirmation
 * reloads the chapters.
 */
package com.nd.android.pandareader.zone.novelzone;

import android.content.Intent;
import android.view.View;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.bookread.ndb.ui.DialogUtils;
import com.nd.android.pandareader.bookshelf.synchro.SynchroManager;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.util.LogoutDialogs;
import com.nd.android.pandareader.zone.ShowInfoBrowserActivity;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.wscc.R;

final class ChapterMenuClickListener implements CancelClickListener {
	final ROChapterActivity activity;

	ChapterMenuClickListener(ROChapterActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {

		ROChapterActivity.closeMenu(this.activity);
		switch (view.getId()) {
		case R.id.ro_item_text:
			if (SessionManager.isLoggedIn()) {
				Intent intent = new Intent(this.activity,
						ShowInfoBrowserActivity.class);
				// The score URL gets the app's common parameters appended before it is passed as
				// code_visit_url.
				intent.putExtra("code_visit_url", UrlUtils.appendParams(
						ApplicationInit.appContext,
						ServerUrls.myScoreUrl));
				this.activity.startActivity(intent);
			}
			break;
		case R.id.ro_item_login:
			if (!SessionManager.isLoggedIn()) {
				DialogUtils.confirmNetworkUse(this.activity,
						new LoginResultCallback(this));
				break;
			}
			if (SynchroManager.isSyncActive()) {
				ToastHelper.showShort(R.string.hint_syncing_by_logout);
				break;
			}
			// The logout state is prepared before the dialog is shown.
			ROChapterActivity.prepareLogout(this.activity);
			LogoutDialogs
					.buildDefaultLogoutDialog(this.activity,
							new LoginSuccessCallback(this)).show();
			break;
		default:
			break;
		}
	}

	/**
	 * A tap on a row's waiting mark opens the download menu.
	 */
	public final void onCancel() {
		if (this.activity.loader != null) {
			this.activity.loader.showMenu();
		}
	}
}
