/*
 * Each toggle is applied by a static helper that updates the preview, then the button's selected
 * state, then the stored style string. A style is stored as a fixed word when on and as null when
 * off, and onCreate derives each button's state only from whether that value is null.
 */
package com.nd.android.pandareader.setting;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookread.text.textpanel.TextDemoPanel;
import com.nd.android.wscc.R;

/**
 * Screen for toggling bold, italic and underline. A preview panel shows each change at once, and
 * the choice is saved through ReaderSettings.
 */
public class SettingFontType extends BaseActivity {

	ReaderSettings settings;
	Button boldButton;//字体加粗控件
	Button italyButton;//字体斜体控件
	Button underlineButton;//字体下划线控件
	TextDemoPanel demoPanel = null;

	private View.OnClickListener fontStyleListener = new FontStyleClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//不需要标题
		setContentView(R.layout.settingfonttype_layout);
		settings = ReaderSettings.getInstance();
		demoPanel = (TextDemoPanel) this.findViewById(R.id.textDemoPanel);
		// The preview size is the saved offset plus 12, so an offset of 4 gives 16.
		demoPanel.setTextsize(settings.getTextSizeOffset() + 12);
		demoPanel.setPadding(5, 20, 5, 0);
		demoPanel.loadSettings();
		demoPanel.invalidate();

		boldButton = (Button) this.findViewById(R.id.fond_bold_selected);
		// Any non-null stored style counts as on.
		boldButton.setSelected(settings.getBoldStyle() != null);//设置加粗按钮的样式，是否加粗
		boldButton.setOnClickListener(fontStyleListener);
		italyButton = (Button) this.findViewById(R.id.font_italy_selected);
		italyButton.setSelected(settings.getItalicStyle() != null);//设置斜体按钮的样式，是否斜体
		italyButton.setOnClickListener(fontStyleListener);
		underlineButton = (Button) this.findViewById(R.id.font_underline_selected);
		underlineButton.setSelected(settings.getUnderlineStyle() != null);//设置下划线按钮的样式，是否有下划线
		underlineButton.setOnClickListener(fontStyleListener);

		// The labels use the same listener as the buttons, so a tap on either one reaches it.
		this.findViewById(R.id.font_bold).setOnClickListener(fontStyleListener);
		this.findViewById(R.id.font_italy).setOnClickListener(fontStyleListener);
		this.findViewById(R.id.font_underline).setOnClickListener(fontStyleListener);

		this.findViewById(R.id.back_button).setOnClickListener(new CloseClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSkinChanged(boolean immediately) {
		super.onSkinChanged(immediately);
	}

	/**
	 * Takes the activity as a parameter so the listener can call it; onCreate must already have
	 * set the panel, button and settings fields.
	 */
	static void applyBold(SettingFontType type, boolean bold) {
		type.demoPanel.setBold(bold);
		type.demoPanel.invalidate();
		type.boldButton.setSelected(bold);
		String style;
		if (bold) {
			style = "bold";
		} else {
			style = null;
		}
		type.settings.setBoldStyle(style);
		// updateFontStyle runs only when a style is turned on; turning it off only stores null.
		if (style != null) {
			type.settings.updateFontStyle();
		}
	}

	static void applyItalic(SettingFontType type, boolean italic) {
		type.demoPanel.setItalic(italic);
		type.demoPanel.invalidate();
		type.italyButton.setSelected(italic);
		String style;
		if (italic) {
			// Stored as the word italy; onCreate only checks whether the value is null.
			style = "italy";
		} else {
			style = null;
		}
		type.settings.setItalicStyle(style);
		if (style != null) {
			type.settings.updateFontStyle();
		}
	}

	static void applyUnderline(SettingFontType type, boolean underline) {
		type.demoPanel.setUnderline(underline);
		type.demoPanel.invalidate();
		type.underlineButton.setSelected(underline);
		String style;
		if (underline) {
			// Stored as the word unline; as with the other styles, only its null-ness is read
			// back.
			style = "unline";
		} else {
			style = null;
		}
		type.settings.setUnderlineStyle(style);
		if (style != null) {
			type.settings.updateFontStyle();
		}
	}
}
