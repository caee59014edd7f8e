/*
 * Updates the other-shares list on the UI thread after a page load. Messages 0 and 1 end the
 * pull-to-refresh and build or refresh the adapter from a copy of activity.otherItems. They also
 * drop the footer on the last page and choose between list, empty view and error page using
 * activity.otherShareHasMore. Message 2 asks the activity to load activity.otherPage.
 */
package com.nd.android.pandareader.shakeshare;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.nd.android.pandareader.zone.personal.MetaRefreshGroup;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

import java.util.ArrayList;

final class OtherShareRefreshHandler extends Handler {

	final ShakeShareActivity activity;

	OtherShareRefreshHandler(ShakeShareActivity shakeShareActivity) {
		this.activity = shakeShareActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		ListView list = null;

		switch (msg.what) {
		case 0:
		case 1:
			MetaRefreshGroup refreshGroup = ((MetaRefreshGroup) activity
					.findViewById(R.id.listView_shareout_other));
			if (refreshGroup != null) {
				refreshGroup.hideLoadingView();
				if ((refreshGroup != null)
						&& (refreshGroup.isHeaderViewRefresh())) {
					refreshGroup.doHeaderViewRefreshComplete();
				}
			}
			list = (ListView) activity.findViewById(R.id.shareout_other);

			// The first result creates the adapter. Afterwards, message 0 only reattaches the
			// existing adapter, while message 1 gives it a fresh copy of otherItems and notifies
			// it.
			if (activity.otherItemsAdapter == null) {
				activity.otherItemsAdapter = new ShareListAdapter(
						activity.getApplicationContext(), true);
				// The adapter holds a copy, so later changes to activity.otherItems reach it only
				// through another message 1.
				ArrayList books = new ArrayList(activity.otherItems);
				activity.otherItemsAdapter.setItems(books);
				list.setAdapter(activity.otherItemsAdapter);
			} else if (msg.what == 0) {
				list.setAdapter(activity.otherItemsAdapter);
			} else {
				Object items = new ArrayList(activity.otherItems);
				activity.otherItemsAdapter.setItems((ArrayList) items);
				activity.otherItemsAdapter.notifyDataSetChanged();
			}

			try {
				// Once otherPage reaches lastOtherPage the load-more footer is removed; any error
				// from the removal is only logged.
				if (activity.otherPage >= activity.lastOtherPage)
					list.removeFooterView(activity.otherFooter);
			} catch (Exception e) {
				Logger.debug(e);
			}

			// otherShareHasMore false means the load failed: the list is hidden and the error page shown.
			if (!activity.otherShareHasMore) {
				if (list != null) {
					list.setVisibility(View.GONE);
				}
				if (refreshGroup != null) {
					refreshGroup.showErrorPage();
					refreshGroup.hideErrorView();
					refreshGroup.hideLoadingView();
				}
			} else {
				if (list != null) {
					list.setVisibility(View.VISIBLE);
				}
				if (refreshGroup != null) {
					refreshGroup.hideErrorView();
					refreshGroup.hideLoadingView();
					refreshGroup.hideErrorPage();
				}
				// otherShareHasMore is reset so the next load must set it again to count as a success.
				activity.otherShareHasMore = false;

				// A successful load that leaves the adapter empty hides the list and shows the
				// empty view rather than the error page.
				if ((activity.otherItemsAdapter == null)
						|| (activity.otherItemsAdapter.getCount() <= 0)) {
					if (list != null) {
						list.setVisibility(View.GONE);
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
			// Triggers a load of the page number currently held in activity.otherPage.
			activity.loadOtherSharePage(activity.otherPage, false);

			break;

		default:
			super.handleMessage(msg);
		}
	}
}
