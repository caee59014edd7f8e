/*
 * When the search input gains focus it shows the suggestion list and hides the style layout,
 * except while suppressFocus is set by the fragment's search method.
 */
package com.nd.android.pandareader.zone.search;

import android.view.View;

final class SearchFocusChangeListener
  implements View.OnFocusChangeListener
{
  final SearchFragment fragment;

  SearchFocusChangeListener(SearchFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onFocusChange(View view, boolean hasFocus)
  {
    if ((hasFocus) && (!this.fragment.suppressFocus))
    {
      this.fragment.setListVisible(true);
      this.fragment.setStyleVisible(false);
    }
  }
}
