/*
 * Keeps the reader's settings in the private SharedPreferences file "setting", through one shared
 * instance that getInstance builds again whenever ApplicationInit.appContext changes. Every value
 * goes through the getInt, getBoolean, getString and getFloats helpers, and each put commits at
 * once. Day and night keep separate colour and colour-point keys: modeKey prefixes a key by the
 * stored "dayMode" flag, so those setters write to whichever mode is active at call time. Many
 * getters are aliases that read the same key with the same default. A temporary font size in
 * fontSizeOverride shadows the stored "fontSize" inside getInt only. restoreDefaults removes the
 * keys listed in KEYS and copies the restored paddings into TextDraw's static margins.
 */
package com.nd.android.pandareader.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.bookread.text.textpanel.TextDraw;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 阅读设置：保存在SharedPreferences("setting")中，日间与夜间各有一套文字与背景颜色。
 */
public class ReaderSettings
{
	/**
	 * Name of the preferences file, opened in private mode by the constructor; every get and put
	 * helper reads or writes this one file.
	 */
	private static final String PREFS_NAME = "setting";

	/**
	 * Asset path read by getDefaultImageStream when no stored background image file exists on
	 * disk.
	 */
	private static final String DEFAULT_IMAGE = "TextBackImage/1/image.jpg";

	/**
	 * The shared instance; getInstance replaces it, together with its temporary font size and
	 * smoothScroll, whenever the application context is a different object.
	 */
	private static ReaderSettings instance = null;

	/**
	 * Static flag kept in memory only, never in the preferences: prepareViewImage sets it, release
	 * clears it, and it survives getInstance replacing the instance.
	 */
	private static boolean viewImage = false;

	/**
	 * Opened once per instance from the context below; it stays bound to that context until
	 * getInstance builds a new instance.
	 */
	private final SharedPreferences preferences;

	/**
	 * Kept only so getInstance can compare it by identity with ApplicationInit.appContext.
	 */
	private final Context context;

	/** 临时字号（不保存），为null时读取保存的字号 */
	private Integer fontSizeOverride = null;

	/**
	 * Public, not persisted and true by default; a value set here is lost when getInstance builds
	 * a new instance.
	 */
	public boolean smoothScroll = true;

	/**
	 * Synchronized so that two threads calling at the same time cannot each build their own
	 * instance.
	 */
	public static synchronized ReaderSettings getInstance()
	{
		// A host that starts the application again (each test) gets settings of the new one.
		if (instance == null || instance.context != ApplicationInit.appContext)
		{
			// A fresh instance starts with no temporary font size and with smoothScroll true.
			instance = new ReaderSettings(ApplicationInit.appContext);
		}
		return instance;
	}

	private ReaderSettings(Context context)
	{
		this.context = context;
		// MODE_PRIVATE keeps the file to this application; the file's keys stay on disk across
		// instances.
		this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** 看图界面打开前调用，释放时恢复 */
	public static void prepareViewImage()
	{
		viewImage = true;
	}

	public static void release()
	{
		viewImage = false;
	}

	public static boolean isViewImage()
	{
		return viewImage;
	}

	/**
	 * Read from the application context's display metrics on each call, so
	 * ApplicationInit.appContext must already be set.
	 */
	public static int getScreenDensity()
	{
		return ApplicationInit.appContext.getResources().getDisplayMetrics().densityDpi;
	}

	public static int getShelfLayoutMode()
	{
		// Goes through getInstance so the read uses the preferences of the current application
		// context.
		return getInstance().getInt("shelfLayoutMode", 0);
	}

	public static int[] getDefaultSize()
	{
		// A new array on each call; getCustomSize falls back to the same 36 and 48 when nothing is
		// stored.
		return new int[] { 36, 48 };
	}

	public static int[] getCustomSize()
	{
		ReaderSettings settings = getInstance();
		// Width comes first and height second, each with its own default, so an array missing one
		// key still has two entries.
		return new int[] { settings.getInt("customWidth", 36), settings.getInt("customHeight", 48) };
	}

	public static int[] getDayColors()
	{
		// Element 0 is the text colour and element 1 the background colour, read from the "day_"
		// keys whatever mode is active.
		return getInstance().getColors("day");
	}

	public static int[] getNightColors()
	{
		return getInstance().getColors("night");
	}

	public static PointF[] getDayColorPoints()
	{
		// With nothing stored this gives two points at (0, 0), because getFloats returns four
		// zeros and getPoints pairs them.
		return getInstance().getPoints("day_colorPoints");
	}

	public static PointF[] getNightColorPoints()
	{
		return getInstance().getPoints("night_colorPoints");
	}

	public static float[] getDayColorRatios()
	{
		// Two zeros when nothing is stored; a stored list of any length is returned as it is.
		return getInstance().getFloats("day_colorRatios", 2);
	}

	public static float[] getNightColorRatios()
	{
		return getInstance().getFloats("night_colorRatios", 2);
	}

	public static int[] getDayCustomColors()
	{
		// The custom getters below are aliases: they read the same keys as the plain day and night
		// getters.
		return getDayColors();
	}

	public static int[] getNightCustomColors()
	{
		return getNightColors();
	}

	public static PointF[] getDayCustomPoints()
	{
		return getDayColorPoints();
	}

	public static PointF[] getNightCustomPoints()
	{
		return getNightColorPoints();
	}

	public static float[] getDayCustomPositions()
	{
		return getDayColorRatios();
	}

	public static float[] getNightCustomPositions()
	{
		return getNightColorRatios();
	}

	/**
	 * Only the exact string "day" selects the day defaults; any other mode string reads keys with
	 * that prefix and gets the night defaults. For example getColors("night") reads
	 * "night_textColor" and "night_backgroundColor".
	 */
	private int[] getColors(String mode)
	{
		return new int[] { getInt(mode + "_textColor", "day".equals(mode) ? -16777216 : -7829368),
				getInt(mode + "_backgroundColor", "day".equals(mode) ? -1 : -16777216) };
	}

	private String modeKey(String key)
	{
		// The prefix comes from the stored "dayMode" flag at call time: in night mode
		// modeKey("textColor") gives "night_textColor", so a colour set at night never changes the
		// day colour.
		return (isDayMode() ? "day_" : "night_") + key;
	}

	public void setColorPoints(PointF[] points)
	{
		// Stored as one comma-separated list of x, y pairs under the current mode's key; getPoints
		// reads it back.
		putPoints(modeKey("colorPoints"), points);
	}

	public void setColorRatios(float[] ratios)
	{
		putFloats(modeKey("colorRatios"), ratios);
	}

	public float[] getShadowOffsets()
	{
		// Not split by mode: day and night share one list, two zeros when nothing is stored.
		return getFloats("shadowOffsets", 2);
	}

	public void setShadowOffsets(float[] offsets)
	{
		putFloats("shadowOffsets", offsets);
	}

	public PointF[] getTouchPoints()
	{
		// Shared by both modes; with nothing stored this gives two points at (0, 0).
		return getPoints("touchPoints");
	}

	public void setTouchPoints(PointF[] points)
	{
		putPoints("touchPoints", points);
	}

	/**
	 * @param color 文字颜色
	 * @param index 调色板中的序号，-1为自定义颜色
	 */
	public void setTextColor(int color, int index)
	{
		// The colour is saved for the current mode only.
		putInt(modeKey("textColor"), color);
		// The palette index has a single key for both modes, so switching mode keeps the last
		// index set in either.
		putInt("textColorIndex", index);
	}

	public void setBackgroundColor(int color, boolean save)
	{
		// Written to the current mode's key only.
		putInt(modeKey("backgroundColor"), color);
		if (save)
		{
			// Background type 2 makes getBackground paint this colour instead of loading an image;
			// with save false the type stays as it was.
			putInt("backType", 2);
		}
	}

	/**
	 * @param size 字号级别
	 * @param save false时只临时改变（如绘制标题），不保存
	 */
	public void setTextSize(int size, boolean save)
	{
		// Saving clears the temporary size. Otherwise the size is compared with the stored value
		// read straight from the preferences, not through getInt: with 6 stored, setTextSize(9,
		// false) makes getFontSize return 9, and setTextSize(6, false) drops the override again.
		if (save)
		{
			fontSizeOverride = null;
			putInt("fontSize", size);
		}
		else
		{
			// Restored to the saved size (after a chapter title), no temporary size stays in force.
			fontSizeOverride = size == preferences.getInt("fontSize", 6) ? null : size;
		}
	}

	public void setFontName(String name, int id)
	{
		// Name and id are two separate commits, so a read between them can see the new name with
		// the old id.
		putString("fontName", name);
		putInt("fontId", id);
	}

	public void setTypeface(String name, int id)
	{
		setFontName(name, id);
	}

	public void setEmptyLines(Integer value)
	{
		// The Integer is unboxed for putInt, so value must not be null or a NullPointerException
		// is thrown.
		putInt("emptyLineProcess", value);
	}

	public void setIndent(Integer value)
	{
		putInt("indent", value);
	}

	/** The typesetting screen's paragraph distance (1.0-3.0) is the paragraph spacing in tens: 1.0 is the default 10. */
	public void setParagraphDistance(Float value)
	{
		// Example: 1.5 is stored as 15, and getParagraphDistance gives 15 / 10f = 1.5 back; a null
		// value throws when unboxed.
		putInt("paragraphSpacing", Math.round(value * 10));
	}

	public void markCustomSchemesInstalled()
	{
		putBoolean("customSchemesInstalled", true);
	}

	public void saveLineSpacing()
	{
		// Writes the current value, including the default 10 when the key was missing, so
		// afterwards the key is present on disk.
		putInt("lineSpacing", getLineSpacing());
	}

	/** 保存当前模式（日/夜）以便下次恢复 */
	public void saveColorSettings()
	{
		// Stores the inverse of the "dayMode" flag under a separate key; isSavedNightMode and
		// isResetNightMode read it.
		putBoolean("savedNightMode", isNightMode());
	}

	public void reloadSettings()
	{
		// Only the temporary font size is dropped; stored values are always read fresh from the
		// preferences.
		fontSizeOverride = null;
	}

	/** Back to the defaults: removes this store's keys only, the "setting" file holds others too. */
	public void restoreDefaults()
	{
		// One editor for every removal, so all the keys go in a single commit rather than one
		// write per key.
		SharedPreferences.Editor editor = preferences.edit();
		for (String key : KEYS)
		{
			editor.remove(key);
		}
		editor.commit();
		// Run after the commit so a temporary font size cannot keep shadowing the restored size.
		reloadSettings();
		// The reader's margins are TextDraw's statics, set as the class loads and by the padding setters.
		TextDraw.headerHeight = AppUtils.dpToPixels(getPaddingTop());
		// After the removal each padding getter returns its default, for example the top padding
		// of 30 dp becomes headerHeight through dpToPixels.
		TextDraw.footerHeight = AppUtils.dpToPixels(getPaddingBottom());
		TextDraw.leftMargin = AppUtils.dpToPixels(getPaddingLeft());
		TextDraw.rightMargin = AppUtils.dpToPixels(getPaddingRight());
	}

	/** 字体样式（粗体/斜体/下划线）改变后，通知阅读界面重新排版 */
	public void updateFontStyle()
	{
		// The flag stays true until setSettingChanged or setSettingsChanged stores false.
		putBoolean("settingChanged", true);
	}

	public void refreshViews(Setting setting)
	{
		// Only clears the temporary font size; the setting argument is not read here.
		reloadSettings();
	}

	public Drawable getBackground(Context context)
	{
		// Type 2 is a plain colour; any other type tries an image first.
		if (getBackType() == 2)
		{
			return new ColorDrawable(getBackgroundColor());
		}
		InputStream in = null;
		try
		{
			// The stored image file is used when its path is non-empty and the file exists;
			// otherwise the built-in asset image is used.
			String path = getBackgroundImagePath();
			if (!TextUtils.isEmpty(path) && new File(path).exists())
			{
				in = new FileInputStream(path);
			}
			else
			{
				in = getDefaultImageStream();
			}
			// The stream is null only when the asset could not be opened, and then the method
			// falls through to the colour.
			if (in != null)
			{
				return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
			}
		}
		catch (Exception e)
		{
			// Any failure while opening or decoding is logged, and the method ends with the colour
			// drawable below.
			Logger.error(e);
		}
		finally
		{
			// Closes whichever stream was opened, file or asset, on success and on failure; a
			// failed close is only logged.
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (Exception e)
				{
					Logger.debug(e);
				}
			}
		}
		// Reached when no stream could be opened or an exception was caught, so the caller always
		// receives a drawable.
		return new ColorDrawable(getBackgroundColor());
	}

	public Drawable getBackgroundDrawable(Context context)
	{
		return getBackground(context);
	}

	public Drawable loadBackground(Context context)
	{
		return getBackground(context);
	}

	public InputStream getDefaultImageStream()
	{
		try
		{
			// A new stream on each call; the caller must close it, as getBackground does in its
			// finally block.
			return ApplicationInit.appContext.getAssets().open(DEFAULT_IMAGE);
		}
		catch (Exception e)
		{
			Logger.debug(e);
			// A missing or unreadable asset gives null rather than an exception.
			return null;
		}
	}

	private int getInt(String key, int defaultValue)
	{
		// The override applies to the "fontSize" key only, so every font size alias below sees the
		// temporary size while all other keys read the stored value.
		if (fontSizeOverride != null && "fontSize".equals(key))
		{
			return fontSizeOverride;
		}
		return preferences.getInt(key, defaultValue);
	}

	private void putInt(String key, int value)
	{
		// commit writes synchronously, so every setter here finishes its disk write before
		// returning.
		preferences.edit().putInt(key, value).commit();
	}

	private boolean getBoolean(String key, boolean defaultValue)
	{
		return preferences.getBoolean(key, defaultValue);
	}

	private void putBoolean(String key, boolean value)
	{
		preferences.edit().putBoolean(key, value).commit();
	}

	private String getString(String key, String defaultValue)
	{
		return preferences.getString(key, defaultValue);
	}

	private void putString(String key, String value)
	{
		preferences.edit().putString(key, value).commit();
	}

	private float[] getFloats(String key, int count)
	{
		float[] values = new float[count];
		// Null when the key was never written.
		String text = preferences.getString(key, null);
		// A stored empty string, which putFloats writes for a null or empty array, also gives
		// count zeros.
		if (text != null && text.length() > 0)
		{
			String[] parts = text.split(",");
			// The stored length wins over count: "0.5,1.0,2.0" gives three values even when count
			// is 2; a part that is not a number makes Float.parseFloat throw
			// NumberFormatException.
			values = new float[parts.length];
			for (int i = 0; i < parts.length; i++)
			{
				values[i] = Float.parseFloat(parts[i]);
			}
		}
		return values;
	}

	private void putFloats(String key, float[] values)
	{
		StringBuilder sb = new StringBuilder();
		// A null array is treated like an empty one and stores an empty string.
		for (int i = 0; values != null && i < values.length; i++)
		{
			if (i > 0)
			{
				sb.append(',');
			}
			// Values go through Float's string form, so [1.5f, 2f] is stored as "1.5,2.0" and
			// getFloats parses the same numbers back.
			sb.append(values[i]);
		}
		putString(key, sb.toString());
	}

	private PointF[] getPoints(String key)
	{
		float[] values = getFloats(key, 4);
		// Integer division drops an odd trailing value: five stored floats give two points and the
		// fifth is ignored.
		PointF[] points = new PointF[values.length / 2];
		for (int i = 0; i < points.length; i++)
		{
			points[i] = new PointF(values[i * 2], values[i * 2 + 1]);
		}
		return points;
	}

	private void putPoints(String key, PointF[] points)
	{
		// A null array stores an empty string, which getPoints reads back as two points at (0, 0).
		float[] values = new float[points == null ? 0 : points.length * 2];
		for (int i = 0; i < values.length / 2; i++)
		{
			values[i * 2] = points[i].x;
			values[i * 2 + 1] = points[i].y;
		}
		putFloats(key, values);
	}

	/** Every key this store writes; restoreDefaults removes just these. */
	private static final String[] KEYS = {
		"fullScreen",
		"dayMode",
		"savedNightMode",
		"showChapterName",
		"showReadDetail",
		"systemBrightness",
		"turnPageEffect",
		"bottomCurl",
		"downloadAnimation",
		"downloadSound",
		"ShakeShare_Voice",
		"shakeSwitch",
		"shakingChangeSkin",
		"alwaysTurnNext",
		"lineSpacingBefore",
		"powerModeFixed",
		"resetNeeded",
		"schemeChanged",
		"saveOneLine",
		"customSize",
		"customSchemesInstalled",
		"defaultSchemesInstalled",
		"settingChanged",
		"schemeCreated",
		"defaultsRestored",
		"showGuide",
		"pageMode",
		"orientationMode",
		"screenOrientation",
		"fontSize",
		"lineSpacing",
		"paragraphSpacing",
		"fontSpacing",
		"indent",
		"emptyLineProcess",
		"backType",
		"themeIndex",
		"day_textColor",
		"night_textColor",
		"textColorIndex",
		"day_backgroundColor",
		"night_backgroundColor",
		"infoTextColor",
		"brightness",
		"brightnessMode",
		"eyeStrainMode",
		"noteColorIndex",
		"colorPickerState",
		"schemeState",
		"powerMode",
		"powerState",
		"shelfSortType",
		"shelfOrder",
		"shelfStyle",
		"folderSiteMode",
		"sortType",
		"sortToggle",
		"restIntervalIndex",
		"scaleStep",
		"rotateStep",
		"chapterIndex",
		"pageIndex",
		"paddingLeft",
		"paddingTop",
		"paddingRight",
		"paddingBottom",
		"titleBottomPadding",
		"chapterNameMode",
		"bookmarkMode",
		"readDetailMode",
		"borderStyle",
		"bookFormat",
		"spaceSetting",
		"rollingSetting",
		"skinMode",
		"themeMode",
		"updateFlag",
		"themeId",
		"dayScheme",
		"nightScheme",
		"schemeName",
		"defaultSchemeName",
		"imagePath",
		"fontStyleName",
		"fontName",
		"titleFontPath",
		"bodyFontPath",
		"numberFontPath",
		"boldStyle",
		"italicStyle",
		"underlineStyle",
		"blockStyle",
		"linkStyle",
		"bookPath",
		"smartSplit",
		"returnedFromShare",
		"touchHold",
		"autoScrollType",
		"autoScrollSpeed",
		"day_colorPoints",
		"night_colorPoints",
		"day_colorRatios",
		"night_colorRatios",
		"shadowOffsets",
		"touchPoints",
		"textColorIndex",
		"fontId",
		"customWidth",
		"customHeight",
		"shelfLayoutMode"
	};

	public boolean isFullScreen()
	{
		// Defaults to false; isStateBarHidden reads the same key.
		return getBoolean("fullScreen", false);
	}

	public void setFullScreen(boolean value)
	{
		putBoolean("fullScreen", value);
	}

	/** A tap anywhere on the page turns on: the page-turn dialog's "always turn next". */
	public boolean isFullScreenNext()
	{
		return getBoolean("alwaysTurnNext", false);
	}

	public boolean isDayMode()
	{
		// True when nothing is stored, so a fresh install starts in day mode.
		return getBoolean("dayMode", true);
	}

	public boolean isNightMode()
	{
		// Always the inverse of isDayMode, since both read the one "dayMode" key.
		return !getBoolean("dayMode", true);
	}

	public void setDayMode(boolean value)
	{
		putBoolean("dayMode", value);
	}

	public void setNightMode(boolean value)
	{
		// Night mode is stored as the negation of "dayMode"; no separate night key exists.
		putBoolean("dayMode", !value);
	}

	public boolean isSavedNightMode()
	{
		return getBoolean("savedNightMode", false);
	}

	public boolean isResetNightMode()
	{
		// The same key and default as isSavedNightMode.
		return getBoolean("savedNightMode", false);
	}

	public boolean isShowChapterName()
	{
		return getBoolean("showChapterName", true);
	}

	public boolean isChapterNameVisible()
	{
		return getBoolean("showChapterName", true);
	}

	public void setShowChapterName(boolean value)
	{
		putBoolean("showChapterName", value);
	}

	public boolean isShowReadDetail()
	{
		return getBoolean("showReadDetail", true);
	}

	public boolean isReadDetailVisible()
	{
		return getBoolean("showReadDetail", true);
	}

	public void setShowReadDetail(boolean value)
	{
		putBoolean("showReadDetail", value);
	}

	public boolean isShowStatePanel()
	{
		// Shares "showChapterName" with isShowChapterName and isChapterNameVisible, so one switch
		// controls all three.
		return getBoolean("showChapterName", true);
	}

	public boolean isShowStateBanner()
	{
		// Shares "showReadDetail" with isShowReadDetail, isReadDetailVisible and isTimeVisible.
		return getBoolean("showReadDetail", true);
	}

	public boolean isTimeVisible()
	{
		return getBoolean("showReadDetail", true);
	}

	public boolean isStateBarHidden()
	{
		return isFullScreen();
	}

	public boolean isSystemBrightness()
	{
		return getBoolean("systemBrightness", true);
	}

	public void setSystemBrightness(boolean value)
	{
		putBoolean("systemBrightness", value);
	}

	public boolean isTurnPageEffect()
	{
		// The same key backs isAnimationEnabled, isFlipAnimated and, inverted,
		// isAnimationDisabled.
		return getBoolean("turnPageEffect", true);
	}

	public boolean isAnimationEnabled()
	{
		return getBoolean("turnPageEffect", true);
	}

	public boolean isFlipAnimated()
	{
		return getBoolean("turnPageEffect", true);
	}

	public boolean isAnimationDisabled()
	{
		// The inverse of the page-turn effect flag, true only when false is stored.
		return !getBoolean("turnPageEffect", true);
	}

	public void setTurnPageEffect(boolean value)
	{
		putBoolean("turnPageEffect", value);
	}

	public boolean isBottomCurlEnabled()
	{
		return getBoolean("bottomCurl", true);
	}

	public boolean isDownloadAnimEnabled()
	{
		return getBoolean("downloadAnimation", true);
	}

	public boolean isDownloadAnimation()
	{
		return getBoolean("downloadAnimation", true);
	}

	public boolean isDownloadAnimationEnabled()
	{
		return getBoolean("downloadAnimation", true);
	}

	public void setDownloadAnimationEnabled(boolean value)
	{
		putBoolean("downloadAnimation", value);
	}

	public boolean isDownloadSound()
	{
		return getBoolean("downloadSound", true);
	}

	public boolean isDownloadSoundEnabled()
	{
		return getBoolean("downloadSound", true);
	}

	public void setDownloadSoundEnabled(boolean value)
	{
		putBoolean("downloadSound", value);
	}

	public boolean isShakeSoundEnabled()
	{
		// The only getter here whose key, "ShakeShare_Voice", differs in case style from the
		// others; it defaults to true.
		return getBoolean("ShakeShare_Voice", true);
	}

	public boolean isShakeSwitchEnabled()
	{
		return getBoolean("shakeSwitch", true);
	}

	public boolean isShakingChangeSkin()
	{
		return getBoolean("shakingChangeSkin", false);
	}

	public boolean isAlwaysTurnNext()
	{
		return getBoolean("alwaysTurnNext", false);
	}

	public boolean isLeftTapNextPage()
	{
		return getBoolean("alwaysTurnNext", false);
	}

	public void setAlwaysTurnNext(boolean value)
	{
		putBoolean("alwaysTurnNext", value);
	}

	public boolean isLineSpacingBefore()
	{
		return getBoolean("lineSpacingBefore", true);
	}

	public boolean isLineSpacingAfter()
	{
		// The inverse of isLineSpacingBefore, so exactly one of the two is true at any time.
		return !getBoolean("lineSpacingBefore", true);
	}

	/** The page-turn dialog's "save one line": the next page starts again with the page's last line. */
	public boolean isParagraphIndent()
	{
		return getBoolean("saveOneLine", false);
	}

	public boolean isPowerModeFixed()
	{
		return getBoolean("powerModeFixed", false);
	}

	public boolean isPrimaryScheme()
	{
		// The day scheme counts as primary; this follows the stored "dayMode" flag.
		return isDayMode();
	}

	public boolean isResetNeeded()
	{
		return getBoolean("resetNeeded", false);
	}

	public boolean isSchemeChanged()
	{
		return getBoolean("schemeChanged", false);
	}

	public void setSchemeChanged(boolean value)
	{
		putBoolean("schemeChanged", value);
	}

	public boolean isSaveOneLine()
	{
		return getBoolean("saveOneLine", false);
	}

	public void setSaveOneLine(boolean value)
	{
		putBoolean("saveOneLine", value);
	}

	public boolean isCustomSize()
	{
		return getBoolean("customSize", false);
	}

	public boolean isCustomSchemesInstalled()
	{
		return getBoolean("customSchemesInstalled", false);
	}

	public boolean isDefaultSchemesInstalled()
	{
		return getBoolean("defaultSchemesInstalled", false);
	}

	public void setDefaultSchemesInstalled(boolean value)
	{
		putBoolean("defaultSchemesInstalled", value);
	}

	public boolean isSettingsChanged()
	{
		return getBoolean("settingChanged", false);
	}

	public void setSettingChanged(boolean value)
	{
		putBoolean("settingChanged", value);
	}

	public void setSettingsChanged(boolean value)
	{
		putBoolean("settingChanged", value);
	}

	public void setSchemeCreated(boolean value)
	{
		putBoolean("schemeCreated", value);
	}

	public void setDefaultsRestored(boolean value)
	{
		putBoolean("defaultsRestored", value);
	}

	public void setShowGuide(boolean value)
	{
		putBoolean("showGuide", value);
	}

	public int getPageMode()
	{
		// Every page mode getter below, and getReadMode and getBookFormat, read "pageMode" with
		// the same default of 1.
		return getInt("pageMode", 1);
	}

	public int getScrollMode()
	{
		return getInt("pageMode", 1);
	}

	public int getLayoutMode()
	{
		return getInt("pageMode", 1);
	}

	public int getLayoutStyle()
	{
		return getInt("pageMode", 1);
	}

	public int getPageStyle()
	{
		return getInt("pageMode", 1);
	}

	public int getPageTurnMode()
	{
		return getInt("pageMode", 1);
	}

	public int getTurnPageMode()
	{
		return getInt("pageMode", 1);
	}

	public int getTurnMode()
	{
		return getInt("pageMode", 1);
	}

	public boolean isVerticalScroll()
	{
		// True only when 0 is stored; with nothing stored the default 1 gives false.
		return getInt("pageMode", 1) == 0;
	}

	public void setPageTurnMode(int value)
	{
		putInt("pageMode", value);
	}

	public void setTurnPageMode(int value)
	{
		putInt("pageMode", value);
	}

	public int getOrientationMode()
	{
		// Reads "screenOrientation", not "orientationMode", like every other orientation getter
		// here.
		return getInt("screenOrientation", 0);
	}

	public int getReadMode()
	{
		return getInt("pageMode", 1);
	}

	public void setOrientationMode(int value)
	{
		putInt("screenOrientation", value);
	}

	public int getScreenOrientation()
	{
		return getInt("screenOrientation", 0);
	}

	public int getOrientation()
	{
		return getInt("screenOrientation", 0);
	}

	public int getScreenSet()
	{
		return getInt("screenOrientation", 0);
	}

	public int getScreenConfig()
	{
		return getInt("screenOrientation", 0);
	}

	public int getScreenMode()
	{
		return getInt("screenOrientation", 0);
	}

	public void setScreenOrientation(int value)
	{
		putInt("screenOrientation", value);
	}

	public int getFontSize()
	{
		// Every font size alias below goes through getInt, so each returns a temporary size set by
		// setTextSize with save false.
		return getInt("fontSize", 6);
	}

	public int getFontSizeIndex()
	{
		return getInt("fontSize", 6);
	}

	public int getTextSizeLevel()
	{
		return getInt("fontSize", 6);
	}

	public int getFontSizeLevel()
	{
		return getInt("fontSize", 6);
	}

	public int getTextSize()
	{
		return getInt("fontSize", 6);
	}

	public int getTextSizeOffset()
	{
		return getInt("fontSize", 6);
	}

	public int getDayTextSize()
	{
		return getInt("fontSize", 6);
	}

	public int getNightTextSize()
	{
		return getInt("fontSize", 6);
	}

	public void setFontSize(int value)
	{
		putInt("fontSize", value);
	}

	public int getLineSpacing()
	{
		// Default 10 for every line spacing alias; no temporary value applies to this key.
		return getInt("lineSpacing", 10);
	}

	public int getLineDistance()
	{
		return getInt("lineSpacing", 10);
	}

	public int getVSpacing()
	{
		return getInt("lineSpacing", 10);
	}

	public int getDayLineSpacing()
	{
		return getInt("lineSpacing", 10);
	}

	public int getNightLineSpacing()
	{
		return getInt("lineSpacing", 10);
	}

	public void setLineSpacing(int value)
	{
		putInt("lineSpacing", value);
	}

	public int getParagraphSpacing()
	{
		return getInt("paragraphSpacing", 10);
	}

	public float getParagraphDistance()
	{
		// The stored integer in tens: 10 gives 1.0 and 25 gives 2.5.
		return getInt("paragraphSpacing", 10) / 10f;
	}

	public void setParagraphSpacing(int value)
	{
		putInt("paragraphSpacing", value);
	}

	public int getFontSpacing()
	{
		return getInt("fontSpacing", 0);
	}

	public void setFontSpacing(int value)
	{
		putInt("fontSpacing", value);
	}

	public int getHSpacing()
	{
		return getInt("fontSpacing", 0);
	}

	public int getDayCharSpacing()
	{
		return getInt("fontSpacing", 0);
	}

	public int getNightCharSpacing()
	{
		return getInt("fontSpacing", 0);
	}

	public int getExtraSpacing()
	{
		return getInt("fontSpacing", 0);
	}

	public int getIndent()
	{
		// Default 1 when nothing is stored; getIndentMode reads the same key.
		return getInt("indent", 1);
	}

	public int getIndentMode()
	{
		return getInt("indent", 1);
	}

	public int getEmptyLineProcess()
	{
		return getInt("emptyLineProcess", 0);
	}

	public int getBackType()
	{
		// Default 1, which makes getBackground try an image before using the colour.
		return getInt("backType", 1);
	}

	public int getBackgroundType()
	{
		return getInt("backType", 1);
	}

	public void setBackType(int value)
	{
		putInt("backType", value);
	}

	public void setBackgroundType(int value)
	{
		putInt("backType", value);
	}

	/** The look's index, 0 by day and 1 by night: the panels restyle when it changes, the page-turn shadow takes its row. */
	public int getThemeIndex()
	{
		// Derived from the "dayMode" flag and never stored, so it flips the moment the mode
		// changes.
		return isNightMode() ? 1 : 0;
	}

	/** A scheme's colour background (ReadSettingScheme's themeIndex), the colour the page is painted in. */
	public void setThemeIndex(int value)
	{
		// Writes the current mode's background colour key, the same key as setBackgroundColor.
		putInt(modeKey("backgroundColor"), value);
	}

	public int getTextColor()
	{
		// The fallback colour also follows the current mode, so day and night text have different
		// defaults.
		return getInt(modeKey("textColor"), isDayMode() ? -16777216 : -7829368);
	}

	public int getFontColor()
	{
		return getInt(modeKey("textColor"), isDayMode() ? -16777216 : -7829368);
	}

	public int getDayTextColor()
	{
		// Reads the day key whatever mode is active, unlike getTextColor.
		return getInt("day_textColor", -16777216);
	}

	public int getNightTextColor()
	{
		return getInt("night_textColor", -7829368);
	}

	public int getBackgroundColor()
	{
		return getInt(modeKey("backgroundColor"), isDayMode() ? -1 : -16777216);
	}

	public void setBackgroundColor(int value)
	{
		putInt(modeKey("backgroundColor"), value);
	}

	public int getInfoTextColor()
	{
		return getInt("infoTextColor", -8355712);
	}

	public int getBrightness()
	{
		// Default 128 when no brightness has been stored.
		return getInt("brightness", 128);
	}

	public void setBrightness(int value)
	{
		putInt("brightness", value);
	}

	public int getBrightnessMode()
	{
		return getInt("brightnessMode", 0);
	}

	public void setBrightnessMode(int value)
	{
		putInt("brightnessMode", value);
	}

	public int getEyeStrainMode()
	{
		return getInt("eyeStrainMode", 0);
	}

	public void setEyeStrainMode(int value)
	{
		putInt("eyeStrainMode", value);
	}

	public int getNoteColorIndex()
	{
		return getInt("noteColorIndex", 0);
	}

	public int getSelectionColorIndex()
	{
		return getInt("noteColorIndex", 0);
	}

	public void setNoteColor(int value)
	{
		putInt("noteColorIndex", value);
	}

	public int getColorPickerState()
	{
		return getInt("colorPickerState", 0);
	}

	public void setColorPickerState(int value)
	{
		putInt("colorPickerState", value);
	}

	public int getSchemeState()
	{
		return getInt("schemeState", 0);
	}

	public void setSchemeState(int value)
	{
		putInt("schemeState", value);
	}

	public int getPowerMode()
	{
		return getInt("powerMode", 0);
	}

	public int getPowerSaveMode()
	{
		return getInt("powerMode", 0);
	}

	public void setPowerMode(int value)
	{
		putInt("powerMode", value);
	}

	public int getSavePowerMode()
	{
		return getInt("powerMode", 0);
	}

	/** The power-saving switch (SavePower.ON), which BaseActivity reads under this name. */
	public int getPowerState()
	{
		return getInt("powerMode", 0);
	}

	public int getShelfSortType()
	{
		// Shelf sort type and sort type share "sortType"; the order getters share "sortToggle".
		return getInt("sortType", 0);
	}

	public int getShelfSort()
	{
		return getInt("sortType", 0);
	}

	public int getSortOrder()
	{
		return getInt("sortToggle", 0);
	}

	public int getShelfOrder()
	{
		return getInt("sortToggle", 0);
	}

	public int getShelfFolderOrder()
	{
		return getInt("sortToggle", 0);
	}

	public int getFolderSortMode()
	{
		return getInt("sortToggle", 0);
	}

	public int getShelfStyle()
	{
		return getInt("shelfStyle", 0);
	}

	public int getSortType()
	{
		return getInt("sortType", 0);
	}

	public int getSortMode()
	{
		return getInt("sortType", 0);
	}

	public void setSortType(int value)
	{
		putInt("sortType", value);
	}

	public int getSortToggle()
	{
		return getInt("sortToggle", 0);
	}

	public void setSortToggle(int value)
	{
		putInt("sortToggle", value);
	}

	public int getScaleStep()
	{
		return getInt("scaleStep", 0);
	}

	public int getRotateStep()
	{
		return getInt("rotateStep", 0);
	}

	public void setScaleStep(int value)
	{
		putInt("scaleStep", value);
	}

	public void setRotateStep(int value)
	{
		putInt("rotateStep", value);
	}

	public void setChapterIndex(int value)
	{
		putInt("chapterIndex", value);
	}

	public int getChapterIndex()
	{
		return getInt("chapterIndex", 0);
	}

	public int getPageIndex()
	{
		return getInt("pageIndex", 0);
	}

	/** The page's margins (TextDraw's, in dp) are the typesetting screen's paddings. */
	public int getHeaderMargin()
	{
		return getPaddingTop();
	}

	public int getFooterMargin()
	{
		return getPaddingBottom();
	}

	public int getLeftMargin()
	{
		return getPaddingLeft();
	}

	public int getLeftIndent()
	{
		// Reads the character spacing key, not a padding key.
		return getInt("fontSpacing", 0);
	}

	public int getRightMargin()
	{
		return getPaddingRight();
	}

	public int getPaddingLeft()
	{
		// Defaults are 15 dp at the sides and 30 dp at the top and bottom, the same values
		// restoreDefaults copies into TextDraw.
		return getInt("paddingLeft", 15);
	}

	public void setPaddingLeft(int value)
	{
		putInt("paddingLeft", value);
		// The margin in TextDraw is updated at once, converted from dp to pixels, so the reader
		// sees the new value without reloading settings.
		TextDraw.leftMargin = AppUtils.dpToPixels(value);
	}

	public int getPaddingTop()
	{
		return getInt("paddingTop", 30);
	}

	public void setPaddingTop(int value)
	{
		putInt("paddingTop", value);
		TextDraw.headerHeight = AppUtils.dpToPixels(value);
	}

	public int getPaddingRight()
	{
		return getInt("paddingRight", 15);
	}

	public void setPaddingRight(int value)
	{
		putInt("paddingRight", value);
		TextDraw.rightMargin = AppUtils.dpToPixels(value);
	}

	public int getPaddingBottom()
	{
		return getInt("paddingBottom", 30);
	}

	public void setPaddingBottom(int value)
	{
		putInt("paddingBottom", value);
		TextDraw.footerHeight = AppUtils.dpToPixels(value);
	}

	public int getTitleBottomPadding()
	{
		return getInt("titleBottomPadding", 0);
	}

	public int getChapterNameMode()
	{
		return getInt("chapterNameMode", 1);
	}

	public int getBookmarkMode()
	{
		return getInt("bookmarkMode", 0);
	}

	public int getReadDetailMode()
	{
		return getInt("readDetailMode", 1);
	}

	public int getBorderStyle()
	{
		return getInt("borderStyle", 0);
	}

	public int getBookFormat()
	{
		// Reads "pageMode", the same value as getPageMode.
		return getInt("pageMode", 1);
	}

	public int getSpaceSetting()
	{
		return getInt("spaceSetting", 0);
	}

	/** As getThemeIndex: the auto page turn's panel restyles when it changes. */
	public int getRollingSetting()
	{
		return getThemeIndex();
	}

	public int getSkinMode()
	{
		return getInt("skinMode", 0);
	}

	/** As getThemeIndex: the reader's menu, jump and recommend panels restyle when it changes. */
	public int getThemeMode()
	{
		return getThemeIndex();
	}

	public void setUpdateFlag(int value)
	{
		putInt("updateFlag", value);
	}

	public String getThemeId()
	{
		// "default" when no skin has been stored; setSkin and setSkinCode both write this key.
		return getString("themeId", "default");
	}

	public void setSkin(String value)
	{
		putString("themeId", value);
	}

	public void setSkinCode(String value)
	{
		putString("themeId", value);
	}

	// Until one is picked, day and night use the first two built-in schemes (assets TextBackImage/1, 2).
	public String getDayScheme()
	{
		return getString("dayScheme", "paper");
	}

	public String getCurrentScheme()
	{
		// Unlike getDayScheme and getNightScheme this gives null, not a built-in name, when the
		// current mode has no scheme stored.
		return getString(isDayMode() ? "dayScheme" : "nightScheme", null);
	}

	public String getNightScheme()
	{
		return getString("nightScheme", "night");
	}

	public String getSchemeName()
	{
		return getString("schemeName", null);
	}

	public void setSchemeName(String value)
	{
		putString("schemeName", value);
	}

	public String getPrimaryScheme()
	{
		return getDayScheme();
	}

	public String getSecondaryScheme()
	{
		return getNightScheme();
	}

	public String getDefaultSchemeName()
	{
		return getString("defaultSchemeName", null);
	}

	public String getBackgroundImagePath()
	{
		return getString("imagePath", null);
	}

	public void setImagePath(String value)
	{
		// The path that getBackground loads when the background type is not 2.
		putString("imagePath", value);
		// The applied scheme is the current mode's scheme (getDayScheme/getNightScheme).
		putString(isDayMode() ? "dayScheme" : "nightScheme", value);
		// The scheme name follows the last image applied, whichever mode it was applied in.
		putString("schemeName", value);
	}

	public String getFontStyleName()
	{
		return getString("fontStyleName", null);
	}

	public void setFontStyleName(String value)
	{
		putString("fontStyleName", value);
	}

	public String getFontName()
	{
		return getString("fontName", null);
	}

	public String getTypefaceName()
	{
		return getString("fontName", null);
	}

	public String getTypeface()
	{
		return getString("fontName", null);
	}

	public String getTitleFontPath()
	{
		return getString("titleFontPath", null);
	}

	public void setTitleFontPath(String value)
	{
		putString("titleFontPath", value);
	}

	public String getBodyFontPath()
	{
		return getString("bodyFontPath", null);
	}

	public void setBodyFontPath(String value)
	{
		putString("bodyFontPath", value);
	}

	public String getNumberFontPath()
	{
		return getString("numberFontPath", null);
	}

	public void setNumberFontPath(String value)
	{
		putString("numberFontPath", value);
	}

	public String getBoldStyle()
	{
		return getString("boldStyle", null);
	}

	public String getBold()
	{
		return getString("boldStyle", null);
	}

	public String getDayBoldStyle()
	{
		return getString("boldStyle", null);
	}

	public String getNightBoldStyle()
	{
		return getString("boldStyle", null);
	}

	public void setBoldStyle(String value)
	{
		putString("boldStyle", value);
	}

	public String getItalicStyle()
	{
		return getString("italicStyle", null);
	}

	public String getItalic()
	{
		return getString("italicStyle", null);
	}

	public String getDayItalicStyle()
	{
		return getString("italicStyle", null);
	}

	public String getNightItalicStyle()
	{
		return getString("italicStyle", null);
	}

	public void setItalicStyle(String value)
	{
		putString("italicStyle", value);
	}

	public String getUnderlineStyle()
	{
		return getString("underlineStyle", null);
	}

	public String getUnderline()
	{
		return getString("underlineStyle", null);
	}

	public String getDayUnderlineStyle()
	{
		return getString("underlineStyle", null);
	}

	public String getNightUnderlineStyle()
	{
		return getString("underlineStyle", null);
	}

	public void setUnderlineStyle(String value)
	{
		putString("underlineStyle", value);
	}

	public String getBlockStyle()
	{
		return getString("blockStyle", null);
	}

	public String getLinkStyle()
	{
		return getString("linkStyle", null);
	}

	public String getBookPath()
	{
		return getString("bookPath", null);
	}

	public String getLocalPath()
	{
		return getString("bookPath", null);
	}

	public boolean isSmartSplit()
	{
		// Default true when nothing is stored.
		return getBoolean("smartSplit", true);
	}

	public boolean shouldResumeReading()
	{
		// Reads the share flag, false unless setReturnedFromShare stored true.
		return getBoolean("returnedFromShare", false);
	}

	public void setReturnedFromShare(boolean value)
	{
		putBoolean("returnedFromShare", value);
	}

	public void setTouchHold(boolean value)
	{
		putBoolean("touchHold", value);
	}

	public int getAutoScrollType()
	{
		return getInt("autoScrollType", 0);
	}

	public void setAutoScrollType(int value)
	{
		putInt("autoScrollType", value);
	}

	/**
	 * The auto-scroll thread's speed for the scroll type, from the speed panel's bar: by pixels computeScrollStep's 0
	 * (the fastest) to 99, by line or page the pause between steps, 1 s at the bar's rapid end to 10.9 s at its slow end.
	 */
	public int getAutoScrollSpeed()
	{
		// Example: the default bar 50 gives slowness 49; scrolling by pixels returns 49, by line
		// or page 1000 + 49 * 100 = 5900 ms.
		int slowness = 99 - getAutoScrollBar();
		return getAutoScrollType() == 0 ? slowness : 1000 + slowness * 100;
	}

	/** The speed panel's bar: 0 slow to 99 rapid. */
	public int getAutoScrollBar()
	{
		// Stored under "autoScrollSpeed" although it holds the bar position, not the speed
		// getAutoScrollSpeed computes.
		return getInt("autoScrollSpeed", 50);
	}

	public void setAutoScrollBar(int value)
	{
		putInt("autoScrollSpeed", value);
	}

}
