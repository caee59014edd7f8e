/*
 * Fetches a book list over HTTP and parses its XML into BookInfoItem objects for a ResultCallback.
 * The request carries the favorite book IDs plus an optional current ID passed to execute, and its
 * page size depends on screen orientation. onPreExecute calls onEmpty before the request starts.
 * onPostExecute hands the parsed list, or null on failure, to onLoaded.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.ScreenSize;
import com.nd.android.pandareader.common.view.BookCoverLayout;
import com.nd.android.pandareader.common.view.CoverSize;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpMethod;
import com.nd.android.pandareaderlib.log.Logger;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class BookListParseTask extends AsyncTask {

	public BookListParseTask(ResultCallback listener) {
		super();
		this.listener = listener;
	}

	/**
	 * May be null, in which case both callbacks are skipped and the parsed result is dropped.
	 */
	private ResultCallback listener;

	@Override
	protected Object doInBackground(Object... params) {
		// Only the first execute argument is read, as the current book ID.
		return parseBooks((String[]) params);
	}

	@Override
	protected void onPreExecute() {
		if (this.listener != null) {
			listener.onEmpty();
		}
	};

	@Override
	protected void onPostExecute(Object result) {
		ArrayList<BookInfoItem> items = (ArrayList<BookInfoItem>) result;
		if (this.listener != null) {
			listener.onLoaded(items);
		}
	}

	/**
	 * Returns null when no document comes back, when the first code element's text is not "0",
	 * when there are no item elements, or when an exception escapes the per-field handlers before
	 * the item loop; otherwise it returns one BookInfoItem per item element.
	 */
	private static ArrayList<BookInfoItem> parseBooks(String... params) {
		ArrayList<BookInfoItem> books = null;

		try {
			StringBuffer sb = new StringBuffer(BookTextHelper.getFavoriteBookIds());

			if (params != null && params.length > 0) {
				String currId = params[0];
				if (!TextUtils.isEmpty(currId)) {
					// The comma goes only between IDs, so an empty favorites string with current
					// ID "42" gives just "42".
					if (sb.length() > 0) {
						sb.append(',');
					}
					sb.append(currId);
				}
			}

			// Portrait asks for 32 books; landscape asks for two rows of as many covers as fit
			// across, capped at 7 columns.
			int booknum = 32;
			ScreenSize screenSize = ScreenSize.getCurrent();
			if (screenSize.landscape) {
				int itemWidth = BitmapUtils.getResourceSize(CoverSize.getCoverResId(CoverSize.DEFAULT)).width
						+ (BookCoverLayout.COVER_PADDING << 1);
				// Example: a 90-pixel cover with padding 5 gives 100-pixel items; a
				// 1280-pixel-wide screen fits 12, capped to 7, so booknum is 14. A screen narrower
				// than one item gives 0 columns and asks for 0 books.
				int columns = Math.min(screenSize.width / itemWidth, 7);
				booknum = columns << 1;
			}

			sb = new StringBuffer(BookTextHelper.buildBookListUrl(0, booknum, sb.toString()));

			Document doc = NetworkClients.create(HttpMethod.get).requestDocument(sb.toString());
			if (doc == null) {
				return null;
			}

			// With no code element, item(0) is null, so the next line throws; the outer catch
			// handles it and null is returned.
			Element ele = (Element) doc.getElementsByTagName("code").item(0);
			NodeList nodeList = ele.getChildNodes();
			if (nodeList != null && nodeList.getLength() > 0) {
				String val = nodeList.item(0).getNodeValue().trim();
				if (!"0".equals(val)) {
					return null;
				}
			} else {
				return null;
			}

			// These values are declared outside the loop and reset for each item. When a field
			// fails to parse, it stays null for that item.
			String bookId = null;
			String bookName = null;
			String bookImageUrl = null;
			String bookUrl = null;
			String bookResType = null;
			String bookIntro = null;

			nodeList = doc.getElementsByTagName("item");
			if (nodeList != null && nodeList.getLength() > 0) {
				books = new ArrayList<BookInfoItem>();
				for (int i = 0; i < nodeList.getLength(); i++) {
					Node node = nodeList.item(i);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						Element childEle = (Element) node;
						// Resetting every field keeps a value parsed for the previous item from
						// carrying into this one when a tag is missing here.
						bookId = null;
						bookName = null;
						bookImageUrl = null;
						bookUrl = null;
						bookResType = null;
						bookIntro = null;
						try {
							// Each field has its own try, so a missing tag or empty element, which
							// makes this chain throw, leaves only that field null and the item is
							// still added.
							bookId = ((Element) childEle.getElementsByTagName("bookid").item(0)).getChildNodes().item(0).getNodeValue().trim();
						} catch (Exception es) {
							Logger.error(es);
						}
						try {
							bookName = ((Element) childEle.getElementsByTagName("bookname").item(0)).getChildNodes().item(0).getNodeValue().trim();
						} catch (Exception es) {
							Logger.error(es);
						}
						try {
							bookResType = ((Element) childEle.getElementsByTagName("restypecaption").item(0)).getChildNodes().item(0).getNodeValue().trim();
						} catch (Exception es) {
							Logger.error(es);
						}
						try {
							bookImageUrl = ((Element) childEle.getElementsByTagName("imgurl").item(0)).getChildNodes().item(0).getNodeValue().trim();
						} catch (Exception es) {
							Logger.error(es);
						}
						try {
							// Unlike the single-field reads above, which take only the first
							// child, this joins the trimmed text of every child node so a value
							// split across several nodes is rebuilt whole.
							NodeList childNodes = ((Element) childEle.getElementsByTagName("ReadOnlineHref").item(0)).getChildNodes();
							StringBuffer tmpSb = new StringBuffer();
							for (int j = 0; j < childNodes.getLength(); j++) {
								tmpSb.append(childNodes.item(j).getNodeValue().trim());
							}
							bookUrl = tmpSb.toString();
						} catch (Exception es) {
							Logger.error(es);
						}
						// 作者先写入，若简介解析成功则被覆盖
						try {
							NodeList childNodes = ((Element) childEle.getElementsByTagName("author").item(0)).getChildNodes();
							StringBuffer tmpSb = new StringBuffer();
							for (int j = 0; j < childNodes.getLength(); j++) {
								tmpSb.append(childNodes.item(j).getNodeValue().trim());
							}
							bookIntro = tmpSb.toString();
						} catch (Exception es) {
							Logger.error(es);
						}
						try {
							// An introduction element with no children yields "", which still
							// replaces the author text.
							NodeList childNodes = ((Element) childEle.getElementsByTagName("introduction").item(0)).getChildNodes();
							StringBuffer tmpSb = new StringBuffer();
							for (int j = 0; j < childNodes.getLength(); j++) {
								tmpSb.append(childNodes.item(j).getNodeValue().trim());
							}
							bookIntro = tmpSb.toString();
						} catch (Exception es) {
							Logger.error(es);
						}
						// Items are added even when every parsed field is null.
						BookInfoItem info = new BookInfoItem(bookIntro, bookName, bookId, bookResType, bookImageUrl, bookUrl, null);
						books.add(info);
					}
				}
			}

		} catch (Exception e) {
			// The method then returns books as it stands: null if the failure came before the item
			// loop, a partial list if it came during it.
			Logger.debug(e);
		}

		return books;
	}
}
