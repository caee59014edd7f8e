/*
 * Reads colour schemes from the app's assets. For each folder number from 1 to schemeCount, it
 * opens textbackimage/<n>/cfg.ini and fills a ColorSchemeData with the name, the background and
 * text colours, and the image paths. It also saves a per-scheme colour through
 * SettingSchemeLoader. After the loop, it marks the back-page colour as initialised.
 */
package com.nd.android.pandareader.setting.color;

import android.content.Context;
import android.graphics.Color;

import com.nd.android.pandareader.setting.SettingSchemeLoader;
import com.nd.android.pandareader.util.NumberParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class ColorSchemeLoader
{
  private String ASSET_DIR = "textbackimage/";
  /**
   * Sizes the returned array and sets how many numbered asset folders are read; with 1, only
   * folder "1" is loaded.
   */
  private int schemeCount = 1;

  /**
   * Expects at least three comma-separated fractions; fewer throws, and loadSchemes catches it.
   * Example "0.5,1,0" gives 128, 255 (256 capped) and 0.
   */
  private static int parseColor(String[] components)
  {
    String red = components[0];
    String green = components[1];
    String blue = components[2];
    // Components run from 0 to 1 and are scaled by 256; 1.0 is capped at 255, the most a
    // colour channel holds.
    return Color.rgb(Math.min(255, (int)(256.0F * Float.parseFloat(red))), Math.min(255, (int)(256.0F * Float.parseFloat(green))), Math.min(255, (int)(256.0F * Float.parseFloat(blue))));
  }

  public final ColorSchemeData[] loadSchemes(Context context)
  {
    ColorSchemeData[] schemes = new ColorSchemeData[this.schemeCount];
    // Folder numbers start at 1 while array slots start at 0, hence every i - 1.
    for (int i = 1; i < 1 + this.schemeCount; i++)
    {
      schemes[(i - 1)] = new ColorSchemeData();
      BufferedReader reader = null;
      try
      {
        String configPath = this.ASSET_DIR + i + "/" + "cfg.ini";
        String imagePath = this.ASSET_DIR + i + "/" + "image.jpg";
        // The preview uses the same image file as the full background.
        String previewPath = this.ASSET_DIR + i + "/" + "image.jpg";
        schemes[(i - 1)].setImagePath(imagePath);
        schemes[(i - 1)].setPreviewPath(previewPath);
        reader = new BufferedReader(new InputStreamReader(context.getAssets().open(configPath)));
        reader.readLine();
        String nameLine = reader.readLine();
        String name = nameLine.substring(1 + nameLine.indexOf("="));
        schemes[(i - 1)].setName(name);
        reader.readLine();
        String colorLine = reader.readLine();
        String color = colorLine.substring(1 + colorLine.indexOf("="));
        // A literal "null" value and an unparseable hex value both fall back to the same fixed
        // default colour.
        SettingSchemeLoader.saveSchemeColor(name, "null".equals(color) ? -1594098717 : NumberParser.parseHexInt(color, -1594098717));
        String backgroundLine = reader.readLine();
        String background = backgroundLine.substring(1 + backgroundLine.indexOf("="));
        schemes[(i - 1)].setBackgroundColor(parseColor(background.split(",")));
        String textLine = reader.readLine();
        String text = textLine.substring(1 + textLine.indexOf("="));
        schemes[(i - 1)].setTextColor(parseColor(text.split(",")));
      }
      catch (Exception e)
      {
        // a broken config leaves the scheme partly filled
      }
      finally
      {
        if (reader != null)
        {
          try
          {
            reader.close();
          }
          catch (IOException ignored)
          {
          }
        }
      }
    }
    // Runs after the loop even when some schemes failed to load.
    SettingSchemeLoader.markBackPageColorInit();
    return schemes;
  }

  public final int getSchemeCount()
  {
    return this.schemeCount;
  }
}
