/*
 * Prepares a book for listening. After the parent's preparation and a shelf-space check, it parses
 * the book from the quoted action url and may pack it for the shelf. It then builds a Bundle of
 * reader arguments, which BookReaderLauncher starts when this action's page is current. The
 * chapter index and offset come from extraData, or from whichever favorite object matches the
 * url's site flag.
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

public class ListenBookNdAction extends ReadMetaNdAction {
	@Override
	public final String getBaseUrl() {
		return "listenbook";
	}
	@Override
	protected final void onPrepare(
			NdActionUrl ndActionUrl, ActionHandler actionHandler, boolean autoPlay) {
		
		super.onPrepare(ndActionUrl,actionHandler, autoPlay);
		
		// Without shelf space nothing is launched and no message is sent.
		if (!AppUtils.checkShelfSpace()) {
			return;
		}
			
		String url = UrlUtils.trimQuotes(ndActionUrl.getUrl());
		BookInfo bookInfo =  BookUrlParser.parseBookParams(url);
		url = UrlUtils.trimQuotes(ndActionUrl.getUrl());
		bookInfo.setChapterUrl(url);
		bookInfo.setPageMode(1);
		
		// Packing happens only on auto-play, with no primaryFile set and a non-empty title.
		if(autoPlay && primaryFile == null 
				&& bookInfo.getTitle() != null && !bookInfo.getTitle().equals("")){
			BookPacker.packBookAsync(bookInfo.getBookUrl(), bookInfo.getTitle(),bookInfo.getFontSize(), ndActionUrl.toString());
		}
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("magazine", bookInfo);
		String extraData = ndActionUrl.getExtraData();
		if(NumberParser.isNumeric(extraData)
				&& !extraData.toLowerCase().equals("dir")){
			bundle.putString("ndaction_chapter_index", Integer.toString(Integer.parseInt(extraData)));
		}
		
		bundle.putString("key_primeval_url", ndActionUrl.toString());
		// Site flags 0, 1 and 2 choose which favorite source replaces the chapter index set from
		// extraData; flag 0 also needs a favorite detail. Each block records its flag as opentype.
		if(ndActionUrl.getSiteFlag() == 0
				&& ndActionUrl.getFavoriteDetail() != null){
			bundle.putInt("actualOffset", 
					ndActionUrl.getFavoriteDetail().getActualOffset());
			bundle.putString("ndaction_chapter_index", Integer.toString(
					ndActionUrl.getFavoriteDetail().getRowId()));
			bundle.putInt("opentype", 0);
		}
		
		if(ndActionUrl.getSiteFlag() == 2){
			bundle.putInt("actualOffset", 
					ndActionUrl.getFavoriteSummary().getVersion());
			bundle.putString("ndaction_chapter_index", Integer.toString(
					ndActionUrl.getFavoriteSummary().getRank()));
			bundle.putInt("opentype", 2);
		}
		
		if(ndActionUrl.getSiteFlag() == 1){
			bundle.putInt("actualOffset", 
					ndActionUrl.getFavoriteRecord().getFileType());
			bundle.putString("ndaction_chapter_index", Integer.toString(
					ndActionUrl.getFavoriteRecord().getState()));
			bundle.putInt("opentype", 1);
		}

		// Auto-play sets key_auto_scroll to false and key_auto_playbook_from_bookshop to 1 for the
		// reader.
		if (autoPlay) {
			bundle.putBoolean("key_auto_scroll", false);
			bundle.putInt("key_auto_playbook_from_bookshop", 1);
		}

		// Code 3102 goes to the handler whenever one is given, even when the page isn't current
		// and nothing launches.
		if (actionHandler != null) {
			actionHandler.sendEmptyMessage(3102);
		}

		if(isCurrentPage()){
			BookReaderLauncher launcher = new BookReaderLauncher(getActivity(), bundle);
			launcher.launch();
		}
	}
}
