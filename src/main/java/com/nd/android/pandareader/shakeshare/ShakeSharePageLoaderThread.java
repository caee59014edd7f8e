/*
 * Loads one page of other users' shares from the shake-share 1006 endpoint on a background thread
 * into the activity's otherItems list. The request is signed like the other shake-share threads
 * and carries the page index as pi. With refresh set, the list is cleared before the page's items
 * are added; otherwise the items are appended. While the thread runs otherShareLoading is true,
 * and the finally block resets it and posts message 0 for a refresh or 1 for an appended page to
 * otherShareHandler.
 */
package com.nd.android.pandareader.shakeshare;

import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.NetworkClient;
import com.nd.android.pandareader.download.HttpMethod;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.parser.ndb.NdbBook;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.codec.FileDigester;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class ShakeSharePageLoaderThread extends Thread {

	/**
	 * True replaces otherItems with this page and selects message 0 at the end; false appends and
	 * selects message 1.
	 */
	private final boolean refresh;
	
	/**
	 * Sent unchanged as the pi query parameter.
	 */
	private final int pageIndex;
	
	final ShakeShareActivity activity;
	
	ShakeSharePageLoaderThread(ShakeShareActivity activity, boolean refresh, int pageIndex) {
		super();
		this.activity = activity;
		this.refresh = refresh;
		this.pageIndex = pageIndex;
	}

	@Override
	public final void run() {
		// Set before the try so the finally block always resets it.
		this.activity.otherShareLoading = true;
		try {
			String deviceId = NdbBook.getDeviceId(ApplicationInit.appContext);
			long ts = System.currentTimeMillis();
			String sLat = ShakeShareActivity.formatCoordinate(ShakeShareActivity.latitude);
			String sLng = ShakeShareActivity.formatCoordinate(ShakeShareActivity.longitude);
			String sAlt = ShakeShareActivity.formatCoordinate(ShakeShareActivity.altitude);
			String key = deviceId + sLng + sLat + sAlt + ts + AppUtils.getSessionIdOrDefault() + "YOUR_SIGN_SALT";
			String sign = new FileDigester().hashString(key);
			StringBuffer buffer = new StringBuffer(UrlUtils.appendDefaultParams(ServerUrls.shakeShareQt1006Url));
			String param = "&mobilekey=" + deviceId;
			buffer.append(param);
			param = "&longitude=" + sLng;
			buffer.append(param);
			param = "&latitude=" + sLat;
			buffer.append(param);
			param = "&altitude=" + sAlt;
			buffer.append(param);
			param = "&ts=" + ts;
			buffer.append(param);
			param = "&sign=" + sign;
			buffer.append(param);
			param = "&pi=" + pageIndex;
			buffer.append(param);
			NetworkClient dmanager = NetworkClients.create(HttpMethod.get);
			Document doc = dmanager.requestDocument(buffer.toString());
			if (doc != null) {
				// A missing code element makes this cast null and the next line throw; the page is
				// then abandoned with otherItems unchanged, but the handler is still notified.
				Element code = (Element)doc.getElementsByTagName("code").item(0);
				NodeList nds = code.getChildNodes();
				if (nds != null && nds.getLength() > 0) {
					Node nd = nds.item(0);
					String sc = nd.getNodeValue().trim();
					if ("0".equals(sc)) {
						// Set to true on every response with code 0; this thread never sets it to
						// false.
						this.activity.otherShareHasMore = true;
						//read page number
						Element pagenum = (Element)doc.getElementsByTagName("pagenum").item(0);
						nds = pagenum.getChildNodes();
						if (nds != null && nds.getLength() > 0) {
							nd = nds.item(0);
							String sLastShareTab = nd.getNodeValue().trim();
							if (!TextUtils.isEmpty(sLastShareTab)) {
								// An empty pagenum text resets lastOtherPage to 0; non-numeric text
								// throws and abandons the whole page.
								this.activity.lastOtherPage = Integer.parseInt(sLastShareTab);
							} else {
								this.activity.lastOtherPage = 0;
							}
						}
						//clear data
						if (this.refresh) {
							this.activity.otherItems.clear();
						}
						//read items
						String ndaction = null;
						String actionUrl = null;
						String name = null;
						String imgSrc = null;
						String shareUserName = null;
						String shareUserImg = null;
						String mzSize = null;
						String shareTime = null;
						String distance = null;
						int areaType = 0;
						NodeList list = doc.getElementsByTagName("item");
						if (list != null && list.getLength() > 0) {
							// Unlike the nearby loader, every item on the page is read, with no
							// cap.
							for (int i=0; i<list.getLength(); i++) {
								Node node = list.item(i);
								if (node.getNodeType() == Node.ELEMENT_NODE) {
									Element element = (Element)node;
									// Fields are reset for each item so one item's missing values
									// are not carried over from the previous one.
									ndaction = null;
									actionUrl = null;
									name = null;
									imgSrc = null;
									shareUserName = null;
									shareUserImg = null;
									mzSize = null;
									shareTime = null;
									distance = null;
									areaType = 0;
									
									// Each field is read in its own try block, so a missing
									// element or empty text leaves just that field null and the
									// other fields are still read.
									try {
										Element ctrlnd = (Element)element.getElementsByTagName("ndaction").item(0);
										nds = ctrlnd.getChildNodes();
										nd = nds.item(0);
										ndaction = nd.getNodeValue().trim();
									} catch(Exception exx) {
										Logger.error(exx);
									}
									
									try {
										Element ctrlActionUrl = (Element)element.getElementsByTagName("actionUrl").item(0);
										nds = ctrlActionUrl.getChildNodes();
										nd = nds.item(0);
										actionUrl = nd.getNodeValue().trim();
									} catch(Exception exx) {
										Logger.error(exx);
									}
									
									try {
										Element ctrlname = (Element)element.getElementsByTagName("name").item(0);
										nds = ctrlname.getChildNodes();
										nd = nds.item(0);
										name = nd.getNodeValue().trim();
									} catch(Exception exx) {
										Logger.error(exx);
									}

									try {
										Element imgSrcCtrl = (Element)element.getElementsByTagName("imgSrc").item(0);
										nds = imgSrcCtrl.getChildNodes();
										nd = nds.item(0);
										imgSrc = nd.getNodeValue().trim();
									} catch(Exception exx) {
										Logger.error(exx);
									}
									
									try {
										Element shareUserNameCtrl = (Element)element.getElementsByTagName("shareUserName").item(0);
										nds = shareUserNameCtrl.getChildNodes();
										nd = nds.item(0);
										shareUserName = nd.getNodeValue().trim();
									} catch(Exception exx) {
										Logger.error(exx);
									}
									
									try {
										Element shareUserImgCtrl = (Element)element.getElementsByTagName("shareUserImg").item(0);
										nds = shareUserImgCtrl.getChildNodes();
										nd = nds.item(0);
										shareUserImg = nd.getNodeValue().trim();
									} catch(Exception exx) {
										Logger.error(exx);
									}
								
									try {
										Element mzSizeCtrl = (Element)element.getElementsByTagName("size").item(0);
										nds = mzSizeCtrl.getChildNodes();
										nd = nds.item(0);
										mzSize = nd.getNodeValue().trim();
									} catch(Exception exx) {
										Logger.error(exx);
									}
									
									try {
										Element shareTimeCtrl = (Element)element.getElementsByTagName("shareTime").item(0);
										nds = shareTimeCtrl.getChildNodes();
										nd = nds.item(0);
										shareTime = nd.getNodeValue().trim();
									} catch(Exception exx) {
										Logger.error(exx);
									}
									
									try {
										Element distanceCtrl = (Element)element.getElementsByTagName("distance").item(0);
										nds = distanceCtrl.getChildNodes();
										nd = nds.item(0);
										distance = nd.getNodeValue().trim();
									} catch(Exception exx) {
										Logger.error(exx);
									}
									
									try {
										Element areaTypeCtrl = (Element)element.getElementsByTagName("areaType").item(0);
										nds = areaTypeCtrl.getChildNodes();
										nd = nds.item(0);
										String sarea = nd.getNodeValue().trim();
										areaType = Integer.parseInt(sarea);
									} catch(Exception exx) {
										Logger.error(exx);
									}
									
									// areaType stays 0 when its element is absent or not a
									// number.
									ShareItem item = new ShareItem(ndaction, actionUrl, name, imgSrc, shareUserName, shareUserImg, mzSize, shareTime, distance, areaType);
									// Items keep the server's order and, when refresh is false,
									// follow the items already in the list.
									this.activity.otherItems.add(item);
								}
							}
						}
					} else {
						// A non-zero code steps the activity's otherPage back by one, never below
						// 0: for example, otherPage 3 becomes 2, and 0 stays 0.
						if (this.activity.otherPage > 0) {
							this.activity.otherPage--;
						}
					}
				}
			}
			
		} catch(Exception ex) {
			Logger.error(ex);
		} finally {
			// Reset before the handler is notified, so the handler sees loading as finished.
			this.activity.otherShareLoading = false;
			if (this.activity.otherShareHandler != null) {
				// The message number depends only on refresh, not on whether the load succeeded.
				if (this.refresh) {
					this.activity.otherShareHandler.sendEmptyMessage(0);
				} else {
					this.activity.otherShareHandler.sendEmptyMessage(1);
				}
			}
		}
	}

}
