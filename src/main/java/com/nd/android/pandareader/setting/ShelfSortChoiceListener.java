/*
 * Runs on a click in the shelf sort dialog. It reads the folder order and sort type now stored in
 * ReaderSettings and refreshes SettingOther's sort label. It logs an analytics event only for a
 * value that differs from the initial one passed to the constructor. Values outside the cases
 * below log nothing.
 */
package com.nd.android.pandareader.setting;

import android.content.DialogInterface;

import com.nd.android.pandareader.AnalyticsHelper;

final class ShelfSortChoiceListener  implements DialogInterface.OnClickListener{
	
	final SettingOther settings;
	private final int initialOrder;
	private final int initialSort;
	
	ShelfSortChoiceListener(SettingOther other,int initialOrder,int initialSort){
		this.settings=other;
		this.initialOrder=initialOrder;
		this.initialSort=initialSort;
	}

	@Override
	public final void onClick(DialogInterface dialog, int choice) {
		// This local shadows the settings field; this.settings below still means the SettingOther
		// activity.
		final ReaderSettings settings = ReaderSettings.getInstance();
		int currentOrder=settings.getShelfFolderOrder();
		int currentSort=settings.getShelfSortType();
		
		this.settings.updateShelfSortText(currentSort);

		// Order 0 and 1 map to event ids 10018 and 10019.
		if (initialOrder != currentOrder)
		{
			switch(currentOrder) {
			case 0:
				AnalyticsHelper.logEvent(this.settings, 10018,
						"\u4e66\u67b6_\u6392\u5e8f_\u6587\u4ef6\u5939\u5728\u524d");
				break;
			case 1:
				AnalyticsHelper.logEvent(this.settings, 10019,
						"\u4e66\u67b6_\u6392\u5e8f_\u6587\u4ef6\u5939\u5728\u540e");
				break;
			default:
				break;
			}
		}
		// Sort types 0, 1 and 2 map to event ids 10020 to 10022.
		if (initialSort != currentSort)
		{
			switch(currentSort) {
			case 0:
				AnalyticsHelper.logEvent(this.settings, 10020,
						"\u4e66\u67b6_\u6392\u5e8f_\u6309\u4e66\u7c4d\u540d\u79f0\uff08A-Z\uff09");
				break;
			case 1:
				AnalyticsHelper.logEvent(this.settings, 10021,
						"\u4e66\u67b6_\u6392\u5e8f_\u6309\u5165\u67b6\u65f6\u95f4\uff08\u65b0-\u65e7\uff09");
				break;
			case 2:
				AnalyticsHelper.logEvent(this.settings, 10022,
						"\u4e66\u67b6_\u6392\u5e8f_\u6309\u9605\u8bfb\u65f6\u95f4\uff08\u65b0-\u65e7\uff09");
				break;
			default:
				break;
			}
		}
	}
	
}
