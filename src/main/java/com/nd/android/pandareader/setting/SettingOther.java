/*
 * An activity that lists miscellaneous reader settings, such as screen orientation, eye-strain
 * reminder, keep-screen-on, shelf sort, page turning, download animation and sound, and power
 * saving. onCreate inflates the page-turn panel once and attaches click listeners, which are
 * separate objects built with this activity. onResume calls refreshViews, which redraws every
 * summary text from settingContent and ReaderSettings. Dialogs are built by integer id in
 * onCreateDialog, and onPrepareDialog re-binds them before each showing. The static helpers take
 * the activity as a parameter so the listener objects can act on it.
 */
package com.nd.android.pandareader.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookread.text.textpanel.TextDemoPanel;
import com.nd.android.pandareader.common.widget.dialog.CustomDialog;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.browser.filebrowser.FileOpener;
import com.nd.android.pandareader.g.QaConfig;
import com.nd.android.pandareader.h.Tip;
import com.nd.android.pandareader.h.TipFactory;
import com.nd.android.pandareader.h.TipType;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.setting.power.SavePower;
import com.nd.android.pandareader.setting.power.SavePowerActivity;
import com.nd.android.pandareader.setting.power.ScreenPowerSettings;
import com.nd.android.wscc.R;

public class SettingOther extends BaseActivity{

	/**
	 * Built lazily by showResetDefaultDialog on its first call and reused after that.
	 */
	CustomDialog dialog = null;									//通用对话框控件
	/**
	 * May be null if the layout lacks the panel, which is why the padding call is guarded.
	 */
	private TextDemoPanel demoPanel = null;								//字体演示画面
	private TextView savePowerText;     //省电模式设置
	private TextView spaceSettingText;
	View pageSettingView;
	TextView shelfSortText;
	TextView orientationText;
	TextView eyeStrainText;
	TextView keepScreenOnText;
	View downloadAnimationCheckBox;
	View downloadSoundCheckBox;
	/**
	 * Static, so it is shared by every instance and refilled in each onCreate. It is indexed by
	 * (orientation + 1) % 3.
	 */
	static String[] orientationOptions;
	ReaderSettings settingsManager;

	/**
	 * Sets the keepProperties flag on the given activity. The method is static so the listener
	 * objects can call it.
	 */
	static void setKeepProperties(SettingOther other) {
		other.keepProperties = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_layout);

		// Inflated once with no parent. Dialog 9 shows it as its custom view, and onPrepareDialog
		// resets its controls every time that dialog is shown.
		pageSettingView = View.inflate(this, R.layout.layout_page_setting, null);
		// Must be loaded before onResume runs refreshViews, which indexes this array.
		orientationOptions = getResources().getStringArray(R.array.orientation_option);
		settingsManager = ReaderSettings.getInstance();
		findViewById(R.id.back_default_setting).setOnClickListener(resetDefaultListener);

		demoPanel = (TextDemoPanel)findViewById(R.id.textDemoPanel);
		if (demoPanel!=null) {
			demoPanel.setPadding(5, 20, 5, 0);
		}

		savePowerText = (TextView)findViewById(R.id.save_power_set_show);
		shelfSortText = (TextView)findViewById(R.id.text_shelf_sort);
		orientationText = (TextView)findViewById(R.id.text_orientation);
		eyeStrainText = (TextView)findViewById(R.id.text_eye_strain);
		keepScreenOnText = (TextView)findViewById(R.id.text_keep_screen_on);
		findViewById(R.id.panel_screen_orientation).setOnClickListener(panelClickListener);
		findViewById(R.id.panel_eye_strain).setOnClickListener(panelClickListener);
		findViewById(R.id.panel_keep_screen_on).setOnClickListener(panelClickListener);

		/* 排版设置 */
		findViewById(R.id.typeset_setting_layout).setOnClickListener(panelClickListener);

		/*清除缓存设置*/
		findViewById(R.id.layout_clear_cache).setOnClickListener(panelClickListener);

		/*书架排序设置*/
		findViewById(R.id.shelf_sort_setting_layout).setOnClickListener(panelClickListener);
		findViewById(R.id.panel_page_setting).setOnClickListener(panelClickListener);
		findViewById(R.id.share_setting_layout).setOnClickListener(panelClickListener);
		findViewById(R.id.read_setting_layout).setOnClickListener(panelClickListener);
		// The power-saving row gets its own listener instead of the shared panelClickListener.
		findViewById(R.id.layout_savepower).setOnClickListener(new DeferredActionClickListener(this));
		downloadAnimationCheckBox= findViewById(R.id.checkbox_download_animation);
		// The checkbox and its surrounding panel share one listener, so a tap on either toggles
		// the same option.
		downloadAnimationCheckBox.setOnClickListener(downloadClickListener);
		findViewById(R.id.panel_download_animation).setOnClickListener(downloadClickListener);
		downloadSoundCheckBox= findViewById(R.id.checkbox_download_sound);
		downloadSoundCheckBox.setOnClickListener(downloadClickListener);
		findViewById(R.id.panel_download_sound).setOnClickListener(downloadClickListener);
		shelfSortText.getViewTreeObserver().addOnGlobalLayoutListener(new  SettingOtherTextSizeLayoutListener(this));
	}

	/**
	 * The first call builds the confirm dialog. Every later call shows that same instance again.
	 * Confirm goes to ShowResetDialogClickListener and cancel goes to DialogCancelListener.
	 */
	static void showResetDefaultDialog(SettingOther other) {
		if (other.dialog == null) {
			other.dialog = new DialogBuilder(other)
					.setMessage(other.getString(R.string.back_default_setting_label))
					.setPositiveButton(other.getString(R.string.common_btn_confirm), new ShowResetDialogClickListener(other))
					.setNegativeButton(other.getString(R.string.cancel), new DialogCancelListener(other))
					.create();
		}
		other.dialog.show();
	}

	/**
	 * Field initializers run when the object is constructed, before onCreate, so this listener
	 * already exists when onCreate attaches it.
	 */
	private View.OnClickListener panelClickListener = new SettingItemClickListener(this);

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes on every resume so the summaries show changes made in sub-screens or dialogs.
		refreshViews();
	}
	@Override
	public void onSkinChanged(boolean isNight) {
		super.onSkinChanged(isNight);
	}

	final void refreshViews() {
		if (orientationText!=null) {
			// The stored orientation is shifted by one, modulo 3. A stored -1 maps to index 0, 0
			// maps to 1, and 1 maps to 2.
			orientationText.setText(orientationOptions[(settingContent.getOrientation()+1)%3]);
		}
		updateShelfSortText(settingContent.getShelfSort());
		if (eyeStrainText!=null) {
			// The eye-strain mode is an index into the test list when QaConfig is ready, and into
			// the normal list otherwise.
			int optionArray = (QaConfig.getInstance().isConfigReady())
					? R.array.options_cumulate_time_test : R.array.options_cumulate_time;
			String[] options = getResources().getStringArray(optionArray);
			eyeStrainText.setText(options[settingContent.getEyeStrainMode()]);
		}
		if (keepScreenOnText!=null) {
			String[] options = getResources().getStringArray(R.array.options_keep_screen_on);
			// The keep-screen-on choice is read from ScreenPowerSettings, not from settingContent.
			keepScreenOnText.setText(options[ScreenPowerSettings.getKeepScreenOn()]);
		}
		if (spaceSettingText!=null) {
			String[] options = getResources().getStringArray(R.array.options_space_setting);
			spaceSettingText.setText(options[settingContent.getSpaceSetting()]);
		}

		// The settings are reloaded before reading, so values written by other screens show up
		// here.
		settingsManager.reloadSettings();
		if (settingsManager.getSavePowerMode() == SavePower.ON) {
			savePowerText.setText(getString(R.string.open));
		} else {
			savePowerText.setText(getString(R.string.close));
		}

		// The selected state serves as the checked state of these custom checkboxes.
		downloadAnimationCheckBox.setSelected(settingsManager.isDownloadAnimation());
		downloadSoundCheckBox.setSelected(settingsManager.isDownloadSound());
		/*更新翻页设置项目*/
		if (settingsManager.getPageTurnMode() == 0) {
			((TextView)findViewById(R.id.page_setting)).setText(R.string.turn_page_ud);
		} else {
			((TextView)findViewById(R.id.page_setting)).setText(R.string.turn_page_lr);
		}
		// Each refresh makes the clear-cache row clickable again.
		findViewById(R.id.layout_clear_cache).setClickable(true);
	}

	/**
	 * Opens SavePowerActivity directly. requestSavePowerSettings calls this when no power tip has
	 * to be shown.
	 */
	final void openSavePowerSettings() {
		Intent intent = new Intent(this, SavePowerActivity.class);
		startActivity(intent);
	}

	// Opens the save-power settings, requesting the power permission first when needed.
	static void requestSavePowerSettings(SettingOther other) {
		// A power-type tip decides through shouldShow whether it must appear first. If it does,
		// SettingOtherPermissionCallback receives the outcome. Otherwise the settings open at
		// once.
		TipFactory builder = new TipFactory(other);
		builder.setType(TipType.POWER);
		Tip checker = builder.create();
		if (checker.shouldShow()) {
			checker.showTip(new SettingOtherPermissionCallback(other));
		} else {
			other.openSavePowerSettings();
		}
	}

	/**
	 * 对话框关闭设置
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dlg) {
		// For ids 1, 2, 5, 6 and 10, new dismiss and cancel listeners carrying the id replace the
		// previous ones on each showing.
		switch (id) {
			case 1:
			case 2:
			case 5:
			case 6:
			case 10:
				dlg.setOnDismissListener(new DismissDialogListener(this, id));
				dlg.setOnCancelListener(new CancelDialogListener(this, id));
				break;
			case 8:
				// The sort dialog is cached after creation, so its selection is restored here on
				// every showing.
				FileOpener.restoreSortChoice((CustomDialog)dlg);
				break;
			case 9: {
				int nTurnMode = 0;
				// The listeners on the reused pageSettingView are reattached every time dialog 9
				// is prepared.
				pageSettingView.findViewById(R.id.panel_up_down).setOnClickListener(dialogPanelClickListener);
				pageSettingView.findViewById(R.id.panel_left_right).setOnClickListener(dialogPanelClickListener);
				pageSettingView.findViewById(R.id.panel_efect).setOnClickListener(dialogPanelClickListener);
				pageSettingView.findViewById(R.id.panel_always_turn_next).setOnClickListener(dialogPanelClickListener);
				pageSettingView.findViewById(R.id.panel_save_one_line).setOnClickListener(dialogPanelClickListener);
				pageSettingView.findViewById(R.id.rdo_1).setOnClickListener(dialogPanelClickListener);
				pageSettingView.findViewById(R.id.rdo_2).setOnClickListener(dialogPanelClickListener);
				pageSettingView.findViewById(R.id.turn_page_efect).setOnClickListener(dialogPanelClickListener);
				pageSettingView.findViewById(R.id.checkBox_save_one_line).setOnClickListener(dialogPanelClickListener);
				pageSettingView.findViewById(R.id.check_always_turn_next).setOnClickListener(dialogPanelClickListener);
				// 初始化选中效果
				pageSettingView.findViewById(R.id.rdo_1).setSelected(false);
				pageSettingView.findViewById(R.id.rdo_2).setSelected(false);
				nTurnMode = settingsManager.getPageTurnMode();
				if (nTurnMode == 0) {
					pageSettingView.findViewById(R.id.rdo_1).setSelected(true);
					pageSettingView.findViewById(R.id.rdo_2).setSelected(false);
				} else {
					pageSettingView.findViewById(R.id.rdo_1).setSelected(false);
					pageSettingView.findViewById(R.id.rdo_2).setSelected(true);
				}
				// The three toggles are synced to the current ReaderSettings values, so edits that
				// were cancelled last time are not shown.
				pageSettingView.findViewById(R.id.turn_page_efect).setSelected(settingsManager.isTurnPageEffect());
				pageSettingView.findViewById(R.id.checkBox_save_one_line).setSelected(settingsManager.isSaveOneLine());
				pageSettingView.findViewById(R.id.check_always_turn_next).setSelected(settingsManager.isAlwaysTurnNext());
				// Marks the radio and check controls as not skin-ignored.
				SkinManager.getInstance().setSkinIgnored(pageSettingView.findViewById(R.id.rdo_1), false);
				SkinManager.getInstance().setSkinIgnored(pageSettingView.findViewById(R.id.rdo_2), false);
				SkinManager.getInstance().setSkinIgnored(pageSettingView.findViewById(R.id.turn_page_efect), false);
				SkinManager.getInstance().setSkinIgnored(pageSettingView.findViewById(R.id.checkBox_save_one_line), false);
				SkinManager.getInstance().setSkinIgnored(pageSettingView.findViewById(R.id.check_always_turn_next), false);
				break;
			}
			default:
				// Ids not handled here fall through to the framework's handling.
				super.onPrepareDialog(id, dlg);
				break;
		}
	}

	private View.OnClickListener dialogPanelClickListener = new SettingOtherOptionClickListener(this);

	private View.OnClickListener downloadClickListener = new DownloadOptionClickListener(this);

	@Override
	protected Dialog onCreateDialog(int id) {
		// Stays null for any id not listed below, so no dialog is built for it.
		Dialog ret = null;
		switch (id) {
			case 5: {
				// The initial selection uses the same (orientation + 1) % 3 mapping as
				// refreshViews.
				ret = new DialogBuilder(this)
						.setTitle(R.string.screen_orientation)
						.setSingleChoiceItems(R.array.orientation_option,
								(ReaderSettings.getInstance().getOrientation()+1)%3,
								new ReadModeChoiceListener(this))
						.setNegativeButton(R.string.cancel, new ModeCancelListener(this))
						.create();
				break;
			}
			case 6: {
				// Chooses the option list from isConfigLoaded. The chosen array id is also passed
				// to ArrayChoiceListener.
				boolean useEyeStrainTestParams =
						QaConfig.getInstance().isConfigLoaded();
				int optionsArray = (useEyeStrainTestParams)
						? R.array.options_cumulate_time_test : R.array.options_cumulate_time;
				ret = new DialogBuilder(this).setTitle(R.string.setting_eye_strain)
						.setSingleChoiceItems(optionsArray,
								ReaderSettings.getInstance().getEyeStrainMode(),
								new ArrayChoiceListener(this, optionsArray))
						.setNegativeButton(R.string.cancel, new ArrayCancelListener(this))
						.create();
				break;
			}
			case 10: {
				DialogBuilder builder = new DialogBuilder(this);
				builder.setTitle(R.string.label_keep_screen_on);
				builder.setSingleChoiceItems(R.array.options_keep_screen_on,
						ScreenPowerSettings.getKeepScreenOn(), new KeepScreenOnChoiceListener(this));
				builder.setNegativeButton(R.string.cancel, new DismissButtonListener(this));
				ret = builder.create();
				break;
			}
			case 8: {
				// Both current values are captured only when the dialog is first built. On later
				// showings, onPrepareDialog restores the selection.
				ReaderSettings sets = ReaderSettings.getInstance();
				int currentSortType = sets.getShelfOrder();
				int currentOrderType = sets.getShelfSort();
				ret = (CustomDialog) FileOpener.createSortDialog(this,
						new ShelfSortChoiceListener(this, currentSortType, currentOrderType));
				break;
			}
			case 9: {
				CustomDialog pageDialog = new DialogBuilder(this)
						.setTitle(R.string.page_setting)
						.setPositiveButton(R.string.common_btn_confirm, new PageTurnConfirmListener(this))
						.setNegativeButton(R.string.cancel, new DialogCancelListener(this))
						.create();
				// The single inflated pageSettingView becomes the dialog body, and its state is
				// refreshed in onPrepareDialog.
				pageDialog.setCustomView(pageSettingView);
				ret = pageDialog;
				break;
			}
			default:
				ret = null;
				break;
		}
		return ret;
	}

	static void doNothing() {
	}

	private View.OnClickListener resetDefaultListener = new OtherSettingClickListener(this);

	/**
	 * Returns without change if the text view is missing, sortId is negative, or sortId is past
	 * the end of the list. Otherwise it shows the entry cut at the first full-width '（'. For
	 * example, "Name（A-Z）" displays as "Name".
	 */
	final void updateShelfSortText(int sortId) {
		if (shelfSortText==null) {
			return;
		}
		if (sortId<0){
			return;
		}
		String[] arrayList=getResources().getStringArray(R.array.list_sort);
		if (arrayList==null || sortId >= arrayList.length) {
			return;
		}
		String string = arrayList[sortId];
		// Looks for the full-width parenthesis, not the ASCII '('. An entry without it is shown
		// whole.
		int id = string.indexOf('（');
		if (id != -1) {
			shelfSortText.setText(string.substring(0, id));
		} else {
			shelfSortText.setText(string);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeated back events from a held key are swallowed, and back is left to the hub (which
		// applies the settings and closes) only when canClickBack allows it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() != 0) {
				return true;
			}
			if(canClickBack())
				return false;
			else
				return true;
		}
		// Every key other than back goes on to the default handling.
		return super.onKeyDown(keyCode, event);
	}

}
