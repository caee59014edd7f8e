/*
 * Lets the user pick a text colour and a background colour with a ColorPickerView while a
 * TextDemoPanel previews the result. onCreate seeds colors, colorPoints and colorRatios from the
 * saved scheme, or from the day or night defaults when no scheme loads, and hands all three to the
 * picker. updateColor writes a picked colour into colors and sets textColorChanged or
 * backgroundChanged. onPause writes to the settings only when one of those flags is set. finish
 * returns whether the background changed as the result code.
 */
package com.nd.android.pandareader.setting.color;

import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookread.text.BookBackground;
import com.nd.android.pandareader.bookread.text.textpanel.TextDemoPanel;
import com.nd.android.pandareader.common.view.ColorPickerView;
import com.nd.android.pandareader.common.view.PointCallback;
import com.nd.android.pandareader.setting.ReadSettingScheme;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.setting.SettingSchemeLoader;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.fileutil.FileUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

/**
 * 颜色选择
 */
public class ColorPickerActivity extends BaseActivity {

	/** 传递过来的参数：模式 */
	private int mode;
	/** 颜色选择控件 */
	ColorPickerView colorPicker;
	/** 颜色值 */
	int[] colors = new int[2];
	/** 颜色点 */
	PointF[] colorPoints = new PointF[] { new PointF(-99999, -99999),
			new PointF(-99999, -99999) };
	/** 颜色比例 */
	float[] colorRatios = new float[] { 0.f, 0.f };

	/** 演示面板 */
	TextDemoPanel demoPanel;

	/** 文字颜色是否改变 */
	boolean textColorChanged;
	/** 背景颜色是否改变 */
	boolean backgroundChanged;

	/**消息处理*/
	private Handler handler = new ColorPickerHandler(this);

	/** 颜色改变监听器 */
	private PointCallback colorChangeListener = new ColorPickerCallback(this);

	/** 演示面板点击监听器 */
	private View.OnClickListener clickListener = new ColorPickerCloseListener(this);

	/**
	 * Stays null when no scheme loads under the chosen name; onPause then skips the scheme-name
	 * and scheme-file steps.
	 */
	private ReadSettingScheme scheme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.layout_color_picker);

		View main = findViewById(R.id.main);
		main.setBackgroundColor(settingContent.getBackgroundColor());
		main.requestLayout();

		textColorChanged = false;
		backgroundChanged = false;

		this.mode = getIntent().getIntExtra("mode_setting", 0);

		String lastScheme = ReaderSettings.getInstance().getSchemeName();
		// A custom-colour label as the last scheme name means the scheme is loaded under
		// AppUtils.getCustomColorLabel() instead of that name.
		if (AppUtils.isCustomColorLabel(lastScheme))
			scheme = SettingSchemeLoader
					.loadSchemeByName(AppUtils.getCustomColorLabel());
		else
			scheme = SettingSchemeLoader.loadSchemeByName(lastScheme);

		// A loaded scheme fills the existing colors array element by element. The fallback
		// branches replace colors with the array returned by ReaderSettings, so later updateColor
		// writes go into that array.
		if (scheme != null) {
			colors[0] = scheme.getTextColor();
			colors[1] = scheme.getBackgroundColor();
			colorPoints = scheme.getTouchPoints();
			colorRatios = scheme.getShadowOffsets();
		} else if (!ReaderSettings.getInstance().isNightMode()) {
			colors = ReaderSettings.getDayColors();
			colorPoints = ReaderSettings.getDayColorPoints();
			colorRatios = ReaderSettings.getDayColorRatios();
		} else {
			colors = ReaderSettings.getNightColors();
			colorPoints = ReaderSettings.getNightColorPoints();
			colorRatios = ReaderSettings.getNightColorRatios();
		}

		demoPanel = (TextDemoPanel) this.findViewById(R.id.text_draw);
		demoPanel.loadSettings();
		demoPanel.setDrawMode(1);
		demoPanel.setParagraphData(getResources().getString(
				R.string.demo_paragraph_1), getResources().getString(
				R.string.demo_paragraph_2));
		demoPanel.setOnClickListener(clickListener);

		colorPicker = (ColorPickerView) this.findViewById(R.id.color_picker);
		colorPicker.setMode(mode);
		// Mode 1 gets the general picker title and any other mode the text-colour title; mode 1 is
		// also the case that switches the background type in onPause.
		colorPicker.setTitle(mode == 1 ? R.string.title_color_picker : R.string.title_text_color_picker);
		colorPicker.setColorPickerBitmapResource(R.drawable.text_color_picker,
				R.drawable.text_color_selected, R.drawable.text_color_rector);
		colorPicker.setSecendColorPickerBitmapResource(
				R.drawable.ground_color_picker,
				R.drawable.ground_color_selected,
				R.drawable.ground_color_rector);

		colorPicker.setColor(colors, colorRatios, colorPoints);
		colorPicker.setOnColorChangedListener(colorChangeListener);
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * 监听皮肤改变动作
	 */
	public void onSkinChanged(boolean changed) {
		// A load error is only logged and leaves colorBackground null, so the panel falls back to
		// the plain colour in colors[1].
		Drawable colorBackground = null;
		try {
			colorBackground = settingContent.loadBackground(this);
		} catch (Throwable ex) {
			Logger.error(ex);
		}
		if (demoPanel != null) {
			demoPanel.setDrawMode(1);

			if (colorBackground != null) {
				// The default background is used as it is; any other bitmap is tiled in both
				// directions with dithering so that it fills the panel.
				if (BookBackground.getInstance().isDefaultBackground())
					demoPanel.setBackgroundDrawable(colorBackground);
				else if (colorBackground instanceof BitmapDrawable) {
					BitmapDrawable bitmapDrawable = (BitmapDrawable) colorBackground;
					bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT,
							Shader.TileMode.REPEAT);
					bitmapDrawable.setDither(true);
					demoPanel.setBackgroundDrawable(bitmapDrawable);
				} else
					demoPanel.setBackgroundDrawable(colorBackground);
			} else
				demoPanel.setBackgroundColor(colors[1]);
			demoPanel.invalidate();
		}
		super.onSkinChanged(changed);
	}

	/**
	 * 按键事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isCatch = false;

		// Back is consumed here and routed through finish, so the result code is always set; other
		// keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isCatch = true;
			finish();
		}

		if (!isCatch)
			isCatch = super.onKeyDown(keyCode, event);

		return isCatch;
	}

	protected void onPause() {
		super.onPause();

		// 当颜色值发生改变时，保存相关数据至配置文件
		if (textColorChanged || backgroundChanged) {
			ReaderSettings setting = ReaderSettings.getInstance();

			setting.setColorPoints(colorPoints);
			setting.setColorRatios(colorRatios);
			if (backgroundChanged)
				setting.setBackgroundColor(colors[1]);
			if (textColorChanged)
				setting.setTextColor(colors[0], -1);
			// For mode 1 the background type becomes 2 and the scheme's image path becomes the
			// scheme name before the scheme is saved under that path; save errors are only logged.
			if (scheme != null) {
				String schemeName = scheme.getImagePath();

				if (mode == 1) {
					setting.setBackgroundType(2);
					settingContent.setSchemeName(schemeName);
				}
				try {
					FileUtils.saveScheme(schemeName);
				} catch (Exception ex) {
					Logger.error(ex);
				}
			}
			// Marks the shared setting content as changed so that other screens see the new
			// colours.
			settingContent.setSettingChanged(true);
			settingContent.setUpdateFlag(2);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 关闭
	 */
	public void finish() {
		// 返回背景颜色是否改变
		setResult(backgroundChanged ? 1 : 0);
		super.finish();
	}

	@Override
	public boolean isNeedExcuteFlingExit() {
		return false;
	}

	/**
	 * 颜色改变：index 为 1 时更新背景色，否则更新文字颜色
	 */
	static void updateColor(ColorPickerActivity activity, int index, int color) {
		// The colour is stored even when demoPanel is null, but the changed flags are set only
		// when the panel exists, so onPause would not persist such a change. Example:
		// updateColor(a, 1, c) sets colors[1] = c and backgroundChanged, clears the panel's
		// background bitmap so the solid colour shows, and redraws.
		activity.colors[index] = color;
		if (activity.demoPanel != null) {
			if (index == 1) {
				activity.backgroundChanged = true;
				activity.demoPanel.clearBackgroundBitmap();
				activity.demoPanel.setBackgroundColor(color);
			} else {
				activity.textColorChanged = true;
				activity.demoPanel.setColor(color);
			}
			activity.demoPanel.invalidate();
		}
	}
}
