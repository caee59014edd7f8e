/*
 * Opens a magazine from a readmag action once ReadMetaNdAction's task calls onPrepare.
 * doActionWithView marks an InnerWebView idle before taking the parent path. onPrepare parses the
 * URL, may pack the magazine, fills the reader Bundle and launches BookReaderLauncher only when
 * isCurrentPage holds.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.os.Bundle;
import android.webkit.WebView;

import com.nd.android.pandareader.bookread.bookpack.BookPacker;
import com.nd.android.pandareader.bookread.ndb.BookReaderLauncher;
import com.nd.android.pandareader.bookread.ndb.bookinfo.BookInfo;
import com.nd.android.pandareader.common.BookUrlParser;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.common.view.WebGroup.InnerWebView;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.util.NumberParser;

// 打开杂志
public class ReadMagNdAction extends ReadMetaNdAction {

	@Override
	public final String getBaseUrl() {
		return "readmag";
	}

	@Override
	public final int doActionWithView(WebView webView, NdActionUrl url, ActionHandler handler) {
		if (webView != null && webView instanceof InnerWebView) {
			((InnerWebView) webView).markIdle();
		}
		return super.doActionWithView(webView, url, handler);
	}

	@Override
	protected final void onPrepare(NdActionUrl url, ActionHandler handler, boolean withView) {
		super.onPrepare(url, handler, withView);

		if (AppUtils.checkShelfSpace()) {
			// 解析Url
			BookInfo mag = BookUrlParser.parseBookParams(UrlUtils.trimQuotes(url.getUrl()));
			// Packing below uses the book URL and size 6, and runs only with a view and a
			// non-empty title.
			mag.setPageMode(3);

			// 进行打包
			if (withView && mag.getTitle() != null && !mag.getTitle().equals(""))
				BookPacker.packBookAsync(mag.getBookUrl(), mag.getTitle(), 6, url.toString());

			Bundle bundle = new Bundle();
			bundle.putSerializable("magazine", mag);

			// 解析来自Url中的参数
			String section_index = url.getExtraData();
			// "dir" sets showdir, which is a different key from the comic action's
			// ndaction_showdir. Numbers are clamped at zero, so "-3" becomes "0" and "05" becomes
			// "5"; other text passes through unchanged.
			if (section_index != null && section_index.toLowerCase().equals("dir")) {
				bundle.putBoolean("showdir", true);
			} else if (NumberParser.isNumeric(section_index)) {
				int index = Integer.parseInt(section_index);
				section_index = String.valueOf((index < 0) ? 0 : index);
			}
			bundle.putString("key_primeval_url", url.toString());
			bundle.putString("ndaction_chapter_index", section_index);
			// Site flag 1 replaces the chapter index with the favourite record's state and sets
			// opentype 1. Other flags keep the value taken from the URL.
			if (url.getSiteFlag() == 1) {
				bundle.putString("ndaction_chapter_index", Integer.toString(url.getFavoriteRecord().getState()));
				bundle.putInt("opentype", 1);
			}
			// 通知主框架
			if (handler != null) {
				handler.sendEmptyMessage(3102);
			}
			// 触发动作
			if (isCurrentPage()) {
				new BookReaderLauncher(getActivity(), bundle).launch();
			}
		}
	}
}
