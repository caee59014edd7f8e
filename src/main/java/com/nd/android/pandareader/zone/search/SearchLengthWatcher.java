/*
 * Text watcher used in place of SearchInputWatcher when isChinaMobileMm is set: it keeps the
 * WordLimitWatcher behaviour with a limit of 255 and also forwards each change to the fragment.
 */
package com.nd.android.pandareader.zone.search;

import android.text.Editable;
import android.widget.EditText;

import com.nd.android.pandareader.common.view.WordLimitWatcher;

final class SearchLengthWatcher extends WordLimitWatcher
{
  final SearchFragment fragment;

  SearchLengthWatcher(SearchFragment fragment, EditText editText)
  {
    super(editText, 255);
    this.fragment = fragment;
  }

  @Override
  public final void afterTextChanged(Editable editable)
  {
    super.afterTextChanged(editable);
  }

  @Override
  public final void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
    super.beforeTextChanged(text, start, count, after);
  }

  @Override
  public final void onTextChanged(CharSequence text, int start, int before, int count)
  {
    // The limit handling runs first, then the suggestion list is rebuilt from the text.
    super.onTextChanged(text, start, before, count);
    this.fragment.onInputChanged(text);
  }
}
