/*
 * Supplies colors, font sizes, dimensions, margins, animation speed and drawables for the speech
 * UI, each looked up by a lowercase key. Built-in defaults sit in fields and are copied into one
 * map per category when the object is built. A skin config map, filled through
 * ViewBuilder.loadConfig, can override any key with a string value. Most getters first take the
 * default for the key, then try the config string, and fall back to the default when the key is
 * absent or parsing throws. Dimension getters return pixels through Utils.dip2px or Utils.sp2px,
 * while color getters return ARGB ints unchanged.
 */
package com.iflytek.cloud.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.cloud.common.util.Utils;
import com.iflytek.cloud.resource.TextCatalog;

import java.io.IOException;
import java.util.HashMap;

public class ResourceHelper {
	//字体颜色
	private int titleColor = 0xffffffff;
	/**
	 * Colors are 32-bit ARGB ints with an opaque 0xff alpha byte. For example, titleColor above is
	 * opaque white and helpColor is opaque black.
	 */
	private int errorColor = 0xff3c3c3c;
	private int tipsColor = 0xff666666;
	private int helpColor = 0xff000000;
	private int linkColor = 0xff9e9e9e;
	private int linkTextColor = 0xff678034;
	private int connectingFramePenColor = 0xff81bf00;
	// 字体字号
	private int buttonFontSize = 20;
	/**
	 * These values are in sp units. getFontSize turns them into pixels with Utils.sp2px, so the
	 * buttonFontSize of 20 becomes 20 sp at the device's scale.
	 */
	private int titleFontSize = 20;
	private int errorFontSize = 18;
	private int tipsFontSize = 14;
	private int linkFontSize = 12;
	private int helpFontSize = 16;
	private int moreFontSize = 17;
	// 控件尺寸
	private int frameworkWidth = 240;
	/**
	 * These dp values and all the margins below reach callers only after Utils.dip2px, so the
	 * frameworkWidth of 240 is scaled by screen density.
	 */
	private int frameworkHeight = 220;
	private int titleHeight = 45;
	private int buttonHeight = 40;
	// 控件间距
	private int titleMarginTop = 0;
	private int titleMarginLeft = 0;
	private int titleMarginRight = 0;
	private int titleMarginBottom = 0;
	/**
	 * initAll does not build the map for these four fields. They enter speechBoxMarginValues only
	 * when getSpeechBoxMargin first runs.
	 */
	private int speechBoxMarginTop = 5;
	private int speechBoxMarginLeft = 10;
	private int speechBoxMarginRight = 10;
	private int speechBoxMarginBottom = 3;
	private int linkMarginTop = 5;
	private int linkMarginLeft = 5;
	private int linkMarginRight = 0;
	private int linkMarginBottom = 0;
	private int buttonLeftMarginTop = 0;
	private int buttonLeftMarginLeft = 5;
	private int buttonLeftMarginRight = 0;
	private int buttonLeftMarginBottom = 6;
	private int buttonRightMarginTop = 0;
	private int buttonRightMarginLeft = 0;
	private int buttonRightMarginRight = 5;
	private int buttonRightMarginBottom = 6;
	private int buttonMarginTop = 0;
	private int buttonMarginLeft = 5;
	private int buttonMarginRight = 5;
	private int buttonMarginBottom = 6;
	/**
	 * Like the speech box margins, these enter their map lazily, on the first call to
	 * getMoreButtonMargin.
	 */
	private int moreButtonMarginTop = 5;
	private int moreButtonMarginLeft = 5;
	private int moreButtonMarginRight = 5;
	private int moreButtonMarginBottom = 5;
	
	/**
	 * getAnimationSpeed sends this value through Utils.dip2px like the sizes, so the speed it
	 * returns changes with screen density.
	 */
	private int connectingAnimationSpeed = 100;
	
	//名称
	private String[] buttonStateNames = {"btn_n", "btn_p", "btn_f", null};
	/**
	 * Each state-name array holds four slots and is handed to ViewBuilder.getStateDrawable as the
	 * default image list. A null slot means no default image is named for that position.
	 */
	private String[] rightButtonStateNames = {"btn_right_n", "btn_right_p", "btn_right_f", null};
	private String[] leftButtonStateNames = {"btn_left_n", "btn_left_p", "btn_left_f", "btn_left_d"};
	private String[] playgroundStateNames = {"play_bg_n", "play_bg_p", "play_bg_f", null};
	/**
	 * These names are always loaded as the default wave frames by getWaveDrawables, before any
	 * config list is tried.
	 */
	private String[] waveNames = {"wave_0", "wave_1", "wave_2", "wave_3", "wave_4", "wave_5"};
	/**
	 * The entries pair by index with colorStateSets: pressed, focused, disabled, then the
	 * catch-all. The color getters write config overrides into this same array, so an override
	 * persists for later calls.
	 */
	private int[] buttonColors = {0xffffffff, 0xffffffff, 0xff565656, 0xff404040};
	private int[] rightButtonColors = {0xffffffff, 0xffffffff, 0xffffffff, 0xffffffff};
	/**
	 * ColorStateList picks the first set that the view's state matches, so the empty set must stay
	 * last as the catch-all. The negated state_enabled matches when the view is disabled.
	 */
	private int[][] colorStateSets = new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_focused}, new int[]{-android.R.attr.state_enabled}, new int[]{}};
	/**
	 * getWaveColors overwrites and returns this exact array, so every caller shares one copy of
	 * the wave colors.
	 */
	private int[] waveColors = {0xff0000ff, 0xff00ff00, 0xffff0000};
	
	public final String skinDirectory = "iflytek_skin/";
	/**
	 * The Context constructor appends this to TextCatalog.skinPath; a skin path of "skin/" gives
	 * "skin/mscskin.cfg".
	 */
	public final String configFileName = "mscskin.cfg";
	// 图片
	private String dotNormalDrawable = "dot_normal";
	/**
	 * These are default resource names, reached through drawableNames by key. getDrawable resolves
	 * them with ViewBuilder.getDrawable.
	 */
	private String dotHighlightDrawable = "dot_highlight";
	private String warningDrawable = "warning";
	private String penDrawable= "pen";
	private String panelBackgroundDrawable = "panel_bg";
	private String playDrawable = "play";
	private String stopDrawable = "stop";
	private String titleBackgroundDrawable = "title_bg.9";
	private String editBoxDrawable = "editbox";
	private String loadingDrawable = "loading";
	
	/**
	 * Whichever getInstance overload runs first creates this shared instance. Later calls return
	 * it unchanged and ignore any Context they are given.
	 */
	private static ResourceHelper instance = null;
	//颜色map
	private HashMap<String, Integer> colorValues ,fontSizeValues,frameworkSizeValues,titleMarginValues,speechBoxMarginValues,linkMarginValues,buttonMarginValues,moreButtonMarginValues,animationSpeedValues,heightValues;
	/**
	 * The map holds the field arrays themselves, not copies.
	 */
	private HashMap<String, String[]> stateListValues ;
	private HashMap<String, String> drawableNames;
	/**
	 * The map starts empty, so every lookup misses and each getter returns its default until
	 * loadConfig replaces the map. Its values are strings, parsed again on every call.
	 */
	private HashMap<String, String> configMap = new HashMap<String, String>();
	/**
	 * 构造函数
	 */
	public ResourceHelper(){
		// This instance has defaults only and is separate from the shared one, so a skin loaded
		// into the shared instance does not affect it.
		initAll();
	}
	private ResourceHelper(Context context){
		initAll();
		// When skinPath is null or empty, no config is read and configMap stays empty.
		if(!TextUtils.isEmpty(TextCatalog.skinPath))
			loadConfig(context,TextCatalog.skinPath+configFileName);
	}
	
	/**
	 * This overload never loads a skin config. If it runs before getInstance(Context), the shared
	 * instance keeps defaults only.
	 */
	public static ResourceHelper getInstance(){
		if(instance == null){
			instance = new ResourceHelper();
		}
		return instance;
	}
	
	public static ResourceHelper getInstance(Context context){
		if(instance == null)
			instance = new ResourceHelper(context);
		return instance;
	}
	
	/**
	 * Field initializers run before any constructor body, so the maps copy the defaults declared
	 * above. The speech box and more button margin maps are left out and built lazily by their
	 * getters.
	 */
	private void  initAll(){
		//颜色map获得
		initColorMap();
		//字体大小获得
		initFontSizeMap();
		//控件大小获得
		initFrameworkSizeMap();
		//控件状态map  对应
		initStateListMap();
		//图片map名称获得
		initDrawableMap();
		//控件高度maping
		initHeightMap();
		//标题边框
		initTitleMarginMap();
		//帮助
		initLinkMarginMap();
		//按钮
		initButtonMarginMap();
		//缓冲动画
		initAnimationSpeedMap();
	}
	/**
	 * 颜色map获得
	 */
	private void initColorMap(){
		// Each value is boxed when put, so changing a color field later does not change the map.
		colorValues = new HashMap<String, Integer>();
		colorValues.put("fontcolorerror", errorColor);
		colorValues.put("fontcolorhelp", helpColor);
		colorValues.put("fontcolorlink", linkColor);
		colorValues.put("fontcolorlinktext", linkTextColor);
		colorValues.put("fontcolortips", tipsColor);
		colorValues.put("fontcolortitle", titleColor);
		colorValues.put("connectingframestylepencolor", connectingFramePenColor);
	}
	/**
	 * 字体大小获得
	 */
	private void initFontSizeMap(){	
		fontSizeValues = new HashMap<String, Integer>();
		fontSizeValues.put("fontsizebutton", buttonFontSize);
		fontSizeValues.put("fontsizeerror", errorFontSize);
		fontSizeValues.put("fontsizehelp", helpFontSize);
		fontSizeValues.put("fontsizelink", linkFontSize);
		fontSizeValues.put("fontsizetips", tipsFontSize);
		fontSizeValues.put("fontsizetitle", titleFontSize);
		fontSizeValues.put("fontsizemore", moreFontSize);
	}
	
	/**
	 * 初始化控件大小map
	 */
	private void initFrameworkSizeMap(){
		frameworkSizeValues = new HashMap<String,Integer>();
		frameworkSizeValues.put("frameworkheight", frameworkHeight);
		frameworkSizeValues.put("frameworkwidth", frameworkWidth);
	}
	
	/**
	 * 标题 边框
	 */
	private void initTitleMarginMap(){
		titleMarginValues = new HashMap<String, Integer>();
		titleMarginValues.put("titlemarginbottom", titleMarginBottom);
		titleMarginValues.put("titlemarginleft", titleMarginLeft);
		titleMarginValues.put("titlemarginright", titleMarginRight);
		titleMarginValues.put("titlemargintop", titleMarginTop);	
	}
	
	/**
	 * 识别框边框
	 */
	private void initSpeechBoxMarginMap(){
		speechBoxMarginValues = new HashMap<String, Integer>();
		speechBoxMarginValues.put("speechboxmarginbottom", speechBoxMarginBottom);
		speechBoxMarginValues.put("speechboxmarginleft", speechBoxMarginLeft);
		speechBoxMarginValues.put("speechboxmarginright", speechBoxMarginRight);
		speechBoxMarginValues.put("speechboxmargintop", speechBoxMarginTop);
	}
	
	/**
	 * 帮助边框
	 */
	private void initLinkMarginMap(){
		linkMarginValues = new HashMap<String, Integer>();
		linkMarginValues.put("linkmarginbottom", linkMarginBottom);
		linkMarginValues.put("linkmarginleft", linkMarginLeft);
		linkMarginValues.put("linkmarginright", linkMarginRight);
		linkMarginValues.put("linkmargintop", linkMarginTop);
	}
	
	/**
	 * 按钮边框
	 */
	private void initButtonMarginMap(){
		buttonMarginValues = new HashMap<String, Integer>();
		buttonMarginValues.put("buttonmarginbottom", buttonMarginBottom);
		buttonMarginValues.put("buttonmarginleft", buttonMarginLeft);
		buttonMarginValues.put("buttonmarginright", buttonMarginRight);
		buttonMarginValues.put("buttonmargintop", buttonMarginTop);
		buttonMarginValues.put("buttonleftmarginbottom", buttonLeftMarginBottom);
		buttonMarginValues.put("buttonleftmarginleft", buttonLeftMarginLeft);
		buttonMarginValues.put("buttonleftmarginright", buttonLeftMarginRight);
		buttonMarginValues.put("buttonleftmargintop", buttonLeftMarginTop);
		buttonMarginValues.put("buttonrightmarginbottom", buttonRightMarginBottom);
		buttonMarginValues.put("buttonrightmarginleft", buttonRightMarginLeft);
		buttonMarginValues.put("buttonrightmarginright", buttonRightMarginRight);
		buttonMarginValues.put("buttonrightmargintop", buttonRightMarginTop);
	}
	
	/**
	 * 更多按钮边框
	 */
	private void initMoreButtonMarginMap(){
		moreButtonMarginValues = new HashMap<String, Integer>();
		moreButtonMarginValues.put("morebuttonmarginbottom", moreButtonMarginBottom);
		moreButtonMarginValues.put("morebuttonmarginleft", moreButtonMarginLeft);
		moreButtonMarginValues.put("morebuttonmarginright", moreButtonMarginRight);
		moreButtonMarginValues.put("morebuttonmargintop", moreButtonMarginTop);
	}
	
	/**
	 *  控件状态MAP 
	 */
	private void initStateListMap(){
		// Each entry holds one of the field arrays, so an array changed through the map also
		// changes the field.
		stateListValues = new HashMap<String, String[]>();
		stateListValues.put("statelistbutton", buttonStateNames);
		stateListValues.put("statelistbuttonright", rightButtonStateNames);
		stateListValues.put("statelistbuttonleft", leftButtonStateNames);
		stateListValues.put("statlelistplayground", playgroundStateNames);
	}
	/**
	 * 初始化图片map
	 */
	private void initDrawableMap(){
		drawableNames = new HashMap<String, String>() ;
		drawableNames.put("drawabledothightlight", dotHighlightDrawable);
		drawableNames.put("drawabledotnomal", dotNormalDrawable);
		drawableNames.put("drawableeditbox", editBoxDrawable);
		drawableNames.put("drawablepanelbackground", panelBackgroundDrawable);
		drawableNames.put("drawabletitlebackground", titleBackgroundDrawable);
		drawableNames.put("drawablepen", penDrawable);
		drawableNames.put("drawableplay", playDrawable);
		drawableNames.put("drawablestop", stopDrawable);
		drawableNames.put("drawablewarning", warningDrawable);
		// This key matches the string that getConnectingFrameStyle returns for config value 1.
		drawableNames.put("connectingframestylerotate", loadingDrawable);
	}
	
	/**
	 * 控件高度初始化
	 */
	private void initHeightMap(){
		heightValues = new HashMap<String, Integer>();
		heightValues.put("heighttitle", titleHeight);
		heightValues.put("heightbutton", buttonHeight);
	}
	
	/**
	 * 缓冲动画
	 */
	private void initAnimationSpeedMap(){
		animationSpeedValues = new HashMap<String, Integer>();
		animationSpeedValues.put("connectinganimationspeed", connectingAnimationSpeed);
	}
	
	/**
	 * 根据名称获得高度
	 * @param name
	 * @return
	 */
	public int getHeight(Context context,String name){
		// 默认值总会取出，缺少时抛出异常
		int defaultHeight = heightValues.get(name);
		// A config value of "60" yields Utils.dip2px(context, 60). Text that is not a number
		// throws NumberFormatException, which is caught, so the default height is used instead.
		try{
			if(configMap.get(name) != null)
				return Utils.dip2px(context, Integer.parseInt(configMap.get(name)));
		}catch (Exception e) {
			e.printStackTrace();
		}
		return Utils.dip2px(context, defaultHeight);
	}
	
	/**
	 * 获得颜色
	 * @param name
	 * @return
	 */
	public int getColor(String name){
		if(colorValues == null)
			initColorMap();
		// The default is unboxed outside the try. A name with no default therefore throws
		// NullPointerException, even when the config has a value for it.
		int defaultColor = colorValues.get(name);
		try{
			// The config string is parsed with Utils.ParseColor. If parsing throws, the exception
			// is caught and the default color is returned.
			if(configMap.get(name) != null)
				return Utils.ParseColor(configMap.get(name));
		}catch (Exception e) {
			e.printStackTrace(); 
		}
		return defaultColor;
	}
	
	/**
	 * 动画缓冲
	 * @param context
	 * @param name
	 * @return
	 */
	public int getAnimationSpeed(Context context,String name){
		// Works like getHeight: an unknown name throws on unboxing, and a config value that is not
		// a number falls back to the default.
		int defaultSpeed = animationSpeedValues.get(name);
		try{
			if(configMap.get(name) != null)
				return Utils.dip2px(context, Integer.parseInt(configMap.get(name)));
		}catch (Exception e) {
			e.printStackTrace();
		}
		return Utils.dip2px(context, defaultSpeed);
	}
	
	/**
	 * 按钮的 颜色StateList
	 * @param name
	 * @return
	 */
	public ColorStateList getButtonColorStateList(String name){
		// colors is the buttonColors array itself. A config value with two comma-separated colors
		// replaces only the pressed and focused entries. With more than four entries the loop
		// indexes past the array; the exception is caught, and the entries written before it
		// remain.
		int[] colors = buttonColors;
		try{
			if(configMap.get(name) != null){
				String[] colorStr = configMap.get(name).split(",");
				for (int i = 0; i < colorStr.length; i++) {
					colors[i] = Utils.ParseColor(colorStr[i].trim());
				}
			}
			return new ColorStateList(colorStateSets, colors);
		}catch (Exception e) {
			e.printStackTrace();
		}
		// This line is reached only after an exception, and colors may be partly overwritten by
		// then.
		return new ColorStateList(colorStateSets, colors);
	}
	
	/**
	 * 获取皮肤资源路径
	 * @return
	 */
	public String getSkinDirectory(){
		// The value comes from TextCatalog.skinPath, not from the skinDirectory field.
		Log.d("ConfigLoad", TextCatalog.skinPath);
		return TextCatalog.skinPath;
	}
	
	/**
	 * wave
	 * @param context
	 * @return
	 * @throws IOException
	 */
	public Drawable[] getWaveDrawables(Context context) throws IOException{
		// 默认图片总会加载
		Drawable[] defaultDrawables = ViewBuilder.getDrawables(context, waveNames, true);
		try{
			// A config list replaces the wave frames completely. Each name is trimmed, so "a, b"
			// gives the names "a" and "b".
			if(configMap.get("drawablewavelist") != null){
				String[] names = configMap.get("drawablewavelist").split(",");
				for (int i = 0; i < names.length; i++) {
					names[i] = names[i].trim();
				}
				return ViewBuilder.getDrawables(context, names, false);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Both a missing key and a failed load of the configured frames land here and return the
		// defaults. Only a failure to load the defaults escapes, as IOException.
		return defaultDrawables;
	}

	/**
	 * 颜色StateList
	 * @param name
	 * @return
	 */
	public ColorStateList getProgressColorStateList(String name){
		// This method writes into and shares rightButtonColors, in the same way
		// getButtonColorStateList uses buttonColors.
		int[] colors = rightButtonColors;
		try{
			 if(configMap.get(name) != null){
				String[] colorStr = configMap.get(name).split(",");
				for (int i = 0; i < colorStr.length; i++) {
					colors[i] = Utils.ParseColor(colorStr[i].trim());
				}
			}
			return new ColorStateList(colorStateSets, colors);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return new ColorStateList(colorStateSets, colors);
	}
	
	/**
	 * There is no built-in fallback here. The method returns null when drawableconnectlist is
	 * absent or loading fails, so callers must handle null.
	 */
	public Drawable[] getConnectDrawables(Context context) {
		try {
			if (configMap.get("drawableconnectlist") != null) {
				String[] names = configMap.get("drawableconnectlist").split(",");
				for (int i = 0; i < names.length; i++) {
					names[i] = names[i].trim();
				}
				return ViewBuilder.getDrawables(context, names, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
		
	/**
	 * 获取字体大小
	 * @param name
	 * @return
	 */
	public int getFontSize(Context context,String name){
		if(fontSizeValues == null)
			initFontSizeMap();
		// An unknown name throws on unboxing. For "fontsizebutton" with no override, the result is
		// sp2px of 20.
		int defaultSize = fontSizeValues.get(name);
		try{
			if(configMap.get(name) != null)
				return Utils.sp2px(context, Integer.parseInt(configMap.get(name)));
		}catch (Exception e) {
			e.printStackTrace();
		}
		return Utils.sp2px(context, defaultSize);
	}
	
	/**
	 * 获取控件尺寸
	 * @param context
	 * @param name
	 * @return
	 */
	public int getFrameworkSize(Context context,String name){
		if(frameworkSizeValues == null)
			initFrameworkSizeMap();
		// Valid keys are only "frameworkheight" and "frameworkwidth"; any other name throws when
		// the default is unboxed.
		int defaultSize = frameworkSizeValues.get(name);
		try{
			if(configMap.get(name) != null)
				return Utils.dip2px(context, Integer.parseInt(configMap.get(name)));
		}catch (Exception e) {
			e.printStackTrace();
		}
		return Utils.dip2px(context, defaultSize);
	}
	/**
	 * 获得波的颜色
	 * @param name
	 * @return
	 */
	public int[] getWaveColors(String name){
		int[] colors = waveColors;
		try{
			if(configMap.get(name) != null){
				String[] strColor = configMap.get(name).split(",");
				// The loop runs to colors.length, which is 3, so the config needs at least three
				// colors. With only two, index 2 throws and is caught, and the first two entries
				// stay overwritten. Entries beyond the third are ignored.
				for (int i = 0; i < colors.length; i++) {
					colors[i] = Utils.ParseColor(strColor[i].trim());
				}
			}
			// The field array itself is returned, so any change a caller makes is seen by later
			// callers.
			return waveColors;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return waveColors;
	}
	
	/**
	 * 标题边框获得
	 * @param context
	 * @param name
	 * @return
	 */
	public int getTitleMargin(Context context,String name){
		if(titleMarginValues == null)
			initTitleMarginMap();
		// Every title margin default is 0, which stays 0 after dip2px.
		int defaultMargin = titleMarginValues.get(name);
		try{
			if(configMap.get(name) != null)
				return Utils.dip2px(context, Integer.parseInt(configMap.get(name)));
		}catch (Exception e) {
			e.printStackTrace();
		}
		return Utils.dip2px(context, defaultMargin);
	}
	
	/**
	 * 返回画框
	 * @param name
	 * @return
	 */
	public String getRecordingFrameStyle(String name){
		String frameStyle ="recordingframestyledefault";
		try{
			// Any non-zero integer selects the drawer style; "3" gives
			// "recordingframestyledrawer". A value of "0" or a missing key gives the default. Text
			// that is not a number throws, is caught, and leaves the initial default.
			frameStyle = configMap.get(name) != null ? Integer.parseInt(configMap.get(name)) != 0 ?"recordingframestyledrawer":"recordingframestyledefault": "recordingframestyledefault";
		}catch (Exception e) {
			e.printStackTrace();
		}
		return frameStyle;
	}
	
	/**
	 * 获得识别框边框
	 * @param context
	 * @param name
	 * @return
	 */
	public int getSpeechBoxMargin(Context context,String name){
		if(speechBoxMarginValues == null)
			initSpeechBoxMarginMap();
		// With no override, "speechboxmarginleft" gives dip2px of 10.
		int defaultMargin = speechBoxMarginValues.get(name);
		try{
			if(configMap.get(name) != null)
				return Utils.dip2px(context, Integer.parseInt(configMap.get(name)));
		}catch (Exception e) {
			e.printStackTrace();
		}
		return Utils.dip2px(context, defaultMargin);
	}
	
	/**
	 * 画框连接的形式
	 * @param name
	 * @return
	 */
	public String getConnectingFrameStyle(String name){
		String frameStyle = "connectingframestyledefault";
		try{
			// A value of 1 selects rotate and 2 selects animation. Any other integer or a missing
			// key gives the default. Text that is not a number throws inside the try, so
			// frameStyle keeps its initial value.
			frameStyle =  configMap.get(name) != null ?Integer.parseInt(configMap.get(name)) == 1? "connectingframestylerotate":Integer.parseInt(configMap.get(name)) == 2?"connectingframestyleanimation":"connectingframestyledefault" : "connectingframestyledefault";
		}catch (Exception e) {
			e.printStackTrace();
		}
		return frameStyle;
	}
	
	/**
	 * 帮助边框获得
	 * @param context
	 * @param name
	 * @return
	 */
	public int getLinkMargin(Context context,String name){
		if(linkMarginValues == null)
			initTitleMarginMap();
		int defaultMargin = linkMarginValues.get(name);
		try{
			// A configured value that is not a number is caught and falls back to the default
			// margin.
			if(configMap.get(name) != null)
				return Utils.dip2px(context, Integer.parseInt(configMap.get(name)));
		}catch (Exception e) {
			e.printStackTrace();
		}
		return Utils.dip2px(context, defaultMargin);
	}
	
	/**
	 * 按钮边框获得
	 * @param context
	 * @param name
	 * @return
	 */
	public int getButtonMargin(Context context,String name){
		if(buttonMarginValues == null)
			initButtonMarginMap();
		// The plain, left and right button margin keys all live in this one map, for example
		// "buttonleftmarginleft", which has a default of 5.
		int defaultMargin = buttonMarginValues.get(name);
		try{
			if(configMap.get(name) != null)
				return Utils.dip2px(context, Integer.parseInt(configMap.get(name)));
		}catch (Exception e) {
			e.printStackTrace();
		}
		return Utils.dip2px(context, defaultMargin);
	}
	
	/**
	 *  更多按钮边框获得
	 * @param context
	 * @param name
	 * @return
	 */
	public int getMoreButtonMargin(Context context,String name){
		if(moreButtonMarginValues == null)
			initMoreButtonMarginMap();
		// The map is built on the first call, because initAll skips it; every default in it is 5
		// dp.
		int defaultMargin = moreButtonMarginValues.get(name);
		try{
			if(configMap.get(name) != null)
				return Utils.dip2px(context, Integer.parseInt(configMap.get(name)));
		}catch (Exception e) {
			e.printStackTrace();
		}
		return Utils.dip2px(context, defaultMargin);
	}
	
	/**
	 * 获得状态图片
	 * @param context
	 * @param name
	 * @return
	 * @throws IOException
	 */
	public Drawable getStateListDrawable(Context context,String name) throws IOException{
		// 默认图片总会加载
		Drawable defaultDrawable = ViewBuilder.getStateDrawable(context, name, stateListValues.get(name), true);
		// A config list replaces the whole state list, and the key name is passed on together with
		// the list. The default drawable is built first, and an IOException from building it is
		// thrown to the caller.
		try{
			if(configMap.get(name) != null){
				String[] names = configMap.get(name).split(",");
				for (int i = 0; i < names.length; i++) {
					names[i] = names[i].trim();
				}
				return ViewBuilder.getStateDrawable(context, name, names, false);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return defaultDrawable;
	}
	
	/**
	 *  获得图片
	 * @param context
	 * @param name
	 * @return
	 * @throws IOException
	 */
	public Drawable getDrawable(Context context,String name) throws IOException{
		// 默认图片总会加载
		Drawable defaultDrawable = ViewBuilder.getDrawable(context, drawableNames.get(name), true);
		// drawableNames turns the key into a default resource name, such as "drawablepen" to
		// "pen". A config override, by contrast, is used directly as the resource name.
		try{
			if(configMap.get(name) != null)
				return ViewBuilder.getDrawable(context, configMap.get(name), false);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return defaultDrawable;
	}
	
	/**
	 * 配置文件
	 * @param context
	 * @param fileName
	 */
	public void loadConfig(Context context,String fileName){
		// The whole map is replaced, with no merge, so any key missing from the new file goes back
		// to its default.
		configMap = ViewBuilder.loadConfig(context, fileName);
	}
}
