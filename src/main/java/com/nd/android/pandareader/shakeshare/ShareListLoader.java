/*
 * Fetches one page of shares on a background thread for the location stored in the activity. It
 * builds a signed GET URL from the device id, position, timestamp, session and page, and parses
 * the returned XML. On code 0 it sets lastPage and adds one ShareItem per item element to the
 * activity's shareItems. In finally it clears hasMoreData and posts message 0 or 1 to the
 * activity's handler.
 */
package com.nd.android.pandareader.shakeshare;

import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpMethod;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.parser.ndb.NdbBook;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.codec.FileDigester;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class ShareListLoader extends Thread {
	final ShakeShareObtainedActivity activity;
	/**
	 * When true, shareItems is cleared before parsing and message 0 is sent at the end; when
	 * false, existing items are kept and message 1 is sent.
	 */
	private final boolean append;
	private final int page;

	ShareListLoader(ShakeShareObtainedActivity activity, boolean append, int page) {
		this.activity = activity;
		this.append = append;
		this.page = page;
	}

	@Override
	public final void run() {
		try {
			// hasMoreData is true for the whole run and reset in finally, so it is false again
			// however the thread ends.
			this.activity.hasMoreData = true;
			String mobilekey = NdbBook.getDeviceId(ApplicationInit.appContext);
			// The same ts value goes into both the signature source and the ts query parameter.
			long ts = System.currentTimeMillis();
			// request signature over device, position, time and session
			String signsource = new StringBuilder(String.valueOf(mobilekey))
					.append(this.activity.longitude)
					.append(this.activity.latitude).append(this.activity.altitude)
					.append(ts).append(AppUtils.getSessionIdOrDefault())
					.append("YOUR_SIGN_SALT").toString();
			// The digest is sent as the sign parameter alongside the mobilekey, position and ts
			// values it covers.
			String signgo = new FileDigester().hashString(signsource);
			StringBuffer shakeUrl = new StringBuffer(UrlUtils.appendDefaultParams(ServerUrls.shakeShareQt1007Url))
					.append("&mobilekey=" + mobilekey)
					.append("&longitude=" + this.activity.longitude)
					.append("&latitude=" + this.activity.latitude)
					.append("&altitude=" + this.activity.altitude)
					.append("&ts=" + ts)
					.append("&sign=" + signgo)
					.append("&pi=" + this.page);

			// A null document changes no list or page state; only the finally block runs.
			Document doc = NetworkClients.create(HttpMethod.get).requestDocument(shakeUrl.toString());
			if (doc != null) {
				// Clearing waits until a document has arrived, so a failed request leaves the old
				// list in place.
				if (this.append)
					this.activity.shareItems.clear();
				String code = null;
				// A document without a code element throws here, and the outer catch ends parsing.
				Element errorcode = (Element) doc.getElementsByTagName("code")
						.item(0);
				NodeList codelist = errorcode.getChildNodes();
				if ((codelist != null) && (codelist.getLength() > 0)) {
					code = codelist.item(0).getNodeValue().trim();
					// Code "0" parses the page, "9" only sets isLoading, and any other code adds
					// nothing.
					if ("0".equals(code)) {
						this.activity.isLoading = true;
						Element pagenum = (Element) doc.getElementsByTagName(
								"pagenum").item(0);
						NodeList pagenums = pagenum.getChildNodes();
						if ((pagenums != null) && (pagenums.getLength() > 0)) {
							String pagenumStr = pagenums.item(0).getNodeValue()
									.trim();
							// "5" gives lastPage 5 and an empty text gives 0; text that is not a
							// number throws and stops the parse.
							if (!TextUtils.isEmpty(pagenumStr))
								this.activity.lastPage = Integer
										.parseInt(pagenumStr);
							else {
								this.activity.lastPage = 0;
							}
						}

						// These are declared outside the loop and reset to null for each item.
						String nealyUrl = null;
						String shareurl = null;
						String actionurlstr = null;
						String strActionUrlName = null;
						String strShareUserName = null;
						String strFileSize = null;
						String strShareDate = null;
						String distance = null;
						NodeList nealyUrlNodes = doc.getElementsByTagName("item");
						// getElementsByTagName matches item elements at any depth in the document.
						if ((nealyUrlNodes != null)
								&& (nealyUrlNodes.getLength() > 0))
							for (int i = 0; i < nealyUrlNodes.getLength(); i++) {
								Node nealyNode = nealyUrlNodes.item(i);
								// Skips non-element nodes.
								if (nealyNode.getNodeType() != Node.ELEMENT_NODE)
									continue;
								Element item = (Element) nealyNode;
								nealyUrl = shareurl = actionurlstr = strActionUrlName = null;
								strShareUserName = strFileSize = strShareDate = distance = null;
								// Each field has its own try, so a missing tag or empty element
								// leaves just that field null and is logged, and the item is still
								// added.
								try {
									NodeList temp = item.getElementsByTagName(
											"actionUrl").item(0)
											.getChildNodes();
									actionurlstr = temp.item(0).getNodeValue()
											.trim();
								} catch (Exception e) {
									Logger.error(e);
								}
								try {
									NodeList temp = item.getElementsByTagName(
											"ndaction").item(0).getChildNodes();
									shareurl = temp.item(0).getNodeValue()
											.trim();
								} catch (Exception e) {
									Logger.error(e);
								}
								try {
									NodeList temp = item.getElementsByTagName(
											"name").item(0).getChildNodes();
									strActionUrlName = temp.item(0)
											.getNodeValue().trim();
								} catch (Exception e) {
									Logger.error(e);
								}
								try {
									NodeList temp = item.getElementsByTagName(
											"ResImg").item(0).getChildNodes();
									nealyUrl = temp.item(0).getNodeValue()
											.trim();
								} catch (Exception e) {
									Logger.error(e);
								}
								try {
									NodeList temp = item.getElementsByTagName(
											"shareUserName").item(0)
											.getChildNodes();
									strShareUserName = temp.item(0)
											.getNodeValue().trim();
								} catch (Exception e) {
									Logger.error(e);
								}
								try {
									NodeList temp = item.getElementsByTagName(
											"size").item(0).getChildNodes();
									strFileSize = temp.item(0).getNodeValue()
											.trim();
								} catch (Exception e) {
									Logger.error(e);
								}
								try {
									NodeList temp = item.getElementsByTagName(
											"shareTime").item(0)
											.getChildNodes();
									strShareDate = temp.item(0).getNodeValue()
											.trim();
								} catch (Exception e) {
									Logger.error(e);
								}
								try {
									NodeList temp = item.getElementsByTagName(
											"distance").item(0).getChildNodes();
									distance = temp.item(0).getNodeValue()
											.trim();
								} catch (Exception e) {
									Logger.error(e);
								}
								// Arguments in order: ndaction, actionUrl, name, ResImg,
								// shareUserName, null, size, shareTime, distance and 0.
								this.activity.shareItems.add(new ShareItem(
										shareurl, actionurlstr,
										strActionUrlName, nealyUrl,
										strShareUserName, null,
										strFileSize, strShareDate, distance,
										0));
							}
					} else if ("9".equals(codelist.item(0).getNodeValue()
							.trim()))
						this.activity.isLoading = true;
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			// A message is posted only if the activity still has a handler.
			this.activity.hasMoreData = false;
			if (this.activity.messageHandler != null)
				if (this.append)
					this.activity.messageHandler.sendEmptyMessage(0);
				else
					this.activity.messageHandler.sendEmptyMessage(1);
		}
	}
}
