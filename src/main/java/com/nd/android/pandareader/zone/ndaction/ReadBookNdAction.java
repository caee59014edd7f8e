/*
 * Opens a book from a readbook action once ReadMetaNdAction's task calls onPrepare. It parses the
 * URL into a BookInfo and may start background packing. It then builds a Bundle of reader
 * arguments and launches BookReaderLauncher only when isCurrentPage confirms the click still
 * matches the visible page.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.os.Bundle;

import com.nd.android.pandareader.bookread.bookpack.BookPacker;
import com.nd.android.pandareader.bookread.ndb.BookReaderLauncher;
import com.nd.android.pandareader.bookread.ndb.bookinfo.BookInfo;
import com.nd.android.pandareader.common.BookUrlParser;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.util.NumberParser;

// 打开书籍
public class ReadBookNdAction extends ReadMetaNdAction {

	@Override
	protected final void onPrepare(NdActionUrl url, ActionHandler handler, boolean withView) {
		super.onPrepare(url, handler, withView);

		// When checkShelfSpace returns false nothing else runs, not even the 3102 message.
		if (AppUtils.checkShelfSpace()) {
			// 解析Url, 并附加参数
			BookInfo mag = BookUrlParser.parseBookParams(UrlUtils.trimQuotes(url.getUrl()));
			mag.setChapterUrl(UrlUtils.trimQuotes(url.getUrl()));
			mag.setPageMode(1);

			// 如果本地有缓存, 则不做自动打包
			if (withView && primaryFile == null) {
				// 进行打包
				if (mag.getTitle() != null && !mag.getTitle().equals(""))
					BookPacker.packBookAsync(mag.getBookUrl(), mag.getTitle(), mag.getFontSize(), url.toString());
			}

			Bundle bundle = new Bundle();
			bundle.putSerializable("magazine", mag);

			String chapter_index = url.getExtraData();
			// Numeric extra data is normalised through parseInt, so "007" becomes "7". Any other
			// value leaves the chapter key unset at this step.
			if (NumberParser.isNumeric(chapter_index) && !chapter_index.toLowerCase().equals("dir")) {
				chapter_index = Integer.toString(Integer.parseInt(chapter_index));
				bundle.putString("ndaction_chapter_index", chapter_index);
			}
			bundle.putString("key_primeval_url", url.toString());
			// Site flags 0, 1 and 2 each override actualOffset and the chapter index with fields
			// of a favourite detail, record or summary, and set opentype to the same flag. Flag 0
			// is skipped when its detail is null.
			if (url.getSiteFlag() == 0 && url.getFavoriteDetail() != null) {
				bundle.putInt("actualOffset", url.getFavoriteDetail().getActualOffset());
				bundle.putString("ndaction_chapter_index", Integer.toString(url.getFavoriteDetail().getRowId()));
				bundle.putInt("opentype", 0);
			}
			if (url.getSiteFlag() == 2) {
				bundle.putInt("actualOffset", (int)url.getFavoriteSummary().getCreatedTime());
				bundle.putString("ndaction_chapter_index", Integer.toString(url.getFavoriteSummary().getRank()));
				bundle.putInt("opentype", 2);
			}
			if (url.getSiteFlag() == 1) {
				bundle.putInt("actualOffset", url.getFavoriteRecord().getFileType());
				bundle.putString("ndaction_chapter_index", Integer.toString(url.getFavoriteRecord().getState()));
				bundle.putInt("opentype", 1);
			}
			bundle.putInt("executeType", url.isLoadedFlag());
			if (handler != null) {
				// The handler gets 3102 before the isCurrentPage check, so it is notified even
				// when the launch is then skipped.
				handler.sendEmptyMessage(3102);
			}
			if (isCurrentPage()) {
				new BookReaderLauncher(getActivity(), bundle).launch();
			}
		}
	}

	@Override
	public final String getBaseUrl() {
		return "readbook";
	}
}
