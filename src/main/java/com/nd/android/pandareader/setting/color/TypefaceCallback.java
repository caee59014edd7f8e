/*
 * Receives the typeface entries, trimmed to the requested count, from
 * TypefaceManager.refreshTypefaces.
 */
package com.nd.android.pandareader.setting.color;

import java.util.ArrayList;

public interface TypefaceCallback {
	public void onTypefacesLoaded(ArrayList<TypefaceEntity> typefaces);
}
