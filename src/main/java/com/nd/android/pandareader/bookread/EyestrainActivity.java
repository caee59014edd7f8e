/*
 * Full-screen rest reminder shown over the reader. Tapping the background closes it with a fade. A
 * panel offering a jump elsewhere is shown or hidden depending on which reader activities are on
 * the activity stack. Both onResume and a RestHandler message posted 500 ms after creation set
 * that panel's visibility, each with its own test, so whichever runs last decides it.
 */
package com.nd.android.pandareader.bookread;

import android.os.Bundle;
import android.view.View;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.SuperViewerActivity;
import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.wscc.R;

/**
 * 护眼休息提醒
 */
public class EyestrainActivity extends SuperViewerActivity {

	View listenPanel;

	@Override
	public ViewerCategory getActivityType() {
		// This category is not among the reading categories in EyestrainManager.isReadingPage, so
		// no rest timer is scheduled or fired while this screen is on top.
		return ViewerCategory.eye_strain;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.layout_eye);

		findViewById(R.id.eye_layout).setOnClickListener(new CloseClickListener(this));
		findViewById(R.id.btn_listen_goto).setOnClickListener(new GotoClickListener(this));
		listenPanel = findViewById(R.id.panel_listen_goto);
		listenPanel.setVisibility(View.GONE);
		// Giving the panel a listener makes it clickable, so taps on it are consumed by the panel
		// itself.
		listenPanel.setOnClickListener(new NoopClickListener(this));
		RestHandler handler = new RestHandler(this);
		handler.sendEmptyMessageDelayed(0, 500);

		overridePendingTransition(R.anim.fade_in_eye, R.anim.hold);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityStack.getInstance().refresh();
		BaseActivity activity = ActivityStack.getActivityMatching(new TextActivityMatcher(this));
		if (listenPanel != null) {
			listenPanel.setVisibility(activity != null ? View.VISIBLE : View.GONE);
		}
	}


	@Override
	public void onSkinChanged(boolean isNightMode) {
		super.onSkinChanged(isNightMode);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.hold, R.anim.fade_out_eye);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}


}
