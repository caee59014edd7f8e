/*
 * Maps each menu view id to an activity menu item code. The bookmark view instead removes a
 * bookmark and calls onContentCleared when removeBookmark returns false. After any click except a
 * bookmark click, the bottom bar is disabled if currentState is 1.
 */
package com.nd.android.pandareader.bookread.ndb;

import android.view.View;

import com.nd.android.wscc.R;

final class ViewMenuClickListener implements View.OnClickListener {

	final MagazineViewActivity activity;

	ViewMenuClickListener(final MagazineViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		// An unknown id handles nothing but leaves this true, so it too can disable the bottom
		// bar.
		boolean slideDown = true;
		switch (v.getId()) {
			case R.id.top_back: {
				activity.handleMenuItem(7);
				break;
			}
			case R.id.txt_content: {
				activity.handleMenuItem(3);
				break;
			}
			case R.id.text_menu_item_1: {
				activity.handleMenuItem(20);
				break;
			}
			case R.id.text_menu_item_2: {
				activity.handleMenuItem(8);
				break;
			}
			case R.id.text_menu_item_3: {
				activity.handleMenuItem(10);
				break;
			}
			case R.id.text_menu_item_4: {
				activity.handleMenuItem(9);
				break;
			}
			case R.id.txt_bookmark: {
				if (!activity.removeBookmark()) {
					activity.onContentCleared();
				}
				slideDown = false;
				break;
			}
		}
		if (slideDown && activity.currentState == 1) {
			activity.disableBottomBar();
		}
	}
}
