/*
 * Sends one signed GET request for the item with the given id to the shake-share 1005 endpoint on
 * a background thread, and reports the result to the activity's uploadProgressHandler. The request
 * carries the device id, the activity's shared static coordinates, a timestamp and a sign hashed
 * from those values plus the session id. A response code of 0 posts an empty message 1. Other
 * outcomes post a what=0 message whose obj is a Bundle holding "cancel_errmsg".
 */
package com.nd.android.pandareader.shakeshare;

import android.os.Bundle;
import android.os.Message;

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
import com.nd.android.wscc.R;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

final class ShakeShareActionThread extends Thread {

	/**
	 * Sent as the Id query parameter; it is not part of the hashed sign.
	 */
	private final int id;
	
	final ShakeShareActivity activity;
	
	ShakeShareActionThread(ShakeShareActivity activity, int id) {
		super();
		this.activity = activity;
		this.id = id;
	}

	@Override
	public final void run() {
		try {
			String deviceId = NdbBook.getDeviceId(ApplicationInit.appContext);
			// The single timestamp goes into both the hashed key and the ts parameter, so the two
			// always agree.
			long ts = System.currentTimeMillis();
			String sLat = ShakeShareActivity.formatCoordinate(ShakeShareActivity.latitude);
			String sLng = ShakeShareActivity.formatCoordinate(ShakeShareActivity.longitude);
			String sAlt = ShakeShareActivity.formatCoordinate(ShakeShareActivity.altitude);
			// The sign input is a plain concatenation with no separators, in the order device id,
			// longitude, latitude, altitude, ts, session id, then a fixed suffix.
			String key = deviceId + sLng + sLat + sAlt + ts + AppUtils.getSessionIdOrDefault() + "YOUR_SIGN_SALT";
			String sign = new FileDigester().hashString(key);
			StringBuffer buffer = new StringBuffer(UrlUtils.appendDefaultParams(ServerUrls.shakeShareQt1005Url));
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
			param = "&Id=" + id;
			buffer.append(param);
			NetworkClient dmanager = NetworkClients.create(HttpMethod.get);
			Document doc = dmanager.requestDocument(buffer.toString());
			if (doc != null) {
				Node nd = doc.getElementsByTagName("code").item(0);
				Node nval = nd.getFirstChild();
				// A code element with no text, or with text other than 0, counts as a failure;
				// text that is not an integer makes Integer.valueOf throw, which lands in the
				// catch block below.
				if (nval == null || Integer.valueOf(nval.getNodeValue()).intValue() != 0) {
					nd = doc.getElementsByTagName("error").item(0);
					nval = nd.getFirstChild();
					// When the error element has no text child, nothing is posted, so the handler
					// gets no message for this failure.
					if (nval != null) {
						String serr = nval.getNodeValue().trim();
						Message msg = new Message();
						msg.what = 0;
						Bundle bundle = new Bundle();
						bundle.putString("cancel_errmsg", serr);
						msg.obj = bundle;
						// If the handler is null the result is dropped silently.
						if (this.activity.uploadProgressHandler != null) {
							this.activity.uploadProgressHandler.sendMessage(msg);
						}
					}
				} else {
					if (this.activity.uploadProgressHandler != null) {
						this.activity.uploadProgressHandler.sendEmptyMessage(1);
					}
				}
			} else {
				String serr = ApplicationInit.appContext.getString(R.string.network_error);
				Message msg = new Message();
				msg.what = 0;
				Bundle bundle = new Bundle();
				bundle.putString("cancel_errmsg", serr);
				msg.obj = bundle;
				if (this.activity.uploadProgressHandler != null) {
					this.activity.uploadProgressHandler.sendMessage(msg);
				}
			}
		} catch(Exception ex) {
			String serr = ApplicationInit.appContext.getString(R.string.network_error);
			Message msg = new Message();
			msg.what = 0;
			Bundle bundle = new Bundle();
			bundle.putString("cancel_errmsg", serr);
			msg.obj = bundle;
			if (this.activity.uploadProgressHandler != null) {
				this.activity.uploadProgressHandler.sendMessage(msg);
			}
			Logger.error(ex);
		}
	}

}
