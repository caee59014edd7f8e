/*
 * Drives the auto-scroll speed panel of the reader: a layout with a speed seek bar, a percent
 * label and an exit button, inflated lazily into the host container and pinned to its bottom.
 * updateLayout is the main entry: it restyles the panel when the rolling setting or skin has
 * changed, then toggles it. It either shows the panel with the bar synced to the saved speed, or
 * dismisses it when the tap lies above the booster panel. RollingSeekBarListener and
 * RollingExitClickListener call back into the package-private listener, updatePercent and
 * dismissView.
 */
package com.nd.android.pandareader.common;

import android.app.Activity;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.android.pandareader.common.view.SpanUtils;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.skin.SkinDrawables;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

/**
 * 滚屏比例控制器
 */
public final class RollingPanelController {

	/**
	 * Package-visible so the seek-bar and exit-button listeners can report to it directly; null
	 * means no callbacks are made.
	 */
	RollingPanelListener listener;

	/**
	 * Last rolling setting applied to the views; -1 forces a restyle on the first updateLayout
	 * unless the setting itself is -1.
	 */
	private int cachedSetting = -1;

	// 控件
	private SeekBar rollingBar;

	private TextView percentText;
	
	/**
	 * Looked up in the whole container, not only in the panel view; its top on screen is the line
	 * above which a tap dismisses the panel.
	 */
	private View boosterPanel;

	private Animation showAnim;

	private Animation hideAnim;

	/**
	 * Null until inflateView succeeds and again after release; the public entry points either
	 * inflate it on demand or return early while it is null.
	 */
	View rollingView;

	private Activity activity;

	private ViewGroup container;

	private View.OnClickListener exitClickListener = new RollingExitClickListener(this);

	private SeekBar.OnSeekBarChangeListener seekBarListener = new RollingSeekBarListener(this);

	/**
	 * Skin name seen at the last restyle; SkinManager.isSkinChanged compares the current skin
	 * against it.
	 */
	private String themeName;

	private RollingPanelController(Activity activity, ViewGroup container) {
		this.activity = activity;
		this.container = container;
	}

	public static RollingPanelController create(Activity activity, ViewGroup container) {
		return new RollingPanelController(activity, container);
	}

	/**
	 * Returns early when the host is finishing or the call is off the main thread. After inflating
	 * on demand it dismisses any visible panel and then reports onShown; in this class only
	 * updateLayout switches the view to VISIBLE.
	 */
	public final void show(boolean buttonClicked) {
		if (!isHostAlive())
			return;
		if (rollingView == null)
			inflateView();
		dismissView();
		//若监听器不为空，则回调
		if (listener != null)
			listener.onShown(buttonClicked);
	}

	/**
	 * Does nothing before the first inflation, so no onHidden is reported for a panel that was
	 * never built.
	 */
	public final void hide(boolean buttonClicked) {
		if (rollingView == null)
			return;
		dismissView();
		//若监听器不为空，则回调
		if (listener != null)
			listener.onHidden(buttonClicked);
	}

	/**
	 * Unpaused (false) while the text turns by itself: a tap on the page brings the panel up (updateLayout), a tap
	 * above it takes it away; paused, the panel is put away.
	 */
	public final void setPaused(boolean paused) {
		if (paused)
			hide(false);
		else
			show(false);
	}

	/**
	 * Auto scrolling ended (false): the panel is put away and a tap on the page no longer brings it up.
	 */
	public final void setAutoScroll(boolean autoScroll) {
		setPaused(!autoScroll);
	}

	/**
	 * pointf.y is compared with the booster panel's top from getLocationOnScreen; a null point
	 * dismisses a visible panel and is otherwise unused.
	 */
	public final void updateLayout(PointF pointf) {
		if (rollingView == null)
			inflateView();
		boolean changed = false;
		// The cached copy makes later calls skip the restyle until either the rolling setting or
		// the skin changes.
		if (cachedSetting != ReaderSettings.getInstance().getRollingSetting()) {
			cachedSetting = ReaderSettings.getInstance().getRollingSetting();
			changed = true;
		}
		boolean skinChanged = false;
		if (SkinManager.isSkinChanged(themeName)) {
			themeName = SkinDrawables.getCurrentSkin();
			skinChanged = true;
		}

		//更新控件
		if (changed || skinChanged) {
			// Every theme lookup below passes !nightMode, so day and night variants are all chosen
			// from this one flag.
			boolean nightMode = ReaderSettings.getInstance().isNightMode();
			ResourceUtil.applySeekBarStyle(rollingBar, !nightMode);
			SkinManager.getInstance().applyToSeekBar(rollingBar, false);
			if (container != null) {
				if (boosterPanel != null) {
					boosterPanel.setBackgroundDrawable(ResourceUtil.getThemeDrawable("text_buttom_bg", 0, !nightMode));
					// 10 dp of horizontal padding is reapplied after the background, because
					// setBackgroundDrawable can replace a view's padding with the drawable's own.
					int padding = AppUtils.dpToPixels(10.0F);
					boosterPanel.setPadding(padding, 0, padding, 0);
				}
				if (percentText != null)
					percentText.setBackgroundDrawable(ResourceUtil.getThemeDrawable("tv_percent_bg", 0, !nightMode));
			}
			if (rollingView != null) { // 滚屏
				Button rollingExitButton = (Button) rollingView.findViewById(R.id.btn_rolling_exit);
				if (rollingExitButton != null) {// 完成
					rollingExitButton.setTextColor(ResourceUtil.getThemeColor("btn_rolling_exit", !nightMode));
					rollingExitButton.setBackgroundDrawable(ResourceUtil.getThemeDrawable("btn_roll_selector", 0, !nightMode));
					SkinManager.getInstance().applyToButton(rollingExitButton, false);
				}

				// The slow and rapid labels share one theme color.
				TextView labelSlowText = (TextView) rollingView.findViewById(R.id.label_slow);
				TextView labelRapidText = (TextView) rollingView.findViewById(R.id.label_rapid);
				int color = ResourceUtil.getThemeColor("label_roll", !nightMode);
				labelSlowText.setTextColor(color);
				labelRapidText.setTextColor(color);
			}
		}

		//显示/隐藏滚屏
		if (isVisible(rollingView)) { //滚屏显示
			//点击位置在操作面板上方时隐藏
			int rTemp[] = new int[2];
			// rTemp[1] is the panel's top edge in screen pixels. A tap with a smaller y lies above
			// the panel and dismisses it: with a top of 1500, tap y 400 hides the panel while tap
			// y 1600 keeps it.
			boosterPanel.getLocationOnScreen(rTemp);
			if (pointf == null || pointf.y < rTemp[1])
				dismissView();
		} else { //滚屏隐藏
			if (!isVisible(rollingView)) { // 滚屏
				rollingView.setVisibility(View.VISIBLE);
				rollingView.startAnimation(showAnim);
			}

			// Resyncs the bar and label to the saved speed each time the panel appears. If the
			// value changes, setProgress also reaches RollingSeekBarListener with fromUser false,
			// so the speed is not written back.
			int speed = ReaderSettings.getInstance().getAutoScrollBar();
			if (rollingBar != null)
				rollingBar.setProgress(speed);
			updatePercent(speed);
		}
	}

	public final void setListener(RollingPanelListener listener) {
		this.listener = listener;
	}

	/**
	 * 初始化视图
	 */
	private void inflateView() {
		// Inflation failures are logged and leave rollingView null, which skips the attach and
		// view lookup below; the animations are still loaded.
		try {
			rollingView = View.inflate(activity, R.layout.layout_rolling, null);
		} catch (Throwable ex) {
			Logger.error(ex);
		}

		// Only FrameLayout and RelativeLayout containers get the panel attached, full width at the
		// bottom; with any other container the view is inflated but never added.
		if (rollingView != null) {
			//设置位置
			if (container instanceof FrameLayout) {
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.BOTTOM;
				container.addView(rollingView, params);
			} else if (container instanceof RelativeLayout) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				container.addView(rollingView, params);
			}
		}

		if (rollingView != null) {
			// Brightness mode 1 is switched to 3 whenever the panel is built.
			if (ReaderSettings.getInstance().getBrightnessMode() == 1)
				ReaderSettings.getInstance().setBrightnessMode(3);
			//获取控件
			boosterPanel = container.findViewById(R.id.panel_booster_opeat);
			
			rollingBar = (SeekBar) rollingView.findViewById(R.id.bar_rolling);
			// A max of 99 gives progress 0..99, and updatePercent shows 99 as 100%.
			rollingBar.setMax(99);
			rollingBar.setProgress(ReaderSettings.getInstance().getAutoScrollBar());
			rollingBar.setOnSeekBarChangeListener(seekBarListener);
			SpanUtils.bindSeekBarTouch(rollingBar);
			percentText = (TextView) rollingView.findViewById(R.id.txt_percent);
			
			//绑定事件
			View btnExitRolling = rollingView.findViewById(R.id.btn_rolling_exit); //完成
			btnExitRolling.setOnClickListener(exitClickListener);
		}
		hideAnim = AnimationUtils.loadAnimation(activity, R.anim.hide_anim);
		showAnim = AnimationUtils.loadAnimation(activity, R.anim.show_anim);

		// 0x96 is 150 ms, used for both animations.
		hideAnim.setDuration(0x96L);
		showAnim.setDuration(0x96L);
	}

	/**
	 * Sets GONE before starting the hide animation; on a hidden or missing view nothing happens,
	 * so repeated calls are no-ops.
	 */
	final void dismissView() {
		if (isVisible(rollingView)) {
			rollingView.setVisibility(View.GONE);
			rollingView.startAnimation(hideAnim);
		}
	}

	/**
	 * Update scroll percent
	 * 
	 * @param percent
	 *            the value to set
	 */
	void updatePercent(int percent) {
		// Values outside 0..100 are ignored. For example, progress 50 shows "50%" and 99 shows
		// "100%".
		if (percentText != null && percent >= 0 && percent <= 100) {
			// 99 显示为 100%
			if (percent == 99)
				percent = 100;
			percentText.setText(new StringBuilder(String.valueOf(percent)).append("%").toString());
		}
	}

	/**
	 * release
	 */
	public final void release() {
		// Removing and nulling the view makes the next show or updateLayout inflate a fresh panel;
		// until then the other view fields still point at the old views.
		if (container != null && rollingView != null) {
			container.removeView(rollingView);
			rollingView = null;
		}
		if (showAnim != null)
			showAnim = null;
		if (hideAnim != null)
			hideAnim = null;
	}

	private static boolean isVisible(View view) {
		return view != null && view.getVisibility() == View.VISIBLE;
	}

	/**
	 * Also false off the main thread, so background callers are turned away just like calls during
	 * a finishing activity.
	 */
	final boolean isHostAlive() {
		return activity != null && !activity.isFinishing() && AppUtils.isMainThread();
	}
}
