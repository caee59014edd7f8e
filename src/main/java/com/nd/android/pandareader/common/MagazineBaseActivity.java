/*
 * Fixes the creation order for subclasses: after the parent's onCreate it caches the resources and
 * base context, then calls setupViews and then loadData.
 */
package com.nd.android.pandareader.common;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.nd.android.pandareader.BaseActivity;

/**
 *  杂志基础类
 */
public abstract class MagazineBaseActivity extends BaseActivity {
	protected Resources resources;
	protected Context context;
	
	/**
	 * Declared final so every subclass follows the same order, and loadData can rely on views
	 * created in setupViews.
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		resources = getResources();
		context = getBaseContext();
	
		setupViews();
		
		loadData();
	}
	
	protected abstract void setupViews();

	protected abstract void loadData();
}
