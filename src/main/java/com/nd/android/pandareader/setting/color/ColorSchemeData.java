/*
 * Serializable holder for one colour scheme: the display name, the background and text colours as
 * packed ints, and paths to the full image and the preview image. ColorSchemeLoader fills it, and
 * SchemeGridClickListener passes it to ColorSchemeViewer as an Intent extra.
 */
package com.nd.android.pandareader.setting.color;

import java.io.Serializable;

public final class ColorSchemeData implements Serializable
{
  /**
   * When set by ColorSchemeLoader, both colours come from Color.rgb, so their alpha is fully
   * opaque.
   */
  private int backgroundColor;
  private String imagePath;
  private String name;
  private String previewPath;
  private int textColor;

  public final int getBackgroundColor()
  {
    return this.backgroundColor;
  }

  public final String getImagePath()
  {
    return this.imagePath;
  }

  public final String getName()
  {
    return this.name;
  }

  public final String getPreviewPath()
  {
    return this.previewPath;
  }

  public final int getTextColor()
  {
    return this.textColor;
  }

  public final void setBackgroundColor(int backgroundColor)
  {
    this.backgroundColor = backgroundColor;
  }

  public final void setImagePath(String imagePath)
  {
    this.imagePath = imagePath;
  }

  public final void setName(String name)
  {
    this.name = name;
  }

  public final void setPreviewPath(String previewPath)
  {
    this.previewPath = previewPath;
  }

  public final void setTextColor(int textColor)
  {
    this.textColor = textColor;
  }
}
