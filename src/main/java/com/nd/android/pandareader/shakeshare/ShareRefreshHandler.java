/*
 * Updates the user's own share list on the UI thread. Messages 0 and 1 finish the refresh, refill
 * the ShareItemAdapter from a copy of activity.shareOutItems and may start an upload requested in
 * msg.obj. They also remove the footer on the last page and choose between list, empty view and
 * error page. Message 2 reloads activity.sharePage.
 */
package com.nd.android.pandareader.shakeshare;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.nd.android.pandareader.zone.personal.MetaRefreshGroup;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

import java.util.ArrayList;

final class ShareRefreshHandler extends Handler {

	final ShakeShareActivity activity;

	ShareRefreshHandler(ShakeShareActivity shakeShareActivity) {
		this.activity = shakeShareActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		ListView shareoutList = null;
		switch (msg.what) {
		case 0:
		case 1:
			MetaRefreshGroup refreshGroup = (MetaRefreshGroup) activity
					.findViewById(R.id.listView_shareout);
			if (refreshGroup != null) {
				refreshGroup.hideLoadingView();
				if ((refreshGroup != null)
						&& (refreshGroup.isHeaderViewRefresh())) {
					refreshGroup.doHeaderViewRefreshComplete();
				}
			}
			shareoutList = (ListView) activity
					.findViewById(R.id.shareout);

			try {
				// Here messages 0 and 1 act alike: the first creates the adapter, and after that
				// each one gives it a fresh copy of shareOutItems and notifies it.
				if (activity.shareOutAdapter == null) {
					activity.shareOutAdapter = new ShareItemAdapter(activity);
					ArrayList shareOutBooks = new ArrayList(activity.shareOutItems);
					activity.shareOutAdapter.setBooks(shareOutBooks);
					shareoutList.setAdapter(activity.shareOutAdapter);
				} else {
					Object shareOutItems = new ArrayList(activity.shareOutItems);
					activity.shareOutAdapter.setBooks((ArrayList) shareOutItems);
					activity.shareOutAdapter.notifyDataSetChanged();
				}

				// msg.obj is an optional Bundle. Only upload_flag 0 starts uploadFile at
				// upload_position, and a missing flag defaults to -1, so no upload runs. A
				// non-Bundle obj is caught by the outer catch, which skips the footer check.
				Bundle bundle = (Bundle) msg.obj;
				if (bundle != null) {
					int upload_flag = bundle.getInt("upload_flag", -1);
					int upload_position = bundle.getInt("upload_position", 0);
					if (upload_flag == 0) {
						activity.uploadFile( upload_position,
								upload_flag);
					}
				}

				try {
					// Reaching lastSharePage removes the load-more footer; the inner catch keeps a
					// failure there from reaching the outer one.
					if (activity.sharePage >= activity.lastSharePage)
						shareoutList.removeFooterView(activity.shareOutFooter);
				} catch (Exception e) {
					Logger.debug(e);
				}
			} catch (Exception e) {
				Logger.debug(e);
			}

			// shareHasMore false means the load failed and the error page replaces the list.
			if (!activity.shareHasMore) {
				if (shareoutList != null) {
					shareoutList.setVisibility(View.GONE);
				}
				if (refreshGroup != null) {
					refreshGroup.showErrorPage();
					refreshGroup.hideErrorView();
					refreshGroup.hideLoadingView();
				}
			} else {
				if (shareoutList != null) {
					shareoutList.setVisibility(View.VISIBLE);
				}
				if (refreshGroup != null) {
					refreshGroup.hideErrorView();
					refreshGroup.hideLoadingView();
					refreshGroup.hideErrorPage();
				}
				// Reset so the next load has to set shareHasMore again to count as a success.
				activity.shareHasMore = false;

				// A count of one or less counts as empty here, so an adapter holding a single
				// entry still shows the empty view.
				if ((activity.shareOutAdapter == null)
						|| (activity.shareOutAdapter.getCount() <= 1)) {
					if (shareoutList != null) {
						shareoutList.setVisibility(View.GONE);
					}
					if (refreshGroup != null) {
						refreshGroup.showErrorView();
						refreshGroup.hideErrorPage();
					}
				}
				break;
			}

			break;

		case 2:
			try {
				// Errors from starting the reload are logged and otherwise ignored.
				activity.loadSharePage(activity.sharePage, false, false, -1,
						true);
			} catch (Exception e) {
				Logger.debug(e);
			}

			break;

		default:
			super.handleMessage(msg);
		}
	}
}
