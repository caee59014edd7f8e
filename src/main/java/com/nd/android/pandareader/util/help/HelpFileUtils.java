package com.nd.android.pandareader.util.help;

import java.io.IOException;
import java.io.InputStream;

import android.app.Activity;
import android.content.Intent;

import com.nd.android.pandareader.zone.ShowInfoBrowserActivity;

/**
 * The help page ships in the assets and opens in the in-app browser, as the about screen's help
 * button opens it.
 */
public final class HelpFileUtils {

	private static final String HELP_ASSET = "help.htm";

	private HelpFileUtils() {
	}

	public static String getHelpPath(Activity activity) {
		return HELP_ASSET;
	}

	public static boolean isHelpExisting(String helpPath, Activity activity) {
		try {
			InputStream in = activity.getAssets().open(helpPath);
			in.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static void openHelp(Activity activity, String helpPath) {
		Intent intent = new Intent(activity, ShowInfoBrowserActivity.class);
		intent.putExtra("code_visit_url", "file:///android_asset/" + helpPath);
		activity.startActivity(intent);
	}
}
