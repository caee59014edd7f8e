/*
 * Holds one reading-appearance scheme: background mode, colours, font size, spacing, font paths,
 * touch points and shadow offsets. fromCurrentSettings snapshots ReaderSettings into a scheme, and
 * applyScheme and applyValues write a scheme's background, text colour, touch points and shadow
 * offsets back into ReaderSettings.
 */
package com.nd.android.pandareader.setting;

import android.graphics.PointF;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.setting.color.ColorSetting;
import com.nd.android.wscc.R;

public final class ReadSettingScheme {
  /**
   * 1 selects the font-style-name background and any other value selects the theme index;
   * fromCurrentSettings and applyValues branch on it, and the constructor starts it at 1.
   */
  private int backType;
  private String fontStyleName;
  private int themeIndex;
  private int textColor;
  private String imagePath;
  private int backgroundColor;
  private int fontSize;
  private String defaultSchemeName;
  private int lineSpacing;
  private int paragraphSpacing;
  private String titleFontPath;
  private String bodyFontPath;
  private String numberFontPath;
  private long updateTime;
  private String schemeTag;
  /**
   * Two values, x then y in the order the loaders fill them; the constructor starts both at 0.
   */
  private float[] shadowOffsets;
  /**
   * Two points with -99999 in each coordinate from the constructor, kept whenever a null array is
   * passed to setTouchPoints.
   */
  private PointF[] touchPoints;

  /**
   * Only the branch chosen by backType is copied, so a backType 1 snapshot keeps themeIndex at 0
   * and any other mode keeps fontStyleName null. In that other mode themeIndex takes the manager's
   * background colour value, not a separate theme setting.
   */
  public static ReadSettingScheme fromCurrentSettings() {
    ReaderSettings manager = ReaderSettings.getInstance();
    ReadSettingScheme scheme = new ReadSettingScheme();
    if (manager.getBackType() == 1) {
      scheme.backType = 1;
      scheme.fontStyleName = manager.getFontStyleName();
    } else {
      scheme.backType = 2;
      scheme.themeIndex = manager.getBackgroundColor();
    }

    scheme.textColor = manager.getTextColor();
    scheme.backgroundColor = manager.getBackgroundColor();
    scheme.fontSize = manager.getFontSize();
    scheme.defaultSchemeName = manager.getDefaultSchemeName();
    scheme.lineSpacing = manager.getLineSpacing();
    scheme.paragraphSpacing = manager.getParagraphSpacing();
    scheme.titleFontPath = manager.getTitleFontPath();
    scheme.bodyFontPath = manager.getBodyFontPath();
    scheme.numberFontPath = manager.getNumberFontPath();
    scheme.setShadowOffsets(manager.getShadowOffsets());
    scheme.setTouchPoints(manager.getTouchPoints());
    return scheme;
  }

  public ReadSettingScheme() {
    this.backType = 1;
    // defaultSchemeName starts as a string resource, so construction needs
    // ApplicationInit.appContext already set.
    this.defaultSchemeName = ApplicationInit.appContext.getString(R.string.string_defaule);
    this.shadowOffsets = new float[]{0.0F, 0.0F};
    this.touchPoints = new PointF[]{new PointF(-99999.0F, -99999.0F), new PointF(-99999.0F, -99999.0F)};
  }

  public final String getImagePath() {
    // Never returns null, so applyScheme passes an empty path rather than null for a scheme with
    // no image.
    return this.imagePath == null ? "" : this.imagePath;
  }

  public final void setImagePath(final String path) {
    this.imagePath = path;
  }

  public final int getBackType() {
    return this.backType;
  }

  public final void setBackType(final int type) {
    this.backType = type;
  }

  public final String getFontStyleName() {
    return this.fontStyleName;
  }

  public final void setFontStyleName(final String styleName) {
    this.fontStyleName = styleName;
  }

  public final int getThemeIndex() {
    return this.themeIndex;
  }

  public final void setThemeIndex(final int index) {
    this.themeIndex = index;
  }

  public final int getTextColor() {
    return this.textColor;
  }

  public final void setTextColor(final int color) {
    this.textColor = color;
  }

  public final int getBackgroundColor() {
    return this.backgroundColor;
  }

  public final void setBackgroundColor(final int color) {
    this.backgroundColor = color;
  }

  public final int getFontSize() {
    return this.fontSize;
  }

  public final void setFontSize(final int size) {
    this.fontSize = size;
  }

  public final void setDefaultSchemeName(final String name) {
    this.defaultSchemeName = name;
  }

  public final String getDefaultSchemeName() {
    return this.defaultSchemeName;
  }

  public final int getLineSpacing() {
    return this.lineSpacing;
  }

  public final void setLineSpacing(final int spacing) {
    this.lineSpacing = spacing;
  }

  public final int getParagraphSpacing() {
    return this.paragraphSpacing;
  }

  public final void setParagraphSpacing(final int spacing) {
    this.paragraphSpacing = spacing;
  }

  public final String getTitleFontPath() {
    return this.titleFontPath;
  }

  public final void setTitleFontPath(final String path) {
    this.titleFontPath = path;
  }

  public final String getBodyFontPath() {
    return this.bodyFontPath;
  }

  public final void setBodyFontPath(final String path) {
    this.bodyFontPath = path;
  }

  public final String getNumberFontPath() {
    return this.numberFontPath;
  }

  public final void setNumberFontPath(final String path) {
    this.numberFontPath = path;
  }

  public final long getUpdateTime() {
    return this.updateTime;
  }

  public final void setUpdateTime(final long time) {
    this.updateTime = time;
  }

  public final void setSchemeTag(final String tag) {
    this.schemeTag = tag;
  }

  public final float[] getShadowOffsets() {
    return this.shadowOffsets.clone();
  }

  public final void setShadowOffsets(final float[] offsets) {
    // A null argument is ignored and the previous array stays; a non-null array is stored as
    // passed, so later writes by the caller show through.
    if (offsets != null) {
      this.shadowOffsets = offsets;
    }
  }

  public final PointF[] getTouchPoints() {
    // clone is shallow: the array is new but its PointF objects are the stored ones, so changing a
    // returned point changes this scheme.
    return this.touchPoints.clone();
  }

  public final void setTouchPoints(final PointF[] points) {
    if (points != null) {
      this.touchPoints = points;
    }
  }

  public static void applyScheme(final ReadSettingScheme scheme) {
    // A null scheme does nothing. Font size, spacing, font paths and background colour are not
    // passed, so they stay as ReaderSettings has them.
    if (scheme != null) {
      applyValues(scheme.getImagePath(), scheme.textColor, scheme.backType, scheme.fontStyleName, scheme.themeIndex,
          scheme.getTouchPoints(), scheme.getShadowOffsets());
    }
  }

  public static void applyValues(String imagePath, int textColor, int backType, String fontStyleName, int themeIndex,
      PointF[] touchPoints, float[] shadowOffsets) {
    ReaderSettings manager = ReaderSettings.getInstance();
    manager.setImagePath(imagePath);
    manager.setBackType(backType);
    // Mirrors fromCurrentSettings: backType 1 writes the font style name, any other value writes
    // the theme index, and the other field is left untouched in ReaderSettings.
    if (backType == 1) {
      manager.setFontStyleName(fontStyleName);
    } else {
      manager.setThemeIndex(themeIndex);
    }

    manager.setTextColor(textColor, ColorSetting.findColorIndex(textColor));
    manager.setTouchPoints(touchPoints);
    manager.setShadowOffsets(shadowOffsets);
  }
}
