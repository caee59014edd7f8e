/*
 * Click handler for the menu button: it logs an analytics event and then opens the controller's
 * menu.
 */
package com.nd.android.pandareader.zone.purchase;

import android.view.View;

import com.nd.android.pandareader.AnalyticsHelper;
import com.nd.android.wscc.R;

final class MenuButtonClickListener implements View.OnClickListener {
	final DownloadMenuController controller;

	MenuButtonClickListener(DownloadMenuController controller) {
		this.controller = controller;
	}

	public void onClick(View view) {
		// Only R.id.right_view2 reacts, so any other view given this listener does nothing on
		// click.
		switch (view.getId()) {
			// 目录菜单按钮
			case R.id.right_view2:
				// 统计
				AnalyticsHelper.logEvent(controller.activity, 40005, "\u76ee\u5f55_\u83dc\u5355");
				// 菜单展开
				controller.showMenu();
				break;
			default:
				break;
		}
	}
}
