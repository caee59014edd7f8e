/*
 * Moves the scheme grid forward one page. It does nothing when currentPage already equals
 * selectedIndex, which holds the count set by LoadThread. Otherwise it increments currentPage,
 * rebuilds the grid adapter and rewrites the "current/total" label.
 */
package com.nd.android.pandareader.setting.color;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.nd.android.wscc.R;

final class NextPageListener
implements View.OnClickListener
{
  final ColorSchemeManager manager;

  NextPageListener(ColorSchemeManager manager)
  {
    this.manager = manager;
  }

  @Override
  public final void onClick(View view)
  {
    if (this.manager.currentPage == this.manager.selectedIndex)
      return;
    ColorSchemeManager schemeManager = this.manager;
    schemeManager.currentPage = (1 + schemeManager.currentPage);
    // The adapter takes a zero-based page, so page 2 is requested as 1.
    SchemeGridAdapter adapter = new SchemeGridAdapter(this.manager, this.manager.context, this.manager.currentPage - 1);
    GridView gridView = (GridView)this.manager.findViewById(R.id.colorscheme_grid);
    gridView.setAdapter(adapter);
    TextView pageView = (TextView)this.manager.findViewById(R.id.current_page_view);
    pageView.setText(new StringBuilder(String.valueOf(this.manager.currentPage)).append("/").append(this.manager.selectedIndex).toString());
  }
}
