package com.nd.android.pandareader;

import android.app.ActivityGroup;
import android.os.Bundle;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.skin.SkinChangeListener;
import com.nd.android.pandareader.skin.SkinManager;

/**
 * Base of the screens that host child activities as tabs (settings, downloads): the toast handler
 * is ready before any child runs, and a skin change re-skins the whole group.
 */
public class BaseActivityGroup extends ActivityGroup implements SkinChangeListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ToastHelper.initHandler();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SkinManager.getInstance().applySkin(this);
	}

	@Override
	public void onSkinChanged(boolean displayTip) {
		SkinManager.getInstance().applySkin(this);
	}
}
