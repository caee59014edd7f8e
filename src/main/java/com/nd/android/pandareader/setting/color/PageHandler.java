/*
 * Receives LoadThread's message on the main thread and shows the first page of schemes. If schemes
 * is still null, nothing changes and the large progress indicator stays visible.
 */
package com.nd.android.pandareader.setting.color;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.nd.android.wscc.R;

final class PageHandler extends Handler {
	final ColorSchemeManager manager;

	PageHandler(ColorSchemeManager manager) {
		this.manager = manager;
	}

	@Override
	public final void handleMessage(Message message) {
		if (this.manager.schemes != null) {
			TextView pageView = (TextView) this.manager
					.findViewById(R.id.current_page_view);
			pageView.setText(new StringBuilder(
					String.valueOf(this.manager.currentPage)).append("/")
					.append(this.manager.selectedIndex).toString());
			// The progress indicator is hidden only once schemes exist, so the grid and the
			// progress indicator are never both visible here.
			this.manager.findViewById(R.id.progress_large).setVisibility(View.GONE);
			SchemeGridAdapter adapter = new SchemeGridAdapter(
					this.manager, this.manager.context,
					this.manager.currentPage - 1);
			GridView gridView = (GridView) this.manager
					.findViewById(R.id.colorscheme_grid);
			gridView.setVisibility(View.VISIBLE);
			// The grid is laid out in two columns, with the click listener attached after the
			// adapter.
			gridView.setNumColumns(2);
			gridView.setAdapter(adapter);
			gridView
					.setOnItemClickListener(this.manager.itemClickListener);
		}
	}
}
