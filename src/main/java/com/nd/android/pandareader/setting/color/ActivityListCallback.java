/*
 * Receives a loaded typeface list, stores it on the activity and posts message 1100 so the main
 * handler rebinds the adapter.
 */
package com.nd.android.pandareader.setting.color;

import java.util.ArrayList;

final class ActivityListCallback
	implements TypefaceCallback
{
	final TypefaceActivity activity;
	ActivityListCallback(TypefaceActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public final void onTypefacesLoaded(ArrayList<TypefaceEntity> typefaces)
	{
		activity.typefaces = typefaces;
		activity.handler.sendEmptyMessage(1100);
	}
}
