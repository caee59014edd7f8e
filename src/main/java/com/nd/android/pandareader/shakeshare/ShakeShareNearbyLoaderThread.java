/*
 * Fetches nearby shared items from the shake-share 1003 endpoint on a background thread and adds
 * them to the activity's shakeBooks list. The request is signed the same way as in the other
 * shake-share threads and asks for four items. While it runs, the activity's isLoading flag is
 * true; on the way out the flag is cleared and an empty message 0 goes to downloadHandler whatever
 * happened. Items are read only when the trimmed response code is exactly "0".
 */
package com.nd.android.pandareader.shakeshare;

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

final class ShakeShareNearbyLoaderThread extends Thread {

	final ShakeShareActivity activity;
	
	ShakeShareNearbyLoaderThread(ShakeShareActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Set before the try so the finally block always pairs it with the reset to false.
		this.activity.isLoading = true;
		try {
			String deviceId = NdbBook.getDeviceId(ApplicationInit.appContext);
			long ts = System.currentTimeMillis();
			String sLat = ShakeShareActivity.formatCoordinate(ShakeShareActivity.latitude);
			String sLng = ShakeShareActivity.formatCoordinate(ShakeShareActivity.longitude);
			String sAlt = ShakeShareActivity.formatCoordinate(ShakeShareActivity.altitude);
			String key = deviceId + sLng + sLat + sAlt + ts + AppUtils.getSessionIdOrDefault() + "YOUR_SIGN_SALT";
			String sign = new FileDigester().hashString(key);
			StringBuffer buffer = new StringBuffer(UrlUtils.appendDefaultParams(ServerUrls.shakeShareQt1003Url));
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
			// The loop below also stops after four items, whatever count the server returns.
			param = "&shakecount=4";
			buffer.append(param);
			NetworkClient dmanager = NetworkClients.create(HttpMethod.get);
			Document doc = dmanager.requestDocument(buffer.toString());
			if (doc != null) {
				// A missing code element makes this cast null and the next line throw, which skips
				// enableShake but not the finally block.
				Element code = (Element)doc.getElementsByTagName("code").item(0);
				NodeList nds = code.getChildNodes();
				Node nd;
				if (nds != null && nds.getLength() > 0) {
					nd = nds.item(0);
					String sc = nd.getNodeValue().trim();
					// For any other code nothing is added, and the thread still goes on to
					// enableShake.
					if ("0".equals(sc)) {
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
							// Set as soon as any item element exists, before parsing; this thread
							// never sets it back to false.
							this.activity.hasShakeItems = true;
							// With six items in the response, indices 0 to 3 are read and i=4
							// breaks out of the loop.
							for (int i=0; i<list.getLength(); i++) {
								// only the first four items are used
								if (i > 3) {
									break;
								}
								
								Node node = list.item(i);
								if (node.getNodeType() == Node.ELEMENT_NODE) {
									Element element = (Element)node;
									// Reset for each item so a field missing from this item does
									// not keep the previous item's value.
									ndaction = actionUrl = name = imgSrc = shareUserName = shareUserImg = mzSize = shareTime = distance = null;
									areaType = 0;
									
									// Each field has its own try block: a missing element, an
									// empty element or a null text value throws, is logged, and
									// leaves only that field null while the rest are still read.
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
									
									// areaType stays 0 when its element is absent or
									// Integer.parseInt rejects the text.
									try {
										Element areaTypeCtrl = (Element)element.getElementsByTagName("areaType").item(0);
										nds = areaTypeCtrl.getChildNodes();
										nd = nds.item(0);
										String sarea = nd.getNodeValue().trim();
										areaType = Integer.parseInt(sarea);
									} catch(Exception exx) {
										Logger.error(exx);
									}
									
									ShareItem item = new ShareItem(ndaction, actionUrl, name, imgSrc, shareUserName, shareUserImg, mzSize, shareTime, distance, areaType);
									// If shakeBooks is null the parsed item is discarded.
									if (this.activity.shakeBooks != null) {
										this.activity.shakeBooks.add(item);
									}
								}
							}
						}
					}
				}
			}
			
			// Runs for a null document or a non-zero code too; only an exception thrown earlier in
			// the try skips it.
			this.activity.enableShake();
			
		} catch(Exception ex) {
			Logger.error(ex);
		} finally {
			this.activity.isLoading = false;
			// Message 0 is sent for success and failure alike, so the receiver cannot tell them
			// apart from this message.
			if (this.activity.downloadHandler != null) {
				this.activity.downloadHandler.sendEmptyMessage(0);
			}
		}
	}

}
