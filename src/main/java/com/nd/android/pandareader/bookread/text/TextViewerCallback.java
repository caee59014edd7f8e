/*
 * Load callback for the text viewer. It forwards each result message to pageStateHandler as
 * message 4302, and shows a short toast for any non-empty message that comes with chapter data.
 * Start, progress, completion and cancel do nothing.
 */
package com.nd.android.pandareader.bookread.text;

import android.text.TextUtils;

import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.zone.purchase.ChapterAdvancer;
import com.nd.android.pandareader.zone.purchase.LoadCallback;

final class TextViewerCallback extends LoadCallback
{

	final TextViewerActivity activity;
	
	TextViewerCallback(TextViewerActivity activity)
    {
		this.activity = activity;
    }
	
	@Override
	public final void onStart()
	{
	}

	@Override
	public final void onMessage(ResultMessage result)
	{
		// The base class handles the result first; only then is it queued for the handler.
		super.onMessage(result);
		// When pageStateHandler is null, the result is dropped.
		if (this.activity.pageStateHandler != null)
			this.activity.pageStateHandler.sendMessage(this.activity.pageStateHandler.obtainMessage(4302, result));
	}
	
	@Override
	public final void onData(ChapterAdvancer chapter, boolean isContinuous, String message)
	{
		if (!TextUtils.isEmpty(message))
		{
			ToastHelper.showShort(message);
		}
	}
	
	@Override
	public final void onComplete(int count, String message)
	{
	}
	
	@Override
	public final void onProgress(int downloadBytes)
	{
	}
	
	@Override
	public final void onCancel()
	{
	}
}
