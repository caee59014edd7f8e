/*
 * Hosts settings pages as tabs. selectTab saves the chosen index in the "setting" preferences and
 * starts either ColorSetting or SettingOther in the local activity manager, then places that
 * child's window in the body container. onCreate restores the saved index. When the current child
 * does not consume the back key, applySettings makes sure scheme files exist, loads the active
 * scheme and refreshes views. onResume starts the sensor listener and onPause stops it.
 */
package com.nd.android.pandareader.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivityGroup;
import com.nd.android.pandareader.setting.color.ColorSetting;
import com.nd.android.pandareader.setting.power.SavePower;
import com.nd.android.pandareader.setting.settingservice.ModeService;
import com.nd.android.pandareader.fileutil.FileUtils;
import com.nd.android.pandareader.skin.SensorController;
import com.nd.android.pandareader.skin.SkinDrawables;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;

public class Setting extends BaseActivityGroup {
	protected ModeService settingService = null;
	protected boolean loaded = false;
	protected int tabIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 不要标题栏
		setContentView(R.layout.settingview_layout);

		((TextView) findViewById(R.id.name_label)).setText(R.string.common_label_setting);
		View backBtn = findViewById(R.id.common_back);
		backBtn.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		backBtn.setOnClickListener(backListener);

		fontTab = findViewById(R.id.setting_view_teb_font);
		fontTab.setOnClickListener(fontTabListener);
		otherTab = findViewById(R.id.setting_view_teb_other);
		otherTab.setOnClickListener(otherTabListener);
		tabContainer = (LinearLayout) this.findViewById(R.id.setting_view_body);

		SharedPreferences preferences = getSharedPreferences("setting", Context.MODE_PRIVATE);
		// Defaults to tab 0; any index other than 2 shows the font page.
		selectTab(preferences.getInt("currentTab", 0));
	}

	private LinearLayout tabContainer = null;
	private View fontTab;
	private View otherTab;

	private View.OnClickListener backListener = new SettingFinishListener(this);

	private View.OnClickListener fontTabListener = new FontTabListener(this);
	private View.OnClickListener otherTabListener = new OtherTabListener(this);

	final void selectTab(int index) {
		// Returns without saving if called before onCreate has found the tabs and the container.
		if (fontTab == null || otherTab == null || tabContainer == null) return;
		SharedPreferences.Editor editor = this.getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
		editor.putInt("currentTab", index);
		// commit writes synchronously, so the index is stored before the page switch below.
		editor.commit();
		// Only 0 and 2 select a tab button; an index such as 1 shows the font page with neither
		// button selected.
		fontTab.setSelected(index == 0);
		otherTab.setSelected(index == 2);
		// The previous child window is removed first, so the container holds one page at a time.
		tabContainer.removeAllViews();
		switch (index) {
			case 2:
				// The selected tab is brought to the front last, so it draws over the other.
				fontTab.bringToFront();
				otherTab.bringToFront();
				otherTab.requestFocus();
				// The path extras from this activity's own intent are passed on to SettingOther
				// under the same keys.
				View otherView = getLocalActivityManager().startActivity(
						"Module3",
						new Intent(this, SettingOther.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
								.putExtra("absolutePath",
										getIntent().getStringExtra("absolutePath"))
								.putExtra("real_path", getIntent().getStringExtra("real_path")))
						.getDecorView();
				if (otherView != null) {
					tabContainer.addView(otherView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				}
				break;
			default:
				otherTab.bringToFront();
				fontTab.bringToFront();
				fontTab.requestFocus();
				View fontView = getLocalActivityManager().startActivity("Module1",
						new Intent(this, ColorSetting.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
				if (fontView != null) {
					tabContainer.addView(fontView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				}
				break;
		}
	}

	/**
	 * Writes default schemes to SettingScheme/ only when that folder is missing or empty. It then
	 * loads the current mode's scheme (the day or the night one). Errors are logged, never thrown.
	 */
	public static void initSchemeFiles() {
		try {
			File file = new File(StorageUtils.resolvePath("SettingScheme/"));
			File[] files;
			// listFiles returns null when the path is not a readable directory, which is handled
			// the same as an empty folder.
			if (!file.exists() || (files = file.listFiles()) == null || files.length == 0) {
				try {
					FileUtils.saveSchemes(SettingSchemeLoader.loadAllSchemes());
					// Set only when saving succeeded; a save exception skips it and is logged.
					ReaderSettings.getInstance().setSchemeCreated(true);
				} catch (Exception e) {
					Logger.error(e);
				}
			}

			FileUtils.loadScheme(ReaderSettings.getInstance().isPrimaryScheme() ? ReaderSettings.getInstance().getPrimaryScheme() : ReaderSettings.getInstance().getSecondaryScheme());
		} catch (Exception e) {
			Logger.error(e);
		}

	}

	/**
	 * 程序结束前调用此函数，确保属性设置都做了更新
	 */
	final void applySettings() {
		// Scheme files are ensured and loaded first, then the scheme state is set again and views
		// are refreshed from it.
		initSchemeFiles();
		ReaderSettings.getInstance().setSchemeState(ReaderSettings.getInstance().getSchemeState());
		ReaderSettings.getInstance().refreshViews(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The save-mode level is reapplied on every resume while the power mode is SAVE_MODE.
		if (ReaderSettings.getInstance().getPowerMode() == SavePower.SAVE_MODE) {
			SavePower.getInstance().applyLevel(this, SavePower.getInstance().getLevel());
		}
		// Paired with stopListening in onPause, so the sensor is listened to only between resume
		// and pause.
		SensorController.getInstance().startListening(this);
		this.onSkinChanged(false);
	}

	@Override
	public void onSkinChanged(boolean immediately) {
		super.onSkinChanged(immediately);

	}

	@Override
	public void onPause() {
		super.onPause();
		SensorController.getInstance().stopListening();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onDestroy() {
		SkinDrawables.recycle(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 优先交给activity处理Key
		Activity activity = getCurrentActivity();
		// The child activity gets the key first; if it returns true, the key is consumed there and
		// applySettings does not run.
		if (activity != null && activity.onKeyDown(keyCode, event)) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Applied before the default handling of the back key.
			applySettings();
		}
		return super.onKeyDown(keyCode, event);
	}
}
