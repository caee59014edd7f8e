/*
 * Moves the scheme grid back one page. It stops at page 1, so the zero-based page passed to
 * SchemeGridAdapter never goes below 0. It rebuilds the adapter and rewrites the "current/total"
 * label, using selectedIndex as the total.
 */
package com.nd.android.pandareader.setting.color;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.nd.android.wscc.R;

final class PrevPageListener
implements View.OnClickListener
{
  final ColorSchemeManager manager;

  PrevPageListener(ColorSchemeManager manager)
  {
    this.manager = manager;
  }

  @Override
  public final void onClick(View view)
  {
    if (this.manager.currentPage == 1)
      return;
    ColorSchemeManager schemeManager = this.manager;
    schemeManager.currentPage = (-1 + schemeManager.currentPage);
    // Example: going from page 3 to page 2 builds the adapter for zero-based page 1.
    SchemeGridAdapter adapter = new SchemeGridAdapter(this.manager, this.manager.context, this.manager.currentPage - 1);
    GridView gridView = (GridView)this.manager.findViewById(R.id.colorscheme_grid);
    gridView.setAdapter(adapter);
    TextView pageView = (TextView)this.manager.findViewById(R.id.current_page_view);
    pageView.setText(new StringBuilder(String.valueOf(this.manager.currentPage)).append("/").append(this.manager.selectedIndex).toString());
  }
}
