package com.nd.android.pandareader.bookread.text;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.util.NumberParser;
import com.nd.android.pandareaderlib.log.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Copies each background's colour from the asset config files into preferences, once per install.
 */
final class BackColorInitTask implements Runnable {
	final TextViewerActivity textViewer;

	BackColorInitTask(TextViewerActivity activity) {
		textViewer = activity;
	}

	@Override
	public final void run() {
		SharedPreferences perference = ApplicationInit.appContext
				.getSharedPreferences("back_page_color",
						Context.MODE_PRIVATE);
		int initState = perference.getInt("back_page_color_init",
				-1594098717);
		final int COLOR_INIT_ENABLED = 1;
		// Any stored value other than 1, including a missing one, runs the import.
		if (initState != COLOR_INIT_ENABLED) {
			final int backImageNum = 13;
			SharedPreferences.Editor editor = perference.edit();
			// The background folders are numbered 1 to 13.
			for (int i = 1; i <= backImageNum; i++) {
				BufferedReader br = null;
				try {
					String path = "TextBackImage/" + i + "/cfg.ini";
					br = new BufferedReader(new InputStreamReader(
							ApplicationInit.appContext.getAssets()
									.open(path)));
					// the second line holds the colour key, the fourth its value
					br.readLine();
					String colorKey = br.readLine();
					colorKey = colorKey.substring(colorKey.indexOf("=") + 1);
					br.readLine();
					String colorVal = br.readLine();
					colorVal = colorVal.substring(colorVal.indexOf("=") + 1);
					// A value of "null" or one that cannot be parsed stores the default colour.
					editor.putInt(
							colorKey,
							"null".equals(colorVal) ? -1594098717
									: NumberParser.parseHexInt(colorVal,
											-1594098717));
				} catch (Exception e) {
					Logger.error(e);
				} finally {
					try {
						if (br != null) {
							br.close();
							br = null;
						}
					} catch (Exception closeError) {
						Logger.verbose(closeError);
					}
				}
			}
			// The flag is set even if some files failed, so they are not retried.
			editor.putInt("back_page_color_init", COLOR_INIT_ENABLED);
			editor.commit();
			return;
		}
	}
}
