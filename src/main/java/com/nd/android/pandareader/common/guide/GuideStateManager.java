/*
 * Process-wide singleton that decides whether the upgrade guide should run. It compares the
 * version string stored under code_guide in the SYSTEM_SETTING preferences with the app's current
 * version resource. The answer is cached at construction, and markGuideShown both clears it and
 * stores the current version.
 */
package com.nd.android.pandareader.common.guide;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.wscc.R;

public final class GuideStateManager {
	private static GuideStateManager instance;
	
	private SharedPreferences prefs;
	
	private SharedPreferences.Editor editor;
	
	private boolean shelfQuit = false;

	private boolean shelfCodeShown = true;
	
	private boolean guideNeeded;
	
	private GuideStateManager() {
		shelfCodeShown = getPrefs().getBoolean("shelf_code_is_show", true);
		shelfQuit = getPrefs().getBoolean("shelf_code_is_quit", false);
		// Example: a stored value equal to the current version string gives false; any other
		// stored value gives true until markGuideShown runs in this process.
		guideNeeded = !ApplicationInit.appContext.getString(R.string.version).equals(getPrefs().getString("code_guide", ""));
	}
	
	public static GuideStateManager getInstance() {
		if (instance == null) {
			synchronized (GuideStateManager.class) {
				if (instance == null) {
					instance = new GuideStateManager();
				}
			}
		}
		return instance;
	}

	public void markGuideShown() {
		guideNeeded = false;
		
		if (editor == null) {
			editor = getPrefs().edit();
		}
		editor.putString("code_guide", ApplicationInit.appContext.getString(R.string.version));
		editor.commit();
	}
	
	public boolean isGuideNeeded() {
		return guideNeeded;
	}
	
	private SharedPreferences getPrefs() {
		if (prefs == null) {
			prefs = ApplicationInit.appContext.getSharedPreferences(
					"SYSTEM_SETTING", Context.MODE_PRIVATE);
		}
		return prefs;
	}
}
