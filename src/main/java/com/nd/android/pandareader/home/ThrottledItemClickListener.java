/*
 * Exits the app on item click, dropping repeat clicks on the same view.
 */
package com.nd.android.pandareader.home;

import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.util.AppUtils;

/**
 * 点击退出提示按钮
 *
 */
final class ThrottledItemClickListener implements AdapterView.OnItemClickListener
{
	final Pandareader activity;

	ThrottledItemClickListener(Pandareader activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		// 限制同一视图的重复点击
		int hashCode = v.hashCode();
		// The view's hashCode and 1500 go to AppUtils.checkIntPair; when it refuses, the click is
		// ignored.
		boolean accepted = AppUtils.checkIntPair(hashCode, 1500);
		if (!accepted)
		{
			return;
		}

		Pandareader.exitApp();
	}
}
