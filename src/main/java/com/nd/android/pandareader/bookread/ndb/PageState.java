/*
 * Mutable holder of a page's index, size, scale, count and edge flags; pageIndex starts at -1.
 */
package com.nd.android.pandareader.bookread.ndb;

public final class PageState {

  public int pageIndex = -1;
  public int width = 0;
  public int height = 0;
  public float scale = 0.0f;
  public int count = 0;
  public boolean atLeftEdge = false;
  public boolean atRightEdge = false;
}
