/*
 * Opens a comic from a readcomic action once ReadMetaNdAction's task calls onPrepare.
 * doActionWithView first marks an InnerWebView idle, then takes the parent path. onPrepare parses
 * the URL loosely, may pack the comic, builds the reader Bundle and launches only if isCurrentPage
 * holds.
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

// 打开漫画
public class ReadComicNdAction extends ReadMetaNdAction {

	@Override
	public final String getBaseUrl() {
		return "readcomic";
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
			BookInfo mag = BookUrlParser.parseBookParamsLoose(UrlUtils.trimQuotes(url.getUrl()));
			// Packing below keys on the file path with size 11. It runs only with a view and a
			// non-empty title, and unlike readbook it does not check primaryFile.
			mag.setPageMode(2);

			// 进行打包
			if (withView && mag.getTitle() != null && !mag.getTitle().equals(""))
				BookPacker.packBookAsync(mag.getFilePath(), mag.getTitle(), 11, url.toString());

			Bundle bundle = new Bundle();

			// 解析来自Url中的参数
			String chapter_index = url.getExtraData();
			// Numeric extra data is normalised, so "012" becomes "12", and "dir" in any case sets
			// ndaction_showdir. The chapter key is stored either way, so it may hold "dir", other
			// text or null.
			if (NumberParser.isNumeric(chapter_index) && !chapter_index.toLowerCase().equals("dir")) {
				chapter_index = Integer.toString(Integer.parseInt(chapter_index));
			} else if (chapter_index != null && chapter_index.toLowerCase().equals("dir")) {
				bundle.putBoolean("ndaction_showdir", true);
			}
			bundle.putString("ndaction_chapter_index", chapter_index);
			bundle.putSerializable("magazine", mag);
			bundle.putString("key_primeval_url", url.toString());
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
