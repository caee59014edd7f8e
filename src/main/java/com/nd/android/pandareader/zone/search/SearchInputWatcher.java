/*
 * Forwards every text change of the search input to the fragment's onInputChanged, which rebuilds
 * the suggestion list; the other two callbacks do nothing.
 */
package com.nd.android.pandareader.zone.search;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchInputWatcher
  implements TextWatcher
{
  final SearchFragment fragment;

  SearchInputWatcher(SearchFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void afterTextChanged(Editable editable)
  {
  }

  @Override
  public final void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
  }

  @Override
  public final void onTextChanged(CharSequence text, int start, int before, int count)
  {
    this.fragment.onInputChanged(text);
  }
}
