/*
 * Activity for text layout settings. onCreate copies indent, empty-line handling, paragraph
 * spacing, the four paddings and the page turn mode from the ReaderSettings singleton into scale
 * bars, seek bars and two buttons, and attaches listener objects that each hold this activity.
 * panel_textdemo holds a preview made of a TextDemoPanel, a StatePanelView at the top and a
 * StateBannerView at the bottom. The three update methods read ReaderSettings on every call, so a
 * setting must be stored before they can show it. The TimeBatteryMonitor reports to
 * BannerTimeBatteryListener and is registered in onStart and unregistered in onStop.
 */
package com.nd.android.pandareader.setting;

import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookread.text.BookBackground;
import com.nd.android.pandareader.bookread.text.textpanel.StateBannerView;
import com.nd.android.pandareader.bookread.text.textpanel.StatePanelView;
import com.nd.android.pandareader.bookread.text.textpanel.TextDemoPanel;
import com.nd.android.pandareader.bookread.text.textpanel.TextDraw;
import com.nd.android.pandareader.bookread.text.textpanel.TextPanelStyle;
import com.nd.android.pandareader.bookread.text.textpanel.TimeBatteryListener;
import com.nd.android.pandareader.bookread.text.textpanel.TimeBatteryMonitor;
import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.view.LabeledValue;
import com.nd.android.pandareader.common.view.Padding;
import com.nd.android.pandareader.common.view.ScaleBar;
import com.nd.android.pandareader.common.view.ScaleBarListener;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

/**
 * 文字、排版界面
 * 
 */
public class SettingTypeSet extends BaseActivity{

    /**
     * Created in onCreate; it is registered only between onStart and onStop.
     */
    private TimeBatteryMonitor textPanelController;

    /**
     * Preview panel that draws two demo paragraphs after loading the reader settings;
     * package-visible, unlike most fields here.
     */
    TextDemoPanel demoPanel;
    /**
     * Container that holds the demo panel, state panel and banner; updateDemoLayout sets its
     * height.
     */
    private RelativeLayout demoPanelLayout;
    /**
     * Top overlay of the preview showing a chapter name; updateStatePanelVisibility shows it only
     * in turn mode 1 when the state panel setting is on.
     */
    private StatePanelView statePanel;
    /**
     * Bottom overlay of the preview; updateStateBannerVisibility ties its visibility to
     * isShowStateBanner.
     */
    StateBannerView stateBanner;

    /**
     * A local copy of the page turn mode. It is refreshed from ReaderSettings and written back in
     * onPause, so the mode last stored in the settings is kept.
     */
    private int pageTurnMode;

    /**
     * Scale bars for empty-line handling, first-line indent and paragraph spacing; all three share
     * scaleGearChangeListener.
     */
    private ScaleBar emptyLineScaleBar;
    private ScaleBar indentScaleBar;
    private ScaleBar paragraphScaleBar;

    /**
     * These listeners are built during field initialisation, before onCreate runs, so each holds
     * this activity while its view fields are still null.
     */
    private TimeBatteryListener textPanelListener = new BannerTimeBatteryListener(this);
    private View.OnClickListener backClickListener = new SettingsFinishListener(this);
    
    // 设置缩进事件监听
    private ScaleBarListener scaleGearChangeListener = new ScaleSettingListener(this);

    // 设置Padding事件监听
    protected SeekBar.OnSeekBarChangeListener seekBarChangeListener = new PaddingSeekBarListener(this);

    // 设置翻页方式事件监听
    protected View.OnClickListener turnPageClickListener = new TurnPageModeClickListener(this);
    /**
     * One click listener serves all eight padding add and subtract buttons.
     */
    protected View.OnClickListener paddingClickListener = new PaddingButtonClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.typeset_layout);
        this.pageTurnMode = ReaderSettings.getInstance().getTurnPageMode();
        // The listener is attached right after creation, but the monitor is registered only later,
        // in onStart.
        this.textPanelController = new TimeBatteryMonitor(this);
        this.textPanelController.setListener(this.textPanelListener);
        TextView nameLabelView = (TextView) this.findViewById(R.id.name_label);
        nameLabelView.setText(R.string.typeset_setting);
        this.findViewById(R.id.common_back).setOnClickListener(this.backClickListener);
        this.demoPanelLayout = (RelativeLayout) this.findViewById(R.id.panel_textdemo);
// 设置首行缩进开始
        this.indentScaleBar = (ScaleBar) this.findViewById(R.id.scale_indent);
        // The gear index equals the stored indent value 0 to 2; gear 0 reuses the
        // empty_line_process_disable label.
        this.indentScaleBar.setGears(new LabeledValue<Integer>(R.string.empty_line_process_disable, 0),
                new LabeledValue<Integer>(R.string.indent_one_char, 1),
                new LabeledValue<Integer>(R.string.indent_two_char, 2));
        int curindent = ReaderSettings.getInstance().getIndent();
        int indentIndex = 0;
        // Maps 0, 1 and 2 to the same index; any other stored value leaves the index at gear 0.
        switch (curindent){
            case 0:
                indentIndex = 0;
                break;
            case 1:
                indentIndex = 1;
                break;
            case 2:
                indentIndex = 2;
                break;
        }
        this.indentScaleBar.setSelected(indentIndex);
        this.indentScaleBar.setOnScaleGearChangeListener(this.scaleGearChangeListener);
// 设置缩减空行开始
        this.emptyLineScaleBar = (ScaleBar) this.findViewById(R.id.scale_empty);
        // Gears 0 to 2 stand for the stored empty-line modes with the same numbers.
        this.emptyLineScaleBar.setGears(new LabeledValue<Integer>(R.string.empty_line_process_disable, 0),
                new LabeledValue<Integer>(R.string.empty_line_process_one_line, 1),
                new LabeledValue<Integer>(R.string.empty_line_process_no_line, 2));
        int curemptylineprocess = ReaderSettings.getInstance().getEmptyLineProcess();
        int emptylineprocessIndex = 0;
        // Same identity mapping as for indent; an out-of-range stored value selects gear 0.
        switch (curemptylineprocess) {
            case 0:
                emptylineprocessIndex = 0;
                break;
            case 1:
                emptylineprocessIndex = 1;
                break;
            case 2:
                emptylineprocessIndex = 2;
                break;
        }
        this.emptyLineScaleBar.setSelected(emptylineprocessIndex);
        this.emptyLineScaleBar.setOnScaleGearChangeListener(this.scaleGearChangeListener);
// paragraph distance

        this.paragraphScaleBar = (ScaleBar) this.findViewById(R.id.scale_paragrah_distance);
        // Five spacing multipliers from 1.0 to 3.0 in steps of 0.5; the stored value must equal
        // one of them exactly to be matched below.
        this.paragraphScaleBar.setGears(
                new LabeledValue<Float>(R.string.paragraph_distance1, 1.0F),
                new LabeledValue<Float>(R.string.paragraph_distance2, 1.5F),
                new LabeledValue<Float>(R.string.paragraph_distance3, 2.0F),
                new LabeledValue<Float>(R.string.paragraph_distance4, 2.5F),
                new LabeledValue<Float>(R.string.paragraph_distance5, 3.0F));

        float curparagraphdistance = ReaderSettings.getInstance().getParagraphDistance();
        int paragraphDistanceIndex = 0;
        // Scaling by 10 and truncating to int makes the float switchable: 2.5 gives 25 and index
        // 3. A value such as 1.49 gives 14 and falls to the default, gear 0.
        switch ((int) (curparagraphdistance * 10)) {
            case 10:
                paragraphDistanceIndex = 0;
                break;
            case 15:
                paragraphDistanceIndex = 1;
                break;
            case 20:
                paragraphDistanceIndex = 2;
                break;
            case 25:
                paragraphDistanceIndex = 3;
                break;
            case 30:
                paragraphDistanceIndex = 4;
                break;
            default:
                paragraphDistanceIndex = 0;
                break;
        }
        this.paragraphScaleBar.setSelected(paragraphDistanceIndex);
        this.paragraphScaleBar.setOnScaleGearChangeListener(this.scaleGearChangeListener);

        // padding settings
        this.findViewById(R.id.btn_padding_top_sub).setOnClickListener(this.paddingClickListener);
        this.findViewById(R.id.btn_padding_top_add).setOnClickListener(this.paddingClickListener);
        this.findViewById(R.id.btn_padding_bottom_sub).setOnClickListener(this.paddingClickListener);
        this.findViewById(R.id.btn_padding_bottom_add).setOnClickListener(this.paddingClickListener);
        this.findViewById(R.id.btn_padding_left_sub).setOnClickListener(this.paddingClickListener);
        this.findViewById(R.id.btn_padding_left_add).setOnClickListener(this.paddingClickListener);
        this.findViewById(R.id.btn_padding_right_sub).setOnClickListener(this.paddingClickListener);
        this.findViewById(R.id.btn_padding_right_add).setOnClickListener(this.paddingClickListener);

        ((SeekBar) this.findViewById(R.id.seekbar_padding_top)).setProgress(ReaderSettings.getInstance().getPaddingTop());
        ((SeekBar) this.findViewById(R.id.seekbar_padding_bottom)).setProgress(ReaderSettings.getInstance().getPaddingBottom());
        ((SeekBar) this.findViewById(R.id.seekbar_padding_left)).setProgress(ReaderSettings.getInstance().getPaddingLeft());
        ((SeekBar) this.findViewById(R.id.seekbar_padding_right)).setProgress(ReaderSettings.getInstance().getPaddingRight());

        ((SeekBar) this.findViewById(R.id.seekbar_padding_top)).setOnSeekBarChangeListener(this.seekBarChangeListener);
        ((SeekBar) this.findViewById(R.id.seekbar_padding_bottom)).setOnSeekBarChangeListener(this.seekBarChangeListener);
        ((SeekBar) this.findViewById(R.id.seekbar_padding_left)).setOnSeekBarChangeListener(this.seekBarChangeListener);
        ((SeekBar) this.findViewById(R.id.seekbar_padding_right)).setOnSeekBarChangeListener(this.seekBarChangeListener);

        // The seek bars get their progress before their change listener is attached, so loading
        // stored values does not fire it; the labels are then filled from the same values.
        this.setPaddingLabel(R.id.label_padding_top, ReaderSettings.getInstance().getPaddingTop());
        this.setPaddingLabel(R.id.label_padding_bottom, ReaderSettings.getInstance().getPaddingBottom());
        this.setPaddingLabel(R.id.label_padding_left, ReaderSettings.getInstance().getPaddingLeft());
        this.setPaddingLabel(R.id.label_padding_right, ReaderSettings.getInstance().getPaddingRight());

        ((Button) this.findViewById(R.id.btn_turn_page_lr)).setOnClickListener(this.turnPageClickListener);
        ((Button) this.findViewById(R.id.btn_turn_page_ud)).setOnClickListener(this.turnPageClickListener);
        // The selected button follows the mode stored in ReaderSettings, not the pageTurnMode
        // field.
        this.updateTurnPageButtons();

        //Demo textpanel开始
        this.demoPanel = new TextDemoPanel(this);
        // Fixed pixel padding for the preview text.
        this.demoPanel.setPadding(5, 20, 5, 0);
        this.demoPanel.setDrawMode(1);
        // loadSettings runs first so the padding flag and text size set on the next two lines are
        // applied after it.
        this.demoPanel.loadSettings();
        // Padding is drawn in the preview only in turn mode 1.
        this.demoPanel.setDrawPaddingEnable(ReaderSettings.getInstance().getTurnPageMode() == 1);
        // The size passed is the stored level plus 12; level 4 gives 16, the same sum
        // updateDemoLayout converts from sp.
        this.demoPanel.setTextsize(ReaderSettings.getInstance().getTextSizeLevel() + 12);

        String paragraph1 = getResources().getString(R.string.demo_paragraph_1);
        String paragraph2 = getResources().getString(R.string.demo_paragraph_2);
        this.demoPanel.setParagraphData(paragraph1, paragraph2);
        this.demoPanel.invalidate();
        // The demo panel is added first and fills the container, so the state views added after it
        // are drawn on top.
        RelativeLayout.LayoutParams demoPanelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT , RelativeLayout.LayoutParams.FILL_PARENT);
        demoPanelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.demoPanelLayout.addView(demoPanel, demoPanelParams);

        //状态
        Padding panelPadding = TextPanelStyle.createChapterNamePadding();
        // Uses the chapter-name padding and shows the app name as a sample chapter title.
        this.statePanel = new StatePanelView(this);
        this.statePanel.setPadding(panelPadding.left, panelPadding.top, panelPadding.right, panelPadding.bottom);
        this.statePanel.setColor(ReaderSettings.getInstance().getTextColor());
        // The state panel and banner both use state_text_size and the stored text color, matching
        // each other.
        this.statePanel.setTextSize(getResources().getDimension(R.dimen.state_text_size));
        this.statePanel.setChapterName(getResources().getString(R.string.app_name));
        RelativeLayout.LayoutParams statePanelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT , RelativeLayout.LayoutParams.WRAP_CONTENT);
        statePanelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.demoPanelLayout.addView(this.statePanel, statePanelParams);

        // The banner uses the text padding, not the chapter-name padding used by the top panel.
        Padding bannerPadding = TextPanelStyle.createTextPadding();
        this.stateBanner = new StateBannerView(this);
        this.stateBanner.setPadding(bannerPadding.left, bannerPadding.top, bannerPadding.right, bannerPadding.bottom);
        this.stateBanner.setColor(ReaderSettings.getInstance().getTextColor());
        this.stateBanner.setTextSize(getResources().getDimension(R.dimen.state_text_size));
        RelativeLayout.LayoutParams stateBannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT , RelativeLayout.LayoutParams.WRAP_CONTENT);
        stateBannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.demoPanelLayout.addView(this.stateBanner, stateBannerParams);
        // These must run after the views are added; each returns or skips when its view is null.
        this.updateDemoLayout();
        this.updateStatePanelVisibility();
        this.updateStateBannerVisibility();
    }
    @Override
    public boolean isNeedExcuteFlingExit()
    {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so the monitor stays registered only while the
        // activity is started.
        if (this.textPanelController != null) {
            this.textPanelController.register();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();

        if (this.textPanelController != null) {
            this.textPanelController.unregister();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        pageTurnMode = ReaderSettings.getInstance().getTurnPageMode();
    }

    @Override
    public void onSkinChanged(boolean firstRun) {
        Drawable drawable = null;
        try {
            // Any Throwable here is logged and drawable stays null, which falls back to the plain
            // background color below.
            drawable = ReaderSettings.getInstance().getBackgroundDrawable(this);
        } catch (Throwable t) {
            Logger.error(t);
        }
        if (null != drawable) {
            // The default background is set unchanged; other bitmap backgrounds are tiled in both
            // directions with dithering, and non-bitmap drawables are set unchanged.
            if(BookBackground.getInstance().isDefaultBackground()){
                this.findViewById(R.id.panel_content).setBackgroundDrawable(drawable);
            }else if (drawable instanceof BitmapDrawable){
                BitmapDrawable bd = (BitmapDrawable)drawable;
                bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                bd.setDither(true);
                this.findViewById(R.id.panel_content).setBackgroundDrawable(bd);
            } else{
                this.findViewById(R.id.panel_content).setBackgroundDrawable(drawable);
            }
        } else {
            this.findViewById(R.id.panel_content).setBackgroundColor(ReaderSettings.getInstance().getBackgroundColor());
        }
        // The back button's background is set again on every skin change.
        this.findViewById(R.id.common_back).setBackgroundResource(R.drawable.btn_topbar_back_selector);

        // The base handler runs after this screen has set its backgrounds.
        super.onSkinChanged(firstRun);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.pageTurnMode = ReaderSettings.getInstance().getTurnPageMode();
        ReaderSettings.getInstance().setTurnPageMode(this.pageTurnMode);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when onCreate did not get far enough to find the container.
        if(this.demoPanelLayout!=null){
            this.demoPanelLayout.setBackgroundDrawable(null);
            BitmapUtils.clearCallbacks(ReaderSettings.getInstance().getBackgroundDrawable(this));
        }
    }

    /**
     * 设置翻页按钮选中状态
     * 
     */
    final protected void updateTurnPageButtons() {
        // Mode 1 selects the lr button; any other value, including 0, selects the ud button.
        if (ReaderSettings.getInstance().getTurnPageMode() == 1) {
            ((Button) this.findViewById(R.id.btn_turn_page_lr)).setSelected(true);
            ((Button) this.findViewById(R.id.btn_turn_page_ud)).setSelected(false);
        } else {
            ((Button) this.findViewById(R.id.btn_turn_page_lr)).setSelected(false);
            ((Button) this.findViewById(R.id.btn_turn_page_ud)).setSelected(true);
        }
    }
    
    /**
     * 设置Padding标签的显示文字
     * 
     * @param id
     *            Padding标签控件ID
     * @param offset
     *            Padding值
     */
    final protected void setPaddingLabel(int id, int offset) {
        // An id outside the four cases gets no name, so the label shows only the number.
        String name = "";
        switch (id) {
        case R.id.label_padding_top:
            name = this.getString(R.string.margin_setting_top);
            break;
        case R.id.label_padding_bottom:
            name = this.getString(R.string.margin_setting_bottom);
            break;
        case R.id.label_padding_left:
            name = this.getString(R.string.margin_setting_left);
            break;
        case R.id.label_padding_right:
            name = this.getString(R.string.margin_setting_right);
            break;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(name);
        // Name and number are joined with no separator.
        sb.append(offset);
        ((TextView) this.findViewById(id)).setText(sb.toString());
    }

    /**
     * 将Padding限制在0到40之间
     * 
     * @param padding
     *            当前Padding
     * @return 限制后的Padding
     */
    protected static int clampPadding(int padding) {
        // Bounds are inclusive: -5 gives 0, 40 stays 40, 55 gives 40, and 17 is returned
        // unchanged.
        if (padding <= 0) {
            padding = 0;
        } else if (padding >= 40) {
            padding = 40;
        }

        return padding;
    }

    final void updateDemoLayout() {
        // Returns when called before onCreate has built the container and the demo panel.
        if (this.demoPanelLayout == null || this.demoPanel == null) {
            return;
        }

        int stateHeight = 0, bannerHeight = 0;

        // Adding 0.5 before the int cast rounds to the nearest pixel: 37.6 becomes 38.
        stateHeight = (int) (ApplicationInit.appContext.getResources().getDimension(
                R.dimen.read_ui_real_read_detail_height) + 0.5F);
        bannerHeight = TextDraw.footerHeight;

        // shader is 1 in turn mode 0 and 0 in any other mode; it decides below whether the demo
        // panel leaves room for the state panel and banner.
        int shader = (ReaderSettings.getInstance().getTurnPageMode() == 0) ? 1 : 0;

        // Fixed height used by the state area, the banner and the TextDraw header together.
        int panelHeight = stateHeight + bannerHeight + TextDraw.headerHeight;
        // Starts as 160dp in pixels, rounded, and is reused below to hold the computed preview
        // height.
        int singlePaneWidth = (int) (AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160.0F) + 0.5);
        // Pixel size of the stored level plus 12 sp, the same sum handed to the demo panel's
        // setTextsize.
        int textSize = (int) (AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float) (ReaderSettings.getInstance().getTextSizeLevel() + 12)) + 0.5F); // textpanel初步使用的字体大小
        int lineDistance = ReaderSettings.getInstance().getLineDistance();
        // Height of one line: text size plus line spacing.
        int sumTextSize = textSize + lineDistance;
        // Screen height left after the fixed parts; only its remainder over one line height is
        // used below.
        int displayheight = getResources().getDisplayMetrics().heightPixels- panelHeight;
        // Applies outside turn mode 0 when spacing exceeds 2: spacing 6 becomes 4 and 4 is added
        // to displayheight; sumTextSize keeps the original spacing.
        if((shader == 0) && (lineDistance > 2))
        {
            lineDistance = lineDistance -2;
            displayheight = displayheight +lineDistance;
        }
        int lines = (singlePaneWidth - panelHeight) / sumTextSize + 1;
        // Lines times line height plus the leftover of the screen height: with displayheight 1180,
        // 1180%40 = 20, so 6*40+20 = 260, then 360 after adding the fixed 100.
        singlePaneWidth = (lines * sumTextSize) + displayheight%sumTextSize;
        singlePaneWidth += panelHeight;
        
        // The container's current layout params are reused so only its height changes.
        ViewGroup.LayoutParams params = this.demoPanelLayout.getLayoutParams();
        params.height = singlePaneWidth;
        this.demoPanelLayout.setLayoutParams(params);
        // With shader 1 the demo panel is shorter than the container by the state and banner
        // heights, e.g. 360-38-30 = 292; with shader 0 it takes the full height.
        RelativeLayout.LayoutParams demoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (shader==1)?(singlePaneWidth-stateHeight-bannerHeight):singlePaneWidth);
        demoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.demoPanel.setLayoutParams(demoParams);
    }

    final void updateStatePanelVisibility() {
        boolean shown = true;

        if (this.statePanel != null) {
            // Visible only in turn mode 1 with the state panel setting on; otherwise GONE, which
            // also frees its layout space.
            shown = ReaderSettings.getInstance().getTurnPageMode() == 1;
            shown &= ReaderSettings.getInstance().isShowStatePanel();
            this.statePanel.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    final void updateStateBannerVisibility() {
        if (this.stateBanner != null) {
            // GONE rather than INVISIBLE, so a hidden banner takes no space in the preview.
            this.stateBanner.setVisibility(ReaderSettings.getInstance().isShowStateBanner() ? View.VISIBLE : View.GONE);
        }
    }
    
}
