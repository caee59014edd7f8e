package com.nd.android.pandareader.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

import com.nd.android.pandareader.favorite.model.ReadRecord;

/**
 * Panel services the text selection and magnifier need: page geometry, text metrics, the view, and
 * note saving.
 */
public abstract interface SelectionHost
{
  public abstract PageList<TextPage> getPages();

  public abstract int getCharHeight();

  public abstract float getTextSize();

  /**
   * Maps a vertical offset to a page index and in-page offset.
   */
  public abstract PageLocation getPageLocation(float offset, boolean flag);

  public abstract int getPadding();

  public abstract int getLineSpacing();

  public abstract float getHeaderHeight();

  public abstract LineDecor getLineDecor(float offset);

  public abstract Paint getPaint();

  public abstract int getTextWidth();

  public abstract int getContentHeight();

  public abstract boolean isVerticalMode();

  public abstract int getTopOffset();

  public abstract void refresh();

  public abstract float getLineHeight(int index);

  public abstract View getView();

  public abstract Context getContext();

  public abstract void saveRecord(ReadRecord record);

  public abstract void setInterceptEnabled(boolean enabled);

  public abstract void removeTask(Runnable task);

  public abstract void invalidateContent();

  public abstract long getBookId();

  public abstract int getPageCount();

  /**
   * True while the host cannot start a selection; the magnifier is then not shown.
   */
  public abstract boolean isBusy();
}
