/*
 * Handles the chapter list activity's loader messages. Error codes show a toast and may close the
 * screen, and an open code launches the text viewer. The list-loaded code fills the list, or
 * requests the saved chapter directly when the activity's needsReload flag is false.
 */
package com.nd.android.pandareader.zone.ndbzone;

import android.os.Message;
import android.view.View;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.bookread.ndb.magazinedownload.MagazinePageLoader;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.wscc.R;

import java.util.List;

final class ChapterListHandler extends MagazinePageLoader {
	final NdbType1OnlineActivity activity;


	ChapterListHandler(NdbType1OnlineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// A network error shows a toast chosen by whether any network is up. The activity closes
		// unless it is only reloading a list it already has.
		case 10001:
			ToastHelper.showShort(NetworkClients.isNetworkAvailable() ? R.string.network_error :
					R.string.common_message_netConnectFail);
			activity.hideWaiting();
			if (!activity.needsReload) {
				activity.finish();
			}
			break;

		case 10003:
			ToastHelper.showShort(NetworkClients.isNetworkAvailable() ? R.string.network_slow :
				R.string.common_message_netConnectFail);
			activity.hideWaiting();
			if (!activity.needsReload) {
				activity.finish();
			}
			break;

		case 10000:
			activity.chapterTotal = getRecordCount();
			List<String> list = getChapterNames();
			if (activity.needsReload) {
				// During a reload, an empty result keeps the screen open only if earlier chapter
				// names are still there.
				if (list.size() == 0) {
					activity.hideWaiting();
					ToastHelper.showShort(NetworkClients.isNetworkAvailable() ?
							R.string.network_slow : R.string.common_message_netConnectFail);
					if (activity.chapterNames == null ||
							activity.chapterNames.size() == 0) {
						activity.finish();
					}
				} else {
					activity.chapterNames = list;
					// chapter names are loaded in groups of 20
					int selection = activity.chapterIndex % 20;
					int page = activity.chapterIndex / 20;
					activity.currentGroup = ((Integer)msg.obj).intValue();

					activity.chapterAdapter.setChapterNames(activity.chapterNames);
					activity.listView.setAdapter(activity.chapterAdapter);
					activity.listView.invalidate();

					if ((page == activity.currentGroup) && (selection < list.size())) {
						activity.listView.setSelection(selection);
						activity.listView.requestFocus();
						activity.chapterAdapter.setSelectedPosition(selection);
					} else {
						activity.chapterAdapter.setSelectedPosition(-1);
					}
					// The page count is read from the loader only once. The page navigation bar
					// shows only when there is more than one page.
					if (activity.chapterCount == 0) {
						activity.chapterCount = getPageCount();
					}
					if (activity.chapterCount > 1) {
						activity.floorLayout.setVisibility(View.VISIBLE);
					} else {
						activity.floorLayout.setVisibility(View.GONE);
					}
					activity.chapterAdapter.notifyDataSetChanged();
					activity.showContentState(activity.chapterAdapter.getCount() > 0 ? 0 : 1);
					activity.updatePageButtons(1 + activity.currentGroup, activity.chapterCount);
					activity.hideWaiting();
				}
			} else {
				// Without a reload, the list is not shown: the saved chapter's page is requested
				// at once, with prefetching around it.
				activity.chapterNames = list;
				boolean reqSuccess = activity.loader.requestPage(activity.chapterIndex);
				prefetchPages(activity.chapterIndex, reqSuccess);
			}
			break;
		case 10002:
			int chapterIndex = ((Integer)msg.obj).intValue();
			activity.openTextViewer(chapterIndex);
			break;
		default:
			super.handleMessage(msg);
		}
	}
}
