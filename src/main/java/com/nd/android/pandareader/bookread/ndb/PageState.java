package com.nd.android.pandareader.bookread.ndb;

public final class PageState {

  /**
   * -1 means no page has been assigned yet.
   */
  public int pageIndex = -1;
  public int startOffset = 0;
  public int endOffset = 0;
  public float scale = 0.0f;
  public int count = 0;
  public boolean loaded = false;
  public boolean dirty = false;
}
