/*
 * Runs a search with the current input text, or shows a short toast when the input is empty.
 */
package com.nd.android.pandareader.zone.search;

import android.text.TextUtils;
import android.view.View;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.wscc.R;

final class SearchSubmitClickListener
  implements View.OnClickListener
{
  final SearchFragment fragment;

  SearchSubmitClickListener(SearchFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view)
  {
    if (this.fragment.inputView != null)
    {
      String keyword = this.fragment.inputView.getText().toString();
      if (!TextUtils.isEmpty(keyword))
        this.fragment.search(keyword);
      else
        ToastHelper.showShort(R.string.hite_search_empty);
    }
  }
}
