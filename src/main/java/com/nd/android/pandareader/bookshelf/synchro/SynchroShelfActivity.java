/*
 * Settings screen for bookshelf sync. It shows the auto-sync, Wi-Fi and book toggles from the
 * saved settings, a gear bar for the auto-sync time, the last sync time and a countdown label. The
 * countdown is redrawn through ShelfMessageHandler, which calls back into updateAutoTimeText;
 * refreshLastTime and scheduleTimeUpdate only post messages to that handler. Sync settings are
 * shown only to a logged-in user, and on resume the screen closes itself when the previous
 * activity is of an unrelated type.
 */
package com.nd.android.pandareader.bookshelf.synchro;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nd.android.pandareader.AdaptConfig;
import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.pandareader.common.view.LabeledValue;
import com.nd.android.pandareader.common.view.ScaleBar;
import com.nd.android.pandareader.common.view.ScaleBarListener;
import com.nd.android.pandareader.g.QaConfig;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.wscc.R;

public class SynchroShelfActivity extends BaseActivity {
	private TextView autoTimeView;
	private Button autoSyncButton;
	View autoPanel;
  private Button bookSyncButton;
	private Button wifiSyncButton;
	private View syncSettingPanel;
	private TextView lastTimeView;
	private View lastTimePanel;
	/**
	 * Loaded once in onCreate; when it is null, toggle states and auto panel visibility are not
	 * restored.
	 */
	SynchroSettings settings; // 同步配置值
	private ScaleBar autoTimeScale;
	private ScaleBarListener gearChangeListener = new ShelfScaleListener(this); // 自动同步时间梯度处理器
	private View.OnClickListener autoSyncListener = new AutoSyncToggleListener(this); // 自动同步/WIFI同步/书籍同步按钮单击处理器

	private View.OnClickListener backListener = new BackClickListener(this); // 返回按钮单击处理器
	private Handler handler = new ShelfMessageHandler(this); // 消息处理器

	@Override
	public ViewerCategory getActivityType() {
		return ViewerCategory.synchro_shelf;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_synchro);
    settings = SynchroManager.loadSettings();
		TextView text = (TextView) findViewById(R.id.name_label);
		text.setText(R.string.syn_label_setting);
		text = (TextView) findViewById(R.id.common_back);
		text.setText("");
		text.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		text.setOnClickListener(backListener);
		autoPanel = findViewById(R.id.panel_auto);
		autoTimeView = (TextView) findViewById(R.id.txt_syn_auto_time);
		autoTimeScale = (ScaleBar) findViewById(R.id.scale_auto_time);
		ScaleBar scale = autoTimeScale;
		// Each gear pairs a label with its index, so three strings give values 0, 1 and 2; an
		// empty or missing array leaves gears null.
		LabeledValue<Integer>[] gears = null;
		int gcc = 0;
		// A loaded QA configuration swaps in the test option list.
		String[] gearTexts = getResources().getStringArray(
				QaConfig.getInstance().isConfigLoaded()
						? R.array.options_syn_time_test
						: R.array.options_syn_time);
		if (gearTexts != null) {
			gcc = gearTexts.length;
		}
		if (gcc > 0) {
			gears = new LabeledValue[gcc];
			for (int i = 0; i < gcc; i++) {
				gears[i] = new LabeledValue<Integer>(gearTexts[i], i);
			}
		}
		scale.setGears(gears);
		autoTimeScale.setOnScaleGearChangeListener(gearChangeListener);
		syncSettingPanel = findViewById(R.id.syn_setting);
		lastTimeView = (TextView) findViewById(R.id.syn_last_time);
		lastTimePanel = findViewById(R.id.panel_last_time);
		if (AdaptConfig.getInstance().isChangeToWlan()) {
			text = (TextView) findViewById(R.id.tv_syn_auto_wifi);
			if (text != null) {
				text.setText(R.string.syn_auto_wlan);
			}
		}
		autoSyncButton = (Button) findViewById(R.id.chk_syn_auto);
		wifiSyncButton = (Button) findViewById(R.id.chk_syn_auto_wifi);
		bookSyncButton = (Button) findViewById(R.id.chk_syn_book);
		if (settings != null) {
			autoSyncButton.setSelected(settings.isAutoSync());
			wifiSyncButton.setSelected(settings.isAutoWifi());
			bookSyncButton.setSelected(settings.isSyncBook());
		     autoTimeScale.setSelected(settings.getSyncTime());
		}
		autoSyncButton.setOnClickListener(autoSyncListener);
		wifiSyncButton.setOnClickListener(autoSyncListener);
		bookSyncButton.setOnClickListener(autoSyncListener);
		// Logged-out users see no sync settings. For a logged-in user the auto panel follows the
		// auto-sync setting, and the shelf UI is refreshed only when auto sync is on.
		if (SessionManager.isLoggedIn()) {
			syncSettingPanel.setVisibility(View.VISIBLE);
			if (settings != null && autoPanel != null) {
				if (settings.isAutoSync()) {
					autoPanel.setVisibility(View.VISIBLE);
					SynchroManager.refreshShelfUi();
				} else {
          autoPanel.setVisibility(View.GONE);
				}
			}
			SynchroManager.isSyncActive();
		} else {
			syncSettingPanel.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		String lastTime = SynchroManager.getLastSyncText();
		if (lastTimeView != null) {
			lastTimeView.setText(lastTime);
		}
		if (lastTimePanel != null) {
			// An empty last-sync text hides the whole panel rather than leaving a blank row.
			lastTimePanel.setVisibility(TextUtils.isEmpty(lastTime) ? View.GONE
					: View.VISIBLE);
		}
		refreshLastTime();
		SynchroManager.refreshShelfUi();
		ActivityStack.getInstance().update();
		ActivityStack.getInstance();
		BaseActivity activity = ActivityStack.getPrevious();
		// The screen closes when the previous activity in ActivityStack is not the sync dialog,
		// the bookshelf or this screen; with no previous activity it stays open.
		if (activity != null) {
			ViewerCategory category = activity.getActivityType();
			if (category != ViewerCategory.synchro_dialog
					&& category != ViewerCategory.bookshelf
					&& category != ViewerCategory.synchro_shelf) {
				super.finish();
			}
		}
	}

	@Override
	public void onSkinChanged(boolean changed) {
		// Passes a skin change on to the bookshelf activity, if one is on the stack, before
		// applying it here.
		if (changed) {
			ActivityStack.getInstance();
			BaseActivity shelf = ActivityStack
					.find(new BookshelfActivityFilter(
							this));
			if (shelf != null) {
				shelf.onSkinChanged(changed);
			}
		}
		super.onSkinChanged(changed);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return super.onCreateDialog(id);
	}

	/**
	 * 刷新自动同步时间文字的显示
	 */
	public final void refreshLastTime() {
		// Posts 2020 so the handler redraws the countdown text on the thread it was created on.
		if (handler != null) {
			handler.sendEmptyMessage(2020);
		}
	}

	/**
	 * 开启自动同步时更新自动同步时间的显示
	 */
	public final void scheduleTimeUpdate() {
		// Posts 2000 only while auto sync is enabled; that message may be followed by a 2010 that
		// clears the countdown.
		if (SynchroManager.loadSettings().isAutoSync() && handler != null) {
			handler.sendEmptyMessage(2000);
		}
	}

	/**
	 * 更新自动同步时间文字
	 */
	public final void updateAutoTimeText() {
		if (autoTimeView != null) {
			String text = null;
			// Stages 2 and 3 show a percent label built from getSyncStatus, and stage 1 shows a
			// waiting label. Any other stage leaves the text null, which empties the view.
			if (SynchroManager.isSyncActive()) {
				int stage = SynchroManager.getSyncStage();
				if (stage == 2
						|| stage == 3) {
					text = getString(R.string.syn_synchroing_pause_percent,
							SynchroManager.getSyncStatus());
				} else if (stage == 1) {
					text = getString(R.string.syn_waitting);
				}
			} else if (SynchroManager.getUntilTime() > 0 && settings != null
					&& settings.isAutoSync()) {
				text = SynchroManager.formatRemainingTime();
			}
			autoTimeView.setText(text);
		}
	}
}
