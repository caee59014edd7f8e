/*
 * Parses the comma-separated payload of a book payment action into named params on the
 * NdActionUrl. Four, five, or six or more fields are accepted, and each extra field adds one more
 * param. Fewer than four fields add nothing.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.text.TextUtils;

import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.fileutil.FileUtils;
import com.nd.android.pandareaderlib.log.Logger;

import java.net.URLDecoder;

final class BookPayHandler implements ActionParser {

	@Override
	public void parse(NdActionUrl ndActionUrl, String urls) {
		// Example: "'12',My%20Book,'5','p',34" has five fields, so book_itemid=12, book_name is
		// the decoded and cleaned "My Book", book_price=5, book_pay_url=p and book_id=34.
		String[] url = TextUtils.split(urls, ",");
		if (url != null && url.length >= 6) {
			ndActionUrl.putParam("book_itemid", UrlUtils.trimQuotes(url[0]));
			String bookName = null;
	        try {
	        	// If decoding fails, the raw field is used, so a bad percent escape still gives a
	        	// name. The name is quote-trimmed after decoding and then made safe as a file
	        	// name.
	        	bookName = URLDecoder.decode(url[1]);
	        } catch (Exception e) {
	            Logger.error(e);
	            bookName = url[1];
	        }
			ndActionUrl.putParam("book_name", FileUtils.sanitizeFileName(UrlUtils.trimQuotes(bookName)));
			ndActionUrl.putParam("book_price", UrlUtils.trimQuotes(url[2]));
			ndActionUrl.putParam("book_pay_url", UrlUtils.trimQuotes(url[3]));
			// book_id and the recharge message are stored as given, without quote trimming.
			ndActionUrl.putParam("book_id", url[4]);
			
			ndActionUrl.putParam("message_recharge_panda_coin", url[5]);
			
		} else if (url != null && url.length >= 5) {
			ndActionUrl.putParam("book_itemid", UrlUtils.trimQuotes(url[0]));
			String bookName = null;
	        try {
	        	bookName = URLDecoder.decode(url[1]);
	        } catch (Exception e) {
	            Logger.error(e);
	            bookName = url[1];
	        }
			ndActionUrl.putParam("book_name", FileUtils.sanitizeFileName(UrlUtils.trimQuotes(bookName)));
			ndActionUrl.putParam("book_price", UrlUtils.trimQuotes(url[2]));
			ndActionUrl.putParam("book_pay_url", UrlUtils.trimQuotes(url[3]));
			ndActionUrl.putParam("book_id", url[4]);
			
		} else if (url != null && url.length >= 4) {
			// With exactly four fields, the same first four params are set and there is no
			// book_id.
			ndActionUrl.putParam("book_itemid", UrlUtils.trimQuotes(url[0]));
			String bookName = null;
	        try {
	        	bookName = URLDecoder.decode(url[1]);
	        } catch (Exception e) {
	            Logger.error(e);
	            bookName = url[1];
	        }
			ndActionUrl.putParam("book_name", FileUtils.sanitizeFileName(UrlUtils.trimQuotes(bookName)));
			ndActionUrl.putParam("book_price", UrlUtils.trimQuotes(url[2]));
			ndActionUrl.putParam("book_pay_url", UrlUtils.trimQuotes(url[3]));
		}
	}

}
