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

  public abstract int getTextSize();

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

  public abstract int getTopOffset();

  public abstract void refresh();

  public abstract float getLineHeight();

  public abstract View getView();

  public abstract Context getContext();

  public abstract void setInterceptEnabled(boolean enabled);

  public abstract void removeTask(Runnable task);

  public abstract void invalidateContent();

  public abstract int getPageCount();

  /**
   * True while the host cannot start a selection; the magnifier is then not shown.
   */
  public abstract boolean isBusy();

  /** Room left after every character. */
  public abstract int getCharSpacing();

  /** The scroll position of the pages, negative as the reader moves down. */
  public abstract float getPageYOffset();

  /** Top of the page at index, measured from the first page. */
  public abstract float getPageTop(int index);

  public abstract int getViewHeight();

  public abstract boolean isLandscape();

  /** Offset of the paragraph at the reading position. */
  public abstract long getReadMarkParagraphId();

  /** Whether the pages scroll as one column rather than turn one at a time. */
  public abstract boolean isScrollBased();

  public abstract void setLongClick(boolean longClick);

  /** An existing note was touched; the host keeps it as its current note. */
  public abstract void onNoteClicked(ReadRecord note);

  /** The selection was given up; the host closes what it opened for it. */
  public abstract void onSelectionCleared();
}
