/*
 * Maps keyboard editor actions on the search input: the search action (3) clicks the submit view,
 * unspecified, go and next (0, 2, 5) are consumed doing nothing, and any other action is reported
 * unhandled.
 */
package com.nd.android.pandareader.zone.search;

import android.view.KeyEvent;
import android.widget.TextView;

final class SearchEditorActionListener
  implements TextView.OnEditorActionListener
{
  final SearchFragment fragment;

  SearchEditorActionListener(SearchFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
  {
    boolean handled = true;
    switch (actionId)
    {
    case 0:
    case 2:
    case 5:
      break;
    // With no submit view this case falls through to the default case, so the action is reported
    // as unhandled.
    case 3:
      if (this.fragment.submitView != null)
      {
        this.fragment.submitView.performClick();
        break;
      }
    default:
      handled = false;
      break;
    }
    return handled;
  }
}
