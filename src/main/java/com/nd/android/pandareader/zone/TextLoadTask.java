/*
 * Builds styled HTML text with images off the main thread, then shows it in a text view and
 * applies the text skin when the flag is set.
 */
package com.nd.android.pandareader.zone;

import android.os.AsyncTask;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.nd.android.pandareader.common.view.SpanUtils;
import com.nd.android.pandareader.skin.SkinManager;

final class TextLoadTask extends AsyncTask
{
	final PyhDetailActivity activity;
	private final boolean clickable;
	private final String text;
	private final TextView view;
	TextLoadTask(PyhDetailActivity pyhdetailactivity, String s, TextView textview, boolean flag)
	{
		activity = pyhdetailactivity;
		text = s;
		view = textview;
		clickable = flag;
	}
	@Override
	protected final Object doInBackground(Object aobj[])
	{
		// Images are sized to the activity's content width minus 5, so a content width of 720
		// gives 715.
		return SpanUtils.buildHtmlWithImages(text, activity.drawablePuller, activity.contentWidth - 5, activity.styleObserver);
	}
	
	@Override
	protected final void onPostExecute(Object obj)
	{
		Spanned spanned = (Spanned) obj;
		view.setText(spanned);
		// The view is made visible only after its text is set.
		view.setVisibility(View.VISIBLE);
		if(clickable)
			SkinManager.getInstance().applyTextSkin(view, false);
	}
}
