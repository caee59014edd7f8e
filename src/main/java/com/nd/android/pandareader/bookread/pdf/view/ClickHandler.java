/*
 * Routes taps on the reader's toolbar and menu views to the owning PdfViewActivity, reading and
 * writing its fields directly. The back and forward buttons step through the activity's page
 * navigator history. They then pass the new index to the reader view, the seek bar and
 * onPageChanged, in that order. The contents entry opens PdfInfoActivity for a result, and the
 * bookmark entry toggles a bookmark on the current page. The percent entry detaches three other
 * click listeners before showing dialog 2100.
 */
package com.nd.android.pandareader.bookread.pdf.view;

import android.content.Intent;
import android.view.View;

import com.nd.android.wscc.R;

final class ClickHandler implements View.OnClickListener {

	final PdfViewActivity activity;

	ClickHandler(PdfViewActivity activitys) {
		activity = activitys;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		// A back tap is ignored while the current page is still loading (isPageLoading also shows
		// a toast) or when history has nowhere to go. Because && binds tighter than ||, a null
		// reader view still falls through to the canGoBack check.
		case R.id.button_backwark:
			if (activity.readerView != null
					&& activity.readerView.isPageLoading()
					|| !activity.pageNavigator.canGoBack()) {
				break;
			}
			activity.sectionIndex = activity.pageNavigator.back();
			if (activity.readerView != null) {
				activity.readerView.setDisplayedViewIndex(activity.sectionIndex);
			}
			if (activity.seekBar != null) {
				activity.seekBar.setProgress(activity.sectionIndex);
			}
			activity.onPageChanged(activity.sectionIndex);
			break;
		case R.id.button_forware:

			// Same guard as the back button, using canGoForward, so a forward tap during loading
			// or at the end of history does nothing.
			if (activity.readerView != null
					&& activity.readerView.isPageLoading()
					|| !activity.pageNavigator.canGoForward()) {
				break;
			}
			activity.sectionIndex = activity.pageNavigator.forward();
			if (activity.readerView != null) {
				activity.readerView.setDisplayedViewIndex(activity.sectionIndex);
			}
			if (activity.seekBar != null) {
				activity.seekBar.setProgress(activity.sectionIndex);
			}
			activity.onPageChanged(activity.sectionIndex);

			break;
		case R.id.txt_content:
			// 目录
			activity.hideMenu();
			// The outline is prepared before PdfInfoActivity starts, and the current page index is
			// passed as sectOffset; the result comes back with request code 5300.
			activity.prepareOutline();
			Intent intent = new Intent(activity, PdfInfoActivity.class);
			intent.putExtra("absolutePath", activity.filePath);
			intent.putExtra("sectOffset", activity.getPageIndex());
			intent.putExtra("isFromExternal", false);
			activity.startActivityForResult(intent, 5300);
			break;
		case R.id.txt_bookmark:
			// 添加或删除书签
			if (!activity.removeBookmark()) {
				PdfViewActivity.addPageBookmark(activity);
			}
			break;
		case R.id.top_back:// 返回
			activity.finish();
			break;
		case R.id.tv_percent:// 设置
			activity.findViewById(R.id.txt_bookmark).setOnClickListener(null);
			activity.findViewById(R.id.txt_content).setOnClickListener(null);
			activity.findViewById(R.id.top_back).setOnClickListener(null);
			if(activity.screenHelper != null){
				activity.screenHelper.restore(
					activity.settingContent.getScreenConfig());
			}
			activity.showDialog(2100);
			break;
		}
	}

}
