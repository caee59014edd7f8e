/*
 * Clears the search input when the clear button is clicked; the fragment's text watcher then
 * rebuilds the suggestion list.
 */
package com.nd.android.pandareader.zone.search;

import android.view.View;

final class SearchClearClickListener
  implements View.OnClickListener
{
  final SearchFragment fragment;

  SearchClearClickListener(SearchFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view)
  {
    this.fragment.setInputText("");
  }
}
