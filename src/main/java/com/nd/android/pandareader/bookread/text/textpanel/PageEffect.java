/*
 * A single shared instance, made on the first getInstance call, draws the parts of a reading page
 * around the text. At the top it draws the chapter or book name; in the detail strip at the bottom
 * it draws the time, reading progress and battery, each gated by ReaderSettings. It also lays out
 * a string's characters into an x,y array, which draw later passes to drawPosText with the paint
 * from setPosPaint, so layoutChars must run before draw. timestamp is the total that progress
 * positions are divided by.
 */
package com.nd.android.pandareader.bookread.text.textpanel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.StatusBarUtil;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class PageEffect
{
  private Paint posPaint = null;
  private float[] positions;
  private String text;
  private long timestamp;
  /**
   * One paint is shared by the time, progress and battery; each draw resets its colour to the
   * reader's text colour.
   */
  private Paint infoPaint = TextPanelStyle.createTextPaint();
  private String topText;
  private String bottomText;
  private float scale = 1.0F;
  private float offset = 0.0F;
  private DisplayMetrics metrics;
  private boolean enabled = false;
  private int mode = 2;

  public static PageEffect instance = null;

  public static PageEffect getInstance()
  {
    if (instance == null)
    {
      instance = new PageEffect();
    }
    return instance;
  }

  /**
   * posx must hold at least text.length() x values. The positions array is reused when it already
   * has room for two floats per character; otherwise it is replaced.
   */
  public float layoutChars(String text, float[] posx, float posy, float charHeight)
  {
    if ((this.positions == null) || (this.positions.length / 2 < text.length()))
    {
      this.positions = new float[text.length() * 2];
    }

    this.text = text;

    int length = text.length();
    for (int i = 0; i < length; i++)
    {
      // a column that does not advance starts a new line
      if ((i > 0) && (posx[i] <= posx[(i - 1)]) && (posx[(i - 1)] != CharType.UNSET))
        posy += charHeight;
      this.positions[(i * 2)] = posx[i];
      this.positions[(i * 2 + 1)] = posy;
    }

    // Returns the y below the last line; e.g. posx 10,20,30,10 with posy 0 and charHeight 20 puts
    // the fourth character at y 20 and returns 40.
    return posy + charHeight;
  }

  public void draw(Canvas canvas)
  {
    // Nothing is drawn until setPosPaint has supplied a paint.
    if (this.posPaint != null)
    {
      canvas.drawPosText(this.text, this.positions, this.posPaint);
    }
  }
  private PageEffect()
  {
  }

  public void setPosPaint(Paint posPaint)
  {
    this.posPaint = posPaint;
  }

  public void setTimestamp(long timestamp)
  {
    this.timestamp = timestamp;
  }

  public long getTimestamp()
  {
    return this.timestamp;
  }

  public void drawInfo(Canvas canvas, long position)
  {
    // Time, progress and battery are all shown or hidden by the one time-visible setting.
    if (ReaderSettings.getInstance().isTimeVisible())
    {
      drawTime(canvas);
      drawProgress(canvas, position);
      drawPower(canvas);
    }
  }

  private void drawTime(Canvas canvas)
  {
    // A new formatter is made on each call, giving the 24-hour time in the default locale.
    DateFormat df = new SimpleDateFormat("HH:mm");
    String currentTime = df.format(new Date());
    Paint paint = this.infoPaint;
    String time = currentTime;
    // Each info item draws only when a canvas is given and TextPanelStyle's feature flag is on.
    if ((canvas != null) && (paint != null) && (TextPanelStyle.isFeatureEnabled())) {
      paint.setColor(ReaderSettings.getInstance().getTextColor());
      ReadTextDrawer.drawTextLeftAligned(canvas, paint, ReadTextDrawer.getReadDetailHeight(), TextPanelStyle.createClippedTextPadding(), time, getInstance().computeBottomLine());
    }
  }

  private void drawProgress(Canvas canvas, long position)
  {
    DecimalFormat format = new DecimalFormat("###0.0");
    Paint paint = this.infoPaint;
    // Progress is position over timestamp as a percent with one decimal; e.g. 1234 of 5000 gives
    // 24.7%. A timestamp of 0 divides by zero in float arithmetic, which throws nothing.
    String progress = format.format((float)position / (float)this.timestamp * 100.0F) + "%";
    if ((canvas != null) && (paint != null) && (TextPanelStyle.isFeatureEnabled())) {
      paint.setColor(ReaderSettings.getInstance().getTextColor());
      ReadTextDrawer.drawTextCentered(canvas, paint, canvas.getWidth(), (int)(ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_read_detail_height) + 0.5F), TextPanelStyle.createClippedTextPadding(), progress, getInstance().computeBottomLine());
    }
  }

  private void drawPower(Canvas canvas)
  {
    Paint paint = this.infoPaint;
    // The scale set by setScale sizes the battery icon, which is drawn 17 by 9 dp.
    float scale = this.scale;
    if ((canvas != null) && (paint != null) && (TextPanelStyle.isFeatureEnabled())) {
      paint.setColor(ReaderSettings.getInstance().getTextColor());
      ReadTextDrawer.drawBatteryIcon(canvas, paint, canvas.getWidth(), (int)(ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_read_detail_height) + 0.5F), 
        TextPanelStyle.createClippedTextPadding(), AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17.0F), AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9.0F), scale, 
        getInstance().computeBottomLine());
    }
  }

  public void drawTop(Canvas canvas)
  {
    if (ReaderSettings.getInstance().isChapterNameVisible())
    {
      // Uses a paint from TextPanelStyle on each call rather than infoPaint.
      Paint paint = TextPanelStyle.createTextPaint();

      ChapterNameDrawer.drawChapterName(canvas, paint, this.topText);
    }
  }

  public void drawBottom(Canvas canvas)
  {
    if (ReaderSettings.getInstance().isChapterNameVisible())
    {
      Paint paint = TextPanelStyle.createTextPaint();

      ChapterNameDrawer.drawChapterName(canvas, paint, this.bottomText);
    }
  }

  public void setMetrics(DisplayMetrics metrics)
  {
    this.metrics = metrics;
  }

  public void setBottomText(String bottomText)
  {
    this.bottomText = bottomText;
  }

  public void setTopText(String topText)
  {
    this.topText = topText;
  }

  public static float getChapterNameHeight()
  {
    if (ReaderSettings.getInstance().isChapterNameVisible()) {
      // The dimension is rounded to whole pixels by adding 0.5 before truncating; the height is
      // zero when chapter names are hidden.
      return (int)(ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_chapter_name_height) + 0.5F);
    }
    return 0.0F;
  }

  public static float getDetailHeight()
  {
    return ReadTextDrawer.getReadDetailHeight();
  }

  public void setScale(float scale)
  {
    this.scale = scale;
  }

  public void setOffset(float offset)
  {
    this.offset = offset;
  }

  public float getOffset()
  {
    return this.offset;
  }

  /**
   * Gives the baseline y for the bottom info line: screen height less the detail strip, less the
   * cached status bar height unless the reader is full screen; e.g. 1920 - 60 - 75 = 1785. It is 0
   * before setMetrics.
   */
  private int computeBottomLine()
  {
    if (this.metrics != null)
    {
      int height = this.metrics.heightPixels - ReadTextDrawer.getReadDetailHeight();


      if (!ReaderSettings.getInstance().isFullScreen())
      {
        height -= StatusBarUtil.getCachedStatusBarHeight();
      }

      return height;
    }

    return 0;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public int getMode() {
    return this.mode;
  }

  /** Height of the chapter title laid out at the top of a chapter's first page. */
  private float titleHeight;
  /** Most lines the chapter title may take. */
  private int pageLines;
  private boolean drawBackground;

  public void setTextHeight(float titleHeight)
  {
    this.titleHeight = titleHeight;
  }

  public float getTitleHeight()
  {
    return this.titleHeight;
  }

  public void setPageLines(int pageLines)
  {
    this.pageLines = pageLines;
  }

  public void setDrawBackground(boolean drawBackground)
  {
    this.drawBackground = drawBackground;
  }

  /** Space kept above a page's first line and around a title: the reader's line spacing. */
  public float getLineSpace()
  {
    return ReaderSettings.getInstance().getLineSpacing();
  }

  /**
   * drawTop and drawBottom both draw in the one strip at the page's head: the first page of the
   * text (which lays out the chapter's title) names the book, a page further on the chapter.
   */
  public void drawBlockStart(Canvas canvas)
  {
    drawBottom(canvas);
  }

  public void drawBlockMiddle(Canvas canvas)
  {
    drawTop(canvas);
  }

  /**
   * Draws the time, progress and battery row, with position measured against timestamp.
   */
  public void drawBlock(Canvas canvas, long position)
  {
    drawInfo(canvas, position);
  }

  /** The position PageDrawer gives the page that ends the text (the one set drawn): its end, 100%. */
  public long getBlockOffset()
  {
    return this.timestamp;
  }
}
