package com.nd.android.pandareader.bookread.ndb.view;

import android.content.Context;

/**
 * The magazine ads' saved state ("magazine_ad" preferences): the version of the ads in AdView's
 * content folder and when they were last updated, as AdUpdater reads them.
 */
public final class AdPreferences {

	public static void saveVersion(Context context, String version) {
		context.getSharedPreferences("magazine_ad", Context.MODE_PRIVATE).edit()
				.putString("ad_version", version).commit();
	}

	public static void saveUpdateTime(Context context, long time) {
		context.getSharedPreferences("magazine_ad", Context.MODE_PRIVATE).edit()
				.putLong("ad_update_time", time).commit();
	}
}
