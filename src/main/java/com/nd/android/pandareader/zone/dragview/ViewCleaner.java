package com.nd.android.pandareader.zone.dragview;

import android.view.View;

/**
 * 清除视图内数据
 * 
 */
public interface ViewCleaner {
	/**
	 * 使其重用,清除其数据,如更改背景色\字体颜色等 
	 */
	public void cleanup(View view);
}
