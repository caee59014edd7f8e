/*
 * Drives a brightness panel docked at the bottom of a reader screen and applies the chosen level
 * to the activity window. create checks its arguments and the thread. The constructor inflates the
 * layout, adds it to a FrameLayout or RelativeLayout container, wires the bar, the ± controls and
 * the system toggle to the listener classes, and loads the animations. Levels run 0–255 and are
 * stored in ReaderSettings, or in the current SavePower level in power-saving mode. Each
 * adjustment posts HIDE through the shared handler, so the panel closes 3 seconds later. show
 * restyles and syncs the controls.
 */
package com.nd.android.pandareader.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.view.SpanUtils;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.setting.power.SavePower;
import com.nd.android.pandareader.skin.SkinDrawables;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

public final class BrightnessRegulator {

	/**
	 * Message code for the delayed auto-hide; the listener classes and HideMessageHandler use it
	 * too.
	 */
	static final int	HIDE				= 1635;
	
	/**
	 * Auto-brightness mode as last read by loadAutoBrightnessState; restoreAutoBrightness writes
	 * the mode back only when this is true.
	 */
	private static boolean autoBrightness;
	
	private ReaderSettings settings;
	Activity activity;
	SeekBar seekBar;
	Button systemButton;
	/**
	 * Shared with the listener classes, which post and cancel HIDE on it; HideMessageHandler
	 * reacts to HIDE by calling hide.
	 */
	Handler handler = new HideMessageHandler(this);
	
	private Button minusButton;
	private Button plusButton;
	private View brightnessView;
	private View panel;
	private View contentView;
	private View minusPanel;
	private View plusPanel;
	private View divider;
	private View systemPanel;
	
	private View operatePanel;
	private TextView percentText;
	
	private BrightnessPanelCallback	panelCallback;
	private int						panelTop;
	/**
	 * Skin key seen at the last restyle; show passes it to SkinManager.isSkinChanged to decide
	 * whether to restyle again.
	 */
	private String								cachedThemeKey;
	/**
	 * Set by setManualOverride; once true, every later restyle in show uses the night styling even
	 * when night mode is off.
	 */
	private boolean manualOverride;
	
	private ViewGroup container;
	private Animation	showAnimation;
	private Animation	hideAnimation;
	/**
	 * Theme index at the last restyle; -1 makes the first show restyle unless getThemeIndex itself
	 * returns -1.
	 */
	private int		lastSettingValue		= -1;
	
	private SeekBar.OnSeekBarChangeListener	seekBarListener = new BrightnessSeekListener(this);
	public View.OnClickListener panelClickListener = new PanelClickListener(this);

	private View.OnClickListener minusClickListener = new DecreaseClickListener(this);
	private View.OnClickListener plusClickListener = new IncreaseClickListener(this);

	private View.OnClickListener systemClickListener = new SystemBrightClickListener(this);
	
	private BrightnessRegulator(Activity activity, ViewGroup container){
		this.activity = activity;
		this.container = container;
		
		this.manualOverride = false;
		
		this.settings = ReaderSettings.getInstance();
		
		try {
			this.brightnessView = View.inflate(this.activity,
					R.layout.layout_brightness, null);
		} catch (Throwable e) {
			Logger.error(e);
		}
		if (this.brightnessView != null) {
			// Only these two container types get the panel added, each with full width and pinned
			// to the bottom; other container types are left without it.
			if (this.container instanceof FrameLayout) {
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.BOTTOM;
				this.container.addView(this.brightnessView, params);
			} else if (this.container instanceof RelativeLayout){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Aligning to the parent's bottom matches the FrameLayout branch's bottom gravity.
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				this.container.addView(this.brightnessView, params);
			}
		}
		
		this.panel = this.brightnessView.findViewById(R.id.panel_brightness);
		this.panel.setOnClickListener(this.panelClickListener);
		this.panel.setVisibility(View.GONE);
		this.contentView = this.panel.findViewById(R.id.panel_bright_content);
		this.operatePanel = this.panel.findViewById(R.id.panel_bright_opeat);
		
		this.seekBar = (SeekBar) this.brightnessView.findViewById(R.id.bar_brightness);
		this.seekBar.setOnSeekBarChangeListener(this.seekBarListener);
		// The starting position comes from getCurrentBrightness, so it reflects the SavePower
		// level in power-saving mode and the ReaderSettings value otherwise.
		this.seekBar.setProgress(getCurrentBrightness());
		SpanUtils.bindSeekBarTouch(this.seekBar);
		
		this.minusButton = (Button) this.brightnessView.findViewById(R.id.btn_minish_brightness);
		this.minusButton.setOnClickListener(this.minusClickListener);
		this.minusPanel = brightnessView.findViewById(R.id.panel_minish_brightness);
		this.minusPanel.setOnClickListener(this.minusClickListener);
		
		this.plusButton = (Button) this.brightnessView.findViewById(R.id.btn_maxish_brightness);
		this.plusButton.setOnClickListener(this.plusClickListener);
		this.plusPanel = brightnessView.findViewById(R.id.panel_maxish_brightness);
		this.plusPanel.setOnClickListener(this.plusClickListener);
		
		updateButtonStates(getCurrentBrightness());
		
		this.percentText = (TextView) this.brightnessView.findViewById(R.id.txt_percent);
		SkinManager.getInstance().applyTextSkin(percentText, false);
		
		this.systemButton = (Button) this.brightnessView.findViewById(R.id.btn_system_bright);
		this.systemButton.setOnClickListener(this.systemClickListener);
		this.systemButton.setSelected(ReaderSettings.getInstance().isSystemBrightness());
		SkinManager.getInstance().applyButtonSkin(systemButton, false);
		
		this.systemPanel = this.brightnessView.findViewById(R.id.panel_system_bright);
		this.systemPanel.setOnClickListener(this.systemClickListener);
		
		this.divider = brightnessView.findViewById(R.id.sp_line);
		
		this.hideAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.hide_anim);
		this.showAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.show_anim);
		
		// Both animations are set to 150 ms, whatever durations the animation resources declare.
		this.hideAnimation.setDuration(150L);
		this.showAnimation.setDuration(150L);
	}
	
	/**
	 * Snapshots the system auto-brightness mode so that restoreAutoBrightness can write it back;
	 * switchAutoBrightness calls this when the reader takes over brightness.
	 */
	public static void loadAutoBrightnessState() {
		autoBrightness = isSystemAutoBrightnessOn();
		Logger.debug("-- system auto brightness:" + autoBrightness + " --");
	}
	
	public static void restoreAutoBrightness() {
		boolean auto = autoBrightness;
		if (auto) {
			try {
				Settings.System.putInt(ApplicationInit.appContext.getContentResolver(), "screen_brightness_mode", auto ? 1 : 0);
				// notifyChange lets content observers registered on screen_brightness_mode see the
				// new value.
				ApplicationInit.appContext.getContentResolver().notifyChange(Settings.System.getUriFor("screen_brightness_mode"), null);
			}catch(Exception e) {
				Logger.error(e);
			}
		}
		Logger.debug("-- system auto brightness:" + auto + " --");
	}
	
	/**
	 * Reads the system screen_brightness_mode, where 1 means automatic; a missing setting or any
	 * other failure is treated as manual and logged.
	 */
	private static boolean isSystemAutoBrightnessOn() {
		boolean bright = false;
		
		try {
			int mode = Settings.System.getInt(ApplicationInit.appContext.getContentResolver(), "screen_brightness_mode");
			bright = mode == 1;
		} catch(Exception e) {
			bright = false;
			Logger.error(e);
		}
		
		return bright;
	}

	/**
	 * Turns a 0–255 level into the 0–1 window fraction. -1 passes through as -1, which makes the
	 * window follow the system brightness. Other values are clamped to 0–255 first. With level
	 * support the result is raised to the profile minimum and, when useScale is set, rescaled by
	 * adjustBrightness; without it the result is raised to 0.04. For example, 5 gives 5/255 ≈
	 * 0.0196, which is lifted to 0.04, and 128 gives about 0.502.
	 */
	private static float normalizeBrightness(int value, boolean useScale) {
		if (value == -1) {
			return -1.0F;
		}
		if (value > 255)
			value = 255;
		else if (value < 0) {
			value = 0;
		}
		float brightness = value / 255.0F;
		boolean zteDevice = BrightnessProfileHolder.instance.isBrightnessLevelSupported();
		if (zteDevice) {
			if (brightness < BrightnessProfileHolder.instance.getMinBrightness()) {
				brightness = BrightnessProfileHolder.instance.getMinBrightness();
			}
			if (useScale) {
				brightness = BrightnessProfileHolder.instance.adjustBrightness(brightness);
			}
		}
		else if (brightness < 0.04F) {
			brightness = 0.04F;
		}

		return brightness;
	}

	/**
	 * Uses useScale false, so adjustBrightness is skipped; a null activity is ignored and window
	 * errors are logged.
	 */
	public static void setWindowBrightness(Activity activity, int value) {
		if (activity != null)
			try {
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.screenBrightness = normalizeBrightness(value, false);
				activity.getWindow().setAttributes(lp);
			} catch (Exception e) {
				Logger.error(e);
			}
	}

	/**
	 * Same as setWindowBrightness except that useScale is true, so a matching profile's
	 * adjustBrightness rescaling applies.
	 */
	public static void setWindowBrightnessAdjusted(Activity activity, int value) {
		if (activity != null)
			try {
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.screenBrightness = normalizeBrightness(value, true);
				activity.getWindow().setAttributes(lp);
			} catch (Exception e) {
				Logger.error(e);
			}
	}
	
	/**
	 * Throws on a null argument or when called off the main thread, since the constructor creates
	 * and attaches views.
	 */
	public static BrightnessRegulator create(Activity activity, ViewGroup container){
		if(activity == null)
			throw new IllegalArgumentException("The argument of activity is null");
		
		if(container == null)
			throw new IllegalArgumentException("The argument of view is null");
		
		if(!AppUtils.isMainThread()) {
			throw new RuntimeException("BrightnessRegulator need to running in main thread!");
		}
		
		return new BrightnessRegulator(activity, container);
	}
	
	/**
	 * Applies the stored setting to the window. System mode passes -1 so the window follows the
	 * system. Power-saving mode refreshes the SavePower level and lets SavePower apply it.
	 * Otherwise the ReaderSettings brightness is set.
	 */
	public final static void applyBrightness(Activity activity){
		if(activity != null){
			if (ReaderSettings.getInstance().isSystemBrightness()) {
				BrightnessRegulator.setWindowBrightnessAdjusted(activity, -1);
			} else {
				if(ReaderSettings.getInstance().getPowerMode() == SavePower.MODE_SAVE_POWER){
					SavePower.getInstance().updateLevel();
					SavePower.applyBrightness(activity);
				}else {
					SavePower.setBrightness(activity, ReaderSettings.getInstance().getBrightness());
				}
			}
		}
	}
	
	/**
	 * Turning auto on drops the window override and writes back the saved system mode. Turning it
	 * off snapshots the system mode and level into SavePower state first, then applies the
	 * reader's own level as applyBrightness does.
	 */
	public final static void switchAutoBrightness(Activity activity, boolean auto){
		if(auto){
			BrightnessRegulator.setWindowBrightnessAdjusted(activity, -1);
			BrightnessRegulator.restoreAutoBrightness();
		}else{
			BrightnessRegulator.loadAutoBrightnessState();
			int systemLevel = SavePower.getSystemBrightness((Context)activity);
			SavePower.getState().setSystemBrightness(systemLevel);
			if(ReaderSettings.getInstance().getPowerMode() == SavePower.MODE_SAVE_POWER){
				SavePower.getInstance().updateLevel();
				SavePower.applyBrightness(activity);
			}else{
				SavePower.setBrightness(activity, ReaderSettings.getInstance().getBrightness());
			}
		}
	}
	
	public final boolean isPanelShown(){
		return this.panel != null && this.panel.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * getTop is 0 before layout, so the value is cached only once it is positive; until then each
	 * call asks the panel again.
	 */
	public final int getPanelTop(){
		if(panelTop <= 0 && this.panel != null)
			panelTop = this.panel.getTop();
		return panelTop;
	}
	
	public final void setPanelCallback(BrightnessPanelCallback callback){
		this.panelCallback = callback;
	}
	
	public final void cancelHide(){
		if(handler != null && handler.hasMessages(HIDE))
			handler.removeMessages(HIDE);
	}
	
	/**
	 * Nulling brightnessView after removal makes a second call skip the view removal.
	 */
	public final void release(){
		if(this.container != null && this.brightnessView != null){
			container.removeView(brightnessView);
			brightnessView = null;
		}
		
		if(this.showAnimation != null)
			this.showAnimation = null;
		
		if(this.hideAnimation != null)
			this.hideAnimation = null;
	}
	
	/**
	 * Does nothing when the activity is finishing, the call is off the main thread, or the panel
	 * is missing. Restyling happens only when the theme index or the skin changed since the last
	 * restyle. The panel becomes visible with the show animation only if it was hidden. The bar,
	 * buttons, label and toggle are synced even when the panel is already showing, so a repeated
	 * call refreshes them.
	 */
	public final void show(){
		if(!isAvailable())
			return;
		
		if(this.panel == null)
			return;
		
		if(this.settings == null)
			return;
		
		if(!isPanelShown()){
			boolean skinChanged = false;
			boolean settingChanged = false;
			
			if(this.lastSettingValue != ReaderSettings.getInstance().getThemeIndex()){
				this.lastSettingValue = ReaderSettings.getInstance().getThemeIndex();
				settingChanged = true;
			}
			
			if(SkinManager.isSkinChanged(this.cachedThemeKey)){
				this.cachedThemeKey = SkinDrawables.getCurrentSkin();
				skinChanged = true;
			}
			
			if(settingChanged || skinChanged){
				// Night styling applies in night mode or after setManualOverride; the theme
				// helpers receive the negation.
				boolean night = ReaderSettings.getInstance().isNightMode() || this.manualOverride;
				ResourceUtil.applySeekBarStyle(this.seekBar, !night);
				SkinManager.getInstance().applySeekBarSkin(this.seekBar, false);
				SkinManager.getInstance().applyButtonSkin(systemButton, false);
				
				contentView.setBackgroundDrawable(ResourceUtil.getThemeDrawable("text_buttom_bg", 0, !night));
				percentText.setBackgroundDrawable(ResourceUtil.getThemeDrawable("tv_percent_bg", 0, !night));
				percentText.setTextColor(ResourceUtil.getThemeColor("tv_percent_text", !night));
				divider.setBackgroundResource(ResourceUtil.getThemeResourceId("drawable", "menu_bottom_repeat_driver_vertical", 0, !night));
				systemPanel.setBackgroundResource(ResourceUtil.getThemeResourceId("drawable", "panel_setting_selector", R.drawable.bg_setting_item_selector, !night));
				systemButton.setBackgroundDrawable(ResourceUtil.getThemeDrawable("checkbox_2_selector", R.drawable.checkbox_2_selector, !night));
				SkinManager.getInstance().applyButtonSkin(systemButton, false);
			}
			
			if(percentText != null){
				int value = 0;
				ReaderSettings setting = ReaderSettings.getInstance();
				if(setting.getPowerMode() == SavePower.MODE_SAVE_POWER){
					switch(SavePower.getInstance().getLevel()){
						case 0:
							value = SavePower.getInstance().getNormalBrightness();
							break;
						case 1:
							value = SavePower.getInstance().getSavingBrightness();
							break;
						case 3:
							value = SavePower.getInstance().getExtremeSavingBrightness();
							break;
						default:
							value = SavePower.getInstance().getNormalBrightness();
							break;
					}
				}else{
					value = setting.getBrightness();
				}
				
				// The percent is truncated: 128 gives 128/255*100 = 50.19, shown as 50%.
				percentText.setText(new StringBuilder(String.valueOf((int)(value / 255.0d * 100.0d))).append('%'));
			}
			
			this.panel.setVisibility(View.VISIBLE);
			this.panel.startAnimation(this.showAnimation);
		}
		
		int currValue = getCurrentBrightness();
		if (this.seekBar != null)
			this.seekBar.setProgress(currValue);
		
		updateButtonStates(currValue);
		updatePercentText(currValue);
		
		boolean autoBright = this.settings.isSystemBrightness();
		if(this.systemButton != null)
			this.systemButton.setSelected(autoBright);
		
		// While system brightness is on, the manual controls stay disabled.
		setControlsEnabled(!autoBright);
		
		if(this.panelCallback != null)
			this.panelCallback.onShow();
	}
	
	/**
	 * The pending auto-hide is cancelled before the availability checks, so it is cancelled even
	 * when the rest is skipped. onHide fires whenever the checks pass, whether or not the panel
	 * was visible.
	 */
	public final void hide(){
		if(this.handler != null && this.handler.hasMessages(HIDE))
			this.handler.removeMessages(HIDE);
		
		if(!isAvailable())
			return;
		
		if(this.panel == null)
			return;
		
		if(isPanelShown()){
			this.panel.setVisibility(View.GONE);
			if(this.hideAnimation != null)
				this.panel.startAnimation(hideAnimation);
		}
		
		if(this.panelCallback != null)
			this.panelCallback.onHide();
	}
	
	/**
	 * In power-saving mode this reads the SavePower value for its level: 0 normal, 1 saving, 3
	 * extreme saving, and any other level normal. Otherwise it reads ReaderSettings.
	 */
	final int getCurrentBrightness(){
		int currentValue = 0;
		ReaderSettings setting = this.settings;
		if(setting.getPowerMode() == SavePower.MODE_SAVE_POWER){
			switch(SavePower.getInstance().getLevel()){
				case 0:
					currentValue = SavePower.getInstance().getNormalBrightness();
					break;
				case 1:
					currentValue = SavePower.getInstance().getSavingBrightness();
					break;
				case 3:
					currentValue = SavePower.getInstance().getExtremeSavingBrightness();
					break;
				default:
					currentValue = SavePower.getInstance().getNormalBrightness();
					break;
			}
		}else{
			currentValue = setting.getBrightness();
		}
		
		return currentValue;
	}
	
	final void updatePercentText(int value){
		if (this.percentText != null)
			this.percentText.setText(new StringBuilder(String.valueOf((int)(value / 255.0d * 100.0d))).append('%'));
	}
	
	/**
	 * Enables or disables every manual control; the bar's drawable is refreshed so that it redraws
	 * in its new state.
	 */
	void setControlsEnabled(boolean enable) {
		if (this.operatePanel != null)
			this.operatePanel.setEnabled(enable);
		if (this.plusButton != null)
			this.plusButton.setEnabled(enable);
		if (this.minusPanel != null)
			this.minusPanel.setEnabled(enable);
		if (this.minusButton != null)
			minusButton.setEnabled(enable);
		if (this.plusPanel != null)
			this.plusPanel.setEnabled(enable);
		if (this.seekBar != null) {
			this.seekBar.setEnabled(enable);
			SpanUtils.refreshProgressBar((ProgressBar)seekBar);
		}
	}
	
	/**
	 * Guard for show and hide: requires a live, non-finishing activity and the main thread.
	 */
	private boolean isAvailable(){
		return activity != null && !this.activity.isFinishing() && AppUtils.isMainThread();
	}
	
	/**
	 * Marks the button at a range end selected and disables it, so 0 disables minus and 255
	 * disables plus.
	 */
	final void updateButtonStates(int progressValue) {
		if (plusButton != null && minusButton != null) {
			// At either end the other end's button is reset as well, so a jump from one end to
			// the other leaves no button stuck. Moving off an end goes through the else branch,
			// which resets both buttons.
			if (progressValue <= 0) {
				minusButton.setSelected(true);
				minusButton.setEnabled(false);
				plusButton.setSelected(false);
				plusButton.setEnabled(true);
			} else if (progressValue >= 255) {
				plusButton.setSelected(true);
				plusButton.setEnabled(false);
				minusButton.setSelected(false);
				minusButton.setEnabled(true);
			} else {
				plusButton.setSelected(false);
				plusButton.setEnabled(true);
				minusButton.setSelected(false);
				minusButton.setEnabled(true);
			}
		}
	}

	/**
	 * Writes to the same slot that getCurrentBrightness reads, so a saved value is the one read
	 * back. SavePower values are persisted with save().
	 */
	static void saveCurrentBrightness(int value){
		ReaderSettings setting = ReaderSettings.getInstance();
		if(setting.getPowerMode() == SavePower.MODE_SAVE_POWER){
			switch(SavePower.getInstance().getLevel()){
				case 0:
					SavePower.getInstance().setNormalBrightness(value);
					break;
				case 1:
					SavePower.getInstance().setSavingBrightness(value);
					break;
				case 3:
					SavePower.getInstance().setExtremeSavingBrightness(value);
					break;
				default:
					SavePower.getInstance().setNormalBrightness(value);
					break;
			}
			
			SavePower.getInstance().save();
		}else{
			setting.setBrightness(value);
		}
	}

	/**
	 * One-way switch: nothing here clears it, and it affects the next restyle in show.
	 */
	public final void setManualOverride() {
		this.manualOverride = true;
	}
	

	public final boolean isShowing() {
		return isPanelShown();
	}

	public final int getTop() {
		return getPanelTop();
	}

	public final void dismiss() {
		hide();
	}

	/** The panel is closed when its screen pauses. */
	public final void onPause() {
		hide();
	}

	/**
	 * Delegates to release, which detaches the panel from its container.
	 */
	public final void onDestroy() {
		release();
	}
}
