/*
 * Font and colour settings screen. The six label rows share labelClickListener, and a
 * TextDemoPanel previews the text. A ThemeSettingPanel plus a ThemeSettingFragment page hosted in
 * the container handle the theme part. onResume re-reads every value from ReaderSettings into the
 * demo panel and the value labels, and onActivityResult applies palette picks and font changes.
 * Pause, skin changes, destroy and the back key are forwarded to both theme components, each
 * guarded against null. Dialog ids 1, 3 and 4 build the font-size, font-spacing and line-spacing
 * choosers.
 */
package com.nd.android.pandareader.setting.color;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookread.text.textpanel.TextDemoPanel;
import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.page.PageController;
import com.nd.android.pandareader.page.PageFactory;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.setting.ThemeSettingPanel;
import com.nd.android.pandareader.setting.a.ThemeSettingFragment;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

/**
 * 字体设置
 * 
 */
public class ColorSetting extends BaseActivity {

    /**
     * Twelve colours; a result code from request 1 indexes this array, and findColorIndex maps a
     * colour back to its index.
     */
    private static final int[] colorPalette = {
            Color.rgb(0, 0, 0), Color.rgb(17, 37, 186), Color.rgb(20, 71, 100), Color.rgb(22, 143, 219),
            Color.rgb(51, 0, 0), Color.rgb(82, 116, 32), Color.rgb(112, 186, 6), Color.rgb(127, 26, 242),
            Color.rgb(153, 153, 153), Color.rgb(205, 1, 1), Color.rgb(209, 26, 203),
            Color.rgb(255, 255, 255) };

    /** 演示面板 */
    TextDemoPanel demoPanel;

    TextView fontSizeValue;
    private TextView fontStyleValue;
    private ImageView fontColorValue;
    TextView fontSpacingValue;
    TextView lineSpacingValue;

    private TextView fontTypeValue;

    /** Bold，Itatic，Underline */
    private boolean boldEnabled;
    private boolean italicEnabled;
    private boolean underlineEnabled;
    private String boldLabel;
    private String italicLabel;
    private String underlineLabel;

    /** 主题设置页面 */
    private ThemeSettingPanel settingController;

    private FrameLayout container;
    private PageController settingPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.color_layout);

        boldLabel = getString(R.string.bold_type);
        italicLabel = getString(R.string.italic_type);
        underlineLabel = getString(R.string.underline);

        findViewById(R.id.label_font_size).setOnClickListener(labelClickListener);
        findViewById(R.id.label_font_style).setOnClickListener(labelClickListener);
        findViewById(R.id.label_font_color).setOnClickListener(labelClickListener);
        findViewById(R.id.label_font_spacing).setOnClickListener(labelClickListener);
        findViewById(R.id.label_line_spacing).setOnClickListener(labelClickListener);
        findViewById(R.id.label_font_type).setOnClickListener(labelClickListener);

        fontSizeValue = (TextView) findViewById(R.id.font_size_value);
        fontStyleValue = (TextView) findViewById(R.id.font_style_value);
        fontSpacingValue = (TextView) findViewById(R.id.font_spacing_value);
        lineSpacingValue = (TextView) findViewById(R.id.line_spacing_value);
        fontTypeValue = (TextView) findViewById(R.id.font_type_value);
        fontColorValue = (ImageView) findViewById(R.id.font_color_value);
        container = (FrameLayout) findViewById(R.id.container);

        demoPanel = (TextDemoPanel) findViewById(R.id.textDemoPanel);
        demoPanel.setPadding(5, 20, 5, 0);
        demoPanel.loadSettings();

        demoPanel.invalidate();

        // When construction throws, the error is logged and settingController stays null; every
        // later use checks for null.
        try {
            settingController = new ThemeSettingPanel(this, demoPanel);
        } catch (Exception ex) {
            Logger.error(ex);
        }

        // On first creation the page is built from the intent extras, added to fill the container
        // and then hidden; if the page or its view is missing, nothing is added.
        if (settingPanel == null) {
            settingPanel = PageFactory.create(ThemeSettingFragment.class, this, getIntent().getExtras());
            if (settingPanel != null && settingPanel.getContentView() != null && container != null) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
                container.addView(settingPanel.getContentView(), layoutParams);

                settingPanel.hide(false);
            }
        }
    }

    View.OnClickListener labelClickListener = new SettingClickListener(this);




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean catchKey = true;

        // Back goes first to the theme panel, then to the page, and either may consume it.
        // Otherwise night mode is reset to its saved value and the background is reloaded. Every
        // key, back included, ends by returning false without calling the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((settingController != null)
                    && settingController.handleBackKey(keyCode))
                return catchKey;
            if (settingPanel != null && settingPanel.onKeyDown(keyCode, event))
                return catchKey;

            if (ReaderSettings.getInstance().isNightMode() != ReaderSettings.getInstance().isSavedNightMode()) {
                ReaderSettings.getInstance().setNightMode(
                        ReaderSettings.getInstance().isSavedNightMode());
                ReaderSettings.getInstance().loadBackground(ColorSetting.this);
            }
        }

        return false;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 treats the result code as a palette index; RESULT_OK (-1) and out-of-range
        // codes fail the range check. Example: code 1 sets the text colour to rgb(17,37,186) with
        // index 1 and saves it, while code 4 sets rgb(51,0,0) but skips saveColorSettings.
        if (requestCode == 1 && resultCode >= 0 && resultCode < colorPalette.length) {
            demoPanel.setColor(colorPalette[resultCode]);

            ReaderSettings.getInstance().setTextColor(colorPalette[resultCode], resultCode);
            if (resultCode != 4) {
                ReaderSettings.getInstance().saveColorSettings();
            }
        } else if (requestCode == 4001 && resultCode == RESULT_OK)
            fontStyleValue.setText(ReaderSettings.getInstance().getFontName());
        demoPanel.invalidate();
    }

    @Override
    protected void onResume() {
        super.onResume();

        TypefaceManager.validateCurrentFont();
        demoPanel.setColor(settingContent.getTextColor());
        int size = ReaderSettings.getInstance().getFontSizeIndex();
        // A negative size index is clamped to 0 for the preview only, so the text size is index +
        // 12 (index 4 gives 16); the label further down uses the unclamped index.
        if (size < 0) {
            size = 0;
        }

        demoPanel.setTextsize(size + 12);

        int vspacing = ReaderSettings.getInstance().getLineSpacing();
        // -1 means unset: the preview then uses line spacing 4 and font spacing 0, while the
        // labels below still show -1.
        if (vspacing != -1) {
            demoPanel.setV_spacing(vspacing);
        } else {
            demoPanel.setV_spacing(4);
        }

        int hspacing = ReaderSettings.getInstance().getFontSpacing();
        if (hspacing != -1) {
            demoPanel.setH_spacing(hspacing);
        } else {
            demoPanel.setH_spacing(0);
        }

        // A non-null style turns that style on in the panel; a null style only clears the flag
        // here, and the panel setting is not reset to false.
        if (ReaderSettings.getInstance().getBoldStyle() != null) {
            boldEnabled = true;
            demoPanel.setBold(true);
        } else
            boldEnabled = false;
        if (ReaderSettings.getInstance().getItalicStyle() != null) {
            italicEnabled = true;
            demoPanel.setItalic(true);
        } else
            italicEnabled = false;
        if (ReaderSettings.getInstance().getUnderlineStyle() != null) {
            underlineEnabled = true;
            demoPanel.setUnderline(true);
        } else
            underlineEnabled = false;

        demoPanel.loadSettings();
        demoPanel.invalidate();

        fontColorValue.setImageDrawable(new ColorDrawable(ReaderSettings.getInstance()
                .getTextColor()));

        fontSizeValue.setText("" + (ReaderSettings.getInstance().getFontSizeIndex() + 12));
        fontStyleValue
                .setText(ReaderSettings.getInstance().getFontName());
        fontSpacingValue.setText("" + ReaderSettings.getInstance().getFontSpacing());
        lineSpacingValue.setText("" + ReaderSettings.getInstance().getLineSpacing());

        boolean bold = boldEnabled;
        boolean italic = italicEnabled;
        boolean underline = underlineEnabled;

        // The branches cover all eight combinations, joining the enabled labels in the order bold,
        // italic, underline with single spaces; none gives an empty text.
        if (bold && italic && underline) {
            fontTypeValue.setText(boldLabel + " " + italicLabel + " "
                    + underlineLabel);
        } else if (bold && italic && !underline) {
            fontTypeValue.setText(boldLabel + " " + italicLabel);
        } else if (bold && !italic && underline) {
            fontTypeValue.setText(boldLabel + " " + underlineLabel);
        } else if (!bold && italic && underline) {
            fontTypeValue.setText(italicLabel + " " + underlineLabel);
        } else if (bold && !italic && !underline) {
            fontTypeValue.setText(boldLabel);
        } else if (!bold && !italic && underline) {
            fontTypeValue.setText(underlineLabel);
        } else if (!bold && italic && !underline) {
            fontTypeValue.setText(italicLabel);
        } else if (!bold && !italic && !underline) {
            fontTypeValue.setText("");
        }

        if (settingController != null) {
            settingController.refresh();
        }

        if (settingPanel != null) {
            settingPanel.onStart();
        }
    }

    public void onSkinChanged(boolean isBind) {
        if (settingController != null) {
            settingController.applyListBackground();
        }

        if (settingPanel != null) {
            settingPanel.onActiveChanged(isBind);
        }

        super.onSkinChanged(isBind);
    }

    /**
     * Linear search for an exact colour match. An unmatched colour also returns 0, the index of
     * black, so black and an unknown colour cannot be told apart; white returns 11.
     */
    public static int findColorIndex(int color) {
        for (int i = 0; i < colorPalette.length; i++) {
            if (color == colorPalette[i]) {
                return i;
            }
        }

        return 0;
    }

    protected void onPause() {
        super.onPause();

        // Both theme components are told about the pause; the panel's hook is onActivityResume.
        if (settingController != null) {
            settingController.onActivityResume();
        }

        if (settingPanel != null) {
            settingPanel.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // The panel's bitmap is cleared and the reference dropped before System.gc; settingPanel
        // is destroyed only after super.onDestroy.
        demoPanel.clearBackgroundBitmap();

        demoPanel = null;
        System.gc();

        if (settingController != null) {
            settingController.releaseResources();
        }

        super.onDestroy();

        if (settingPanel != null) {
            settingPanel.onDestroy();
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Ids 1, 3 and 4 get dismiss and cancel listeners that carry the id each time the dialog
        // is shown; other ids go to the base class.
        switch (id) {
        case 1:
            dialog.setOnDismissListener(new DialogDismissListener(this,id));
            dialog.setOnCancelListener(new DialogCancelListener(this, id));
            break;

        case 3:
            dialog.setOnDismissListener(new DialogDismissListener(this, id));
            dialog.setOnCancelListener(new DialogCancelListener(this, id));
            break;

        case 4:
            dialog.setOnDismissListener(new DialogDismissListener(this, id));
            dialog.setOnCancelListener(new DialogCancelListener(this, id));
            break;
        default:
            super.onPrepareDialog(id, dialog);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case 1:
            // The current font size index is the checked item, so the list order of
            // R.array.font_size must match the stored index.
            dialog = new DialogBuilder(this)
                    .setTitle(R.string.font_size)
                    .setSingleChoiceItems(R.array.font_size,
                            ReaderSettings.getInstance().getFontSizeIndex(),
                            new FontSizeSelectListener(this))
                    .setNegativeButton(R.string.cancel, new FontSizeCancelListener(this))
                    .create();
            break;

        case 3:
            dialog = new DialogBuilder(this)
                    .setTitle(R.string.font_spacing)
                    .setSingleChoiceItems(R.array.h_spacing,
                            ReaderSettings.getInstance().getFontSpacing(),
                            new FontSpacingSelectListener(this))
                    .setNegativeButton(R.string.cancel, new FontSpacingCancelListener(this))
                    .create();
            break;

        case 4:
            // The checked item is getLineSpacing() - 1, so a stored line spacing of 4 checks item
            // 3 of R.array.v_spacing.
            dialog = new DialogBuilder(this).setTitle(R.string.line_spacing).setSingleChoiceItems(R.array.v_spacing,
                    ReaderSettings.getInstance().getLineSpacing() - 1, new SpacingClickListener(this)).setNegativeButton(R.string.cancel,
                    new DismissClickListener(this)).create();
            break;
        }

        // Any id other than 1, 3 or 4 returns null.
        return dialog;
    }
}
