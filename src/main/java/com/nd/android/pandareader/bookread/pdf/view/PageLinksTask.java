/*
 * Background task that renders a full page bitmap and reads the page's links for a PageView, while
 * a loading spinner is shown. onPreExecute clears the page image and adds an invisible progress
 * bar that ShowLoadingRunnable reveals after 200 ms. doInBackground draws into the page's shared
 * pageBitmap off the UI thread. onPostExecute removes the bar, shows the bitmap and stores the
 * links for PageOverlayView to draw. The activity's hideProgress and showProgress calls bracket
 * the task.
 */
package com.nd.android.pandareader.bookread.pdf.view;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.nd.android.pandareader.bookread.pdf.LinkInfo;
import com.nd.android.wscc.R;

final class PageLinksTask extends AsyncTask<Void, Void, LinkInfo[]> {
	final PageView page;
	private final int width;
	private final int height;

	PageLinksTask(PageView pageView, int width, int height) {
		this.page = pageView;
		this.width = width;
		this.height = height;
	}

	@Override
	protected final LinkInfo[] doInBackground(Void[] params) {
		// The whole page is drawn, from origin 0,0 at the full width and height, into the bitmap
		// that onPostExecute later shows.
		this.page.drawPage(this.page.pageBitmap, this.width, this.height, 0, 0, this.width, this.height);
		return this.page.getPageLinks();
	}

	@Override
	protected final void onPostExecute(LinkInfo[] linkInfos) {
		this.page.removeView(this.page.progressBar);
		// Clearing the field makes a ShowLoadingRunnable that is still pending skip showing the
		// removed bar.
		this.page.progressBar = null;

		this.page.pageImage.setImageBitmap(this.page.pageBitmap);

		this.page.linkInfos = linkInfos;
		this.page.invalidate();
		if (this.page.context != null && (this.page.context instanceof PdfViewActivity))
			((PdfViewActivity) this.page.context).showProgress();
	}

	@Override
	protected final void onPreExecute() {
		if (this.page.context != null && (this.page.context instanceof PdfViewActivity))
			((PdfViewActivity) this.page.context).hideProgress();
		this.page.pageImage.setImageBitmap(null);
		// A bar is created only when none exists, so a second task started before the first
		// finishes does not stack spinners or schedule a second delayed show.
		if (this.page.progressBar == null) {
			this.page.progressBar = new ProgressBar(this.page.context);
			this.page.progressBar.setIndeterminateDrawable(this.page.getResources().getDrawable(R.drawable.tag_scroll_loading));
			this.page.progressBar.setBackgroundResource(R.drawable.tag_loading_1);
			this.page.addView(this.page.progressBar);
			// The bar starts invisible and is shown only after 200 ms, so fast loads never flash a
			// spinner.
			this.page.progressBar.setVisibility(View.INVISIBLE);
			this.page.handler.postDelayed(new ShowLoadingRunnable(this), 200L);
		}
	}
}
