/*
 * Builds ReadSettingScheme objects from bundled TextBackImage asset folders, read by
 * openSchemeConfig, and from user scheme directories holding a scheme.ini, read by
 * loadSchemeFromDir. Both formats are fixed-order lines whose values are cut at fixed prefix
 * lengths or after the first '='. Reading an asset config also saves that scheme's back-page
 * colour to the back_page_color preferences. Parse failures are swallowed and leave a partly
 * filled scheme.
 */
package com.nd.android.pandareader.setting;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.view.ColorPickerView;
import com.nd.android.pandareader.util.NumberParser;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public final class SettingSchemeLoader {
  /**
   * Reads an asset scheme and then one more line from the still-open reader as its display name;
   * if the asset could not be opened, the scheme keeps the constructor's default name.
   */
  private static ReadSettingScheme loadSchemeHeader(int schemeIndex) {
    ReadSettingScheme scheme = new ReadSettingScheme();
    BufferedReader reader = openSchemeConfig(scheme, schemeIndex, false);
    
    if (reader != null) {
      try {
        String line = reader.readLine();
        if (line != null) {
          // The first 14 characters are a key prefix; a shorter line throws, the exception is
          // caught, and the default name stays.
          scheme.setDefaultSchemeName(line.substring(14));
        }
      } catch (Exception e) {
      } finally {
        if (reader != null) {
          try {
            reader.close();
          } catch (Exception e) {
            Logger.verbose(e);
          }
        }
      }
    }

    return scheme;
  }

  public static ReadSettingScheme[] loadAllSchemes() {
    // Asset folders are numbered 1 to 13 and land in slots 0 to 12, so folder 1 becomes
    // schemes[0].
    ReadSettingScheme[] schemes = new ReadSettingScheme[13];

    for (int index = 1; index < 14; index++) {
      schemes[index - 1] = loadSchemeHeader(index);
    }

    markBackPageColorInit();
    return schemes;
  }

  public static ReadSettingScheme[] loadCustomSchemes() {
    // Reads only asset folders 11 and 12 into slots 0 and 1. closeAfterRead is true, so the
    // display-name line is never read and the default name stays.
    ReadSettingScheme[] schemes = new ReadSettingScheme[2];
    int schemeIndex = 11;

    for (int index = 0; index < 2; index++) {
      schemes[index] = new ReadSettingScheme();
      openSchemeConfig(schemes[index], schemeIndex++, true);
    }

    markBackPageColorInit();
    return schemes;
  }

  public static ReadSettingScheme loadSchemeByName(String name) {
    // The name is appended to /SettingScheme/ and resolved by StorageUtils; a name with no
    // matching directory yields null.
    return loadSchemeFromDir(new File(StorageUtils.resolvePath("/SettingScheme/" + name)));
  }

  public static ReadSettingScheme loadSchemeFromDir(File dir) {
    ReadSettingScheme scheme = null;

    // Returns null only when the directory is null or missing; an existing directory yields a
    // scheme even if scheme.ini is absent or unreadable.
    if (dir != null && dir.exists()) {
      scheme = new ReadSettingScheme();
      String path = dir.getAbsolutePath();
      scheme.setSchemeTag(path);
      String filePath = path + "/scheme.ini";
      BufferedReader file = null;
      String readLine;

      try {
        file = new BufferedReader(new InputStreamReader(new FileInputStream(new File(filePath)), "UTF-8"));
        readLine = file.readLine();
        // Each value is cut from a fixed offset, so every key prefix must keep its exact length;
        // for example, the first line's value starts at character 15.
        scheme.setBackType(Integer.parseInt(readLine.substring(15)));
        // The second line depends on the type just read: backType 1 takes a font style name after
        // 20 characters, and any other type takes a theme index after 16.
        if (scheme.getBackType() == 1) {
          readLine = file.readLine();
          scheme.setFontStyleName(readLine.substring(20));
        } else {
          readLine = file.readLine();
          scheme.setThemeIndex(Integer.parseInt(readLine.substring(16)));
        }

        // The image path is the directory's own name, not a value from the file.
        scheme.setImagePath(dir.getName());
        readLine = file.readLine();
        scheme.setTextColor(Integer.parseInt(readLine.substring(10)));
        readLine = file.readLine();
        scheme.setBackgroundColor(Integer.parseInt(readLine.substring(9)));
        readLine = file.readLine();
        scheme.setFontSize(Integer.parseInt(readLine.substring(11)));
        readLine = file.readLine();
        scheme.setLineSpacing(Integer.parseInt(readLine.substring(9)));
        readLine = file.readLine();
        scheme.setParagraphSpacing(Integer.parseInt(readLine.substring(9)));
        readLine = file.readLine().substring(9);
        // The literal text "null" stores a null font path instead of that string.
        if (!readLine.equals("null")) {
          scheme.setTitleFontPath(readLine);
        } else {
          scheme.setTitleFontPath(null);
        }

        readLine = file.readLine().substring(14);
        if (!readLine.equals("null")) {
          scheme.setBodyFontPath(readLine);
        } else {
          scheme.setBodyFontPath(null);
        }

        readLine = file.readLine().substring(11);
        if (!readLine.equals("null")) {
          scheme.setNumberFontPath(readLine);
        } else {
          scheme.setNumberFontPath(null);
        }

        readLine = file.readLine().substring(11);
        scheme.setUpdateTime(Long.parseLong(readLine));
        
        // the fontStyleName line is optional
        readLine = file.readLine();
        if (!TextUtils.isEmpty(readLine) && readLine.contains("fontStyleName=")) {
          try {
            scheme.setDefaultSchemeName(readLine.substring(14));
          } catch (Exception ignored) {
          }
          
          readLine = file.readLine();
        }
        
        // An empty, missing or "null" line falls back to ColorPickerView.UNSET_VALUE, so a file
        // that ends after the update time still reaches the float parsing. The value prefixes are
        // 7 characters for the first point and 13 for the second.
        String touchPointX1 = !TextUtils.isEmpty(readLine) && !"null".equalsIgnoreCase(readLine)
            ? readLine.substring(7) : ColorPickerView.UNSET_VALUE;
        
        readLine = file.readLine();
        String touchPointY1 = !TextUtils.isEmpty(readLine) && !"null".equalsIgnoreCase(readLine)
            ? readLine.substring(7) : ColorPickerView.UNSET_VALUE;
        
        readLine = file.readLine();
        String touchPointX2 = !TextUtils.isEmpty(readLine) && !"null".equalsIgnoreCase(readLine)
            ? readLine.substring(13) : ColorPickerView.UNSET_VALUE;
        
        readLine = file.readLine();
        String touchPointY2 = !TextUtils.isEmpty(readLine) && !"null".equalsIgnoreCase(readLine)
            ? readLine.substring(13) : ColorPickerView.UNSET_VALUE;
        
        scheme.setTouchPoints(new PointF[] {
            new PointF(Float.parseFloat(touchPointX1), Float.parseFloat(touchPointY1)),
            new PointF(Float.parseFloat(touchPointX2), Float.parseFloat(touchPointY2))
        });
        readLine = file.readLine();
        String shadowOffsetX = !TextUtils.isEmpty(readLine) && !"null".equalsIgnoreCase(readLine)
            ? readLine.substring(12) : ColorPickerView.UNSET_VALUE;
        
        readLine = file.readLine();
        String shadowOffsetY = !TextUtils.isEmpty(readLine) && !"null".equalsIgnoreCase(readLine)
            ? readLine.substring(18) : ColorPickerView.UNSET_VALUE;
        
        // The shadow values sit after 12- and 18-character prefixes; as with the points, a parse
        // failure skips the setter and keeps the default zeros.
        float[] shadowOffsets = new float[] { Float.parseFloat(shadowOffsetX), Float.parseFloat(shadowOffsetY) };
        scheme.setShadowOffsets(shadowOffsets);
      } catch (Exception e) {
      } finally {
        if (file != null) {
          try {
            file.close();
          } catch (Exception e) {
            Logger.debug(e);
          }
        }
      }
    }

    return scheme;
  }

  /**
   * Expects three float components and scales each by 256, capped at 255, e.g. "0.5,0.25,1" gives
   * 128, 64, 255.
   */
  private static int parseRgbColor(String[] components) {
    String redText = components[0];
    String greenText = components[1];
    String blueText = components[2];
    int red = Math.min(255, (int)(Float.parseFloat(redText) * 256.0F));
    int green = Math.min(255, (int)(Float.parseFloat(greenText) * 256.0F));
    int blue = Math.min(255, (int)(Float.parseFloat(blueText) * 256.0F));
    return Color.rgb(red, green, blue);
  }

  /**
   * With closeAfterRead false, the reader comes back open, positioned after the update-time line,
   * and the caller must close it; with true, it is closed before the method returns.
   */
  private static BufferedReader openSchemeConfig(ReadSettingScheme scheme, int schemeIndex, boolean closeAfterRead) {
    BufferedReader reader = null;
    if (scheme != null) {
      try {
        String configPath = "TextBackImage/" + schemeIndex + "/cfg.ini";
        String imageAssetPath = "TextBackImage/" + schemeIndex + "/image.jpg";
        reader = new BufferedReader(new InputStreamReader(ApplicationInit.appContext.getAssets().open(configPath)));
        // The first line of cfg.ini is skipped; the second line's value becomes the image path and
        // the key for the saved back-page colour.
        String line = reader.readLine();
        line = reader.readLine();
        // Each value is taken after the first '='; with no '=', indexOf gives -1 and the whole
        // line is kept.
        String schemeName = line.substring(line.indexOf("=") + 1);
        scheme.setImagePath(schemeName);
        line = reader.readLine();
        line = line.substring(6);
        // After a 6-character prefix, "null" means backType 2; any other value means backType 1,
        // with the folder's image.jpg asset path stored as the font style name.
        if ("null".equals(line)) {
          scheme.setBackType(2);
        } else {
          scheme.setBackType(1);
          scheme.setFontStyleName(imageAssetPath);
        }

        line = reader.readLine();
        line = line.substring(line.indexOf("=") + 1);
        // A "null" value saves the fixed default colour, and the same constant is passed to
        // NumberParser.parseHexInt as its fallback.
        saveSchemeColor(schemeName, "null".equals(line) ? -1594098717 : NumberParser.parseHexInt(line, -1594098717));
        String textColorLine = reader.readLine();
        textColorLine = textColorLine.substring(textColorLine.indexOf("=") + 1);
        scheme.setTextColor(parseRgbColor(textColorLine.split(",")));
        String themeLine = reader.readLine();
        themeLine = themeLine.substring(themeLine.indexOf("=") + 1);
        // The theme line is an RGB triple like the text colour, so here themeIndex holds a packed
        // colour rather than a small index.
        scheme.setThemeIndex(parseRgbColor(themeLine.split(",")));
        String backgroundLine = reader.readLine();
        backgroundLine = backgroundLine.substring(backgroundLine.indexOf("=") + 1);
        scheme.setBackgroundColor(Integer.parseInt(backgroundLine));
        String fontSizeLine = reader.readLine();
        fontSizeLine = fontSizeLine.substring(fontSizeLine.indexOf("=") + 1);
        scheme.setFontSize(Integer.parseInt(fontSizeLine));
        String lineSpacingLine = reader.readLine();
        lineSpacingLine = lineSpacingLine.substring(lineSpacingLine.indexOf("=") + 1);
        scheme.setLineSpacing(Integer.parseInt(lineSpacingLine));
        String paragraphSpacingLine = reader.readLine();
        paragraphSpacingLine = paragraphSpacingLine.substring(paragraphSpacingLine.indexOf("=") + 1);
        scheme.setParagraphSpacing(Integer.parseInt(paragraphSpacingLine));
        line = reader.readLine().substring(9);
        if (!line.equals("null")) {
          scheme.setTitleFontPath(line);
        } else {
          scheme.setTitleFontPath(null);
        }

        line = reader.readLine().substring(14);
        if (!line.equals("null")) {
          scheme.setBodyFontPath(line);
        } else {
          scheme.setBodyFontPath(null);
        }

        line = reader.readLine().substring(11);
        if (!line.equals("null")) {
          scheme.setNumberFontPath(line);
        } else {
          scheme.setNumberFontPath(null);
        }

        line = reader.readLine().substring(11);
        scheme.setUpdateTime(Long.parseLong(line));
        if (!closeAfterRead) {
          return reader;
        }
      } catch (Exception e) {
        Logger.error(e);
        if (reader != null && closeAfterRead) {
          try {
            reader.close();
          } catch (Exception closeError) {
            Logger.verbose(closeError);
          }
        }

        return reader;
      } finally {
        if (reader != null && closeAfterRead) {
          try {
            reader.close();
          } catch (Exception closeError) {
            Logger.verbose(closeError);
          }
        }
      }
    }

    return reader;
  }

  public static void saveSchemeColor(final String schemeName, final int color) {
    Logger.debug("%%  >>> schemeName: " + schemeName + ", color: " + color);
    SharedPreferences preferences = ApplicationInit.appContext.getSharedPreferences("back_page_color", 0);
    
    // commit writes synchronously; the key is the scheme name from cfg.ini, so two folders with
    // the same name share one stored colour.
    preferences.edit().putInt(schemeName, color).commit();
  }

  public static void markBackPageColorInit() {
    ApplicationInit.appContext.getSharedPreferences("back_page_color", 0).edit().putInt("back_page_color_init", 1).commit();
  }
}
