/*
 * Maps a compat code to a pager finder: only code 1 yields a BookStorePagerFinder, while any other
 * code or a failed instantiation gives null.
 */
package com.nd.android.pandareader.zone.style.view;

import com.nd.android.pandareaderlib.log.Logger;

public final class PagerFinderFactory {
	public static PagerFinder createPagerFinder(int compat) {
		Class<? extends PagerFinder> type = null;
		
		switch (compat) {
			case 1: {
				type = BookStorePagerFinder.class;
				
				break;
			}
		}
		
		PagerFinder result = null;
		
		if (type != null) {
			try {
				// Any reflection failure is logged, and the result stays null.
				result = type.newInstance();
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		
		return result;
	}
}
