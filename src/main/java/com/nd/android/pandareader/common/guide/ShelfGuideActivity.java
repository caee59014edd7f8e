/*
 * Full-screen activity that shows the shelf guide in a ViewPager backed by GuidePagerAdapter,
 * which reads currentPage and closeListener from it. Pausing marks the guide as shown through
 * GuideStateManager. The back key is ignored unless the launching intent carried a tutorials
 * extra.
 */
package com.nd.android.pandareader.common.guide;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.wscc.R;

import android.support.v4.view.ViewPager;

public class ShelfGuideActivity extends BaseActivity {
	private ViewPager viewPager;
	/**
	 * GuidePagerAdapter reads this as the page count and onResume reads it as the offscreen limit;
	 * the adapter inflates only pages 0 and 1.
	 */
	int currentPage = 2;
	
	LayoutInflater layoutInflater;
	
	int screenHeight;

	private int tutorialType = -11589888;

	View.OnClickListener closeListener = new ShelfGuideCloseListener(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isNeedSkinSwitch = false;
		// Window features and flags are set before super.onCreate and setContentView, since
		// Android rejects requestWindowFeature once content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);

		this.disableFlingExit();

		settingContent = ReaderSettings.getInstance();

		tutorialType = getIntent().getIntExtra("tutorials", -11589888);

		setContentView(R.layout.layout_shelf_guide);
		viewPager = (ViewPager) findViewById(R.id.guid_view_flow);
		viewPager.setBackgroundColor(getResources().getColor(R.color.upgrade_bg));

		GuidePagerAdapter listAdapter = new GuidePagerAdapter(this, this);
		viewPager.setAdapter(listAdapter);
		// Keeps one page on each side of the current one loaded.
		viewPager.setOffscreenPageLimit(1);

		layoutInflater = LayoutInflater.from(this);

		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
	}

	@Override
	protected void onResume() {
		// With currentPage at 2, both pages stay loaded while swiping.
		viewPager.setOffscreenPageLimit(currentPage);
		super.onResume();

	}
	
	@Override
	public void onSkinChanged(boolean isNightMode) {
		super.onSkinChanged(isNightMode);

	}

	@Override
	protected void onPause() {
		super.onPause();

		// This runs on every pause, so the guide counts as shown even if the user leaves without
		// tapping start.
		GuideStateManager.getInstance().markGuideShown();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 没有传入tutorials参数时屏蔽返回键
		if (keyCode == KeyEvent.KEYCODE_BACK && tutorialType == -11589888) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.none, R.anim.none);
	}

}
