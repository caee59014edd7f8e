/*
 * Holds a page index (starting at 0) and a page title (starting null) tied to a ComicActivity.
 */
package com.nd.android.pandareader.bookread.ndb;

public final class ComicViewState
{
  final ComicActivity owner;
  
  public int pageIndex;
  
  public String pageTitle;
  
  public ComicViewState(ComicActivity activity)
  {
    this.owner = activity;
    this.pageIndex = 0;
    this.pageTitle = null;
  }
}
