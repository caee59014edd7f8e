/*
 * Background thread that fetches the server's maximum share file size, stores it in
 * activity.maxFileSize, and then starts the shake-count fetch. It builds a signed GET request from
 * the device id, the activity's static coordinates, a timestamp and the session id. It parses the
 * returned XML: a "code" of 0 means success and the first item's maxsize is read. Any other code
 * pings countHandler with message 0. Parsing errors are logged and swallowed, so the thread never
 * ends with an exception.
 */
package com.nd.android.pandareader.shakeshare;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpMethod;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.codec.FileDigester;
import com.nd.android.pandareaderlib.parser.ndb.NdbBook;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class FetchMaxSizeThread extends Thread {
	final ShakeShareActivity activity;
	FetchMaxSizeThread(ShakeShareActivity shakeshareactivity)
    {
        super();
        activity = shakeshareactivity;
    }
	@Override
	public final void run() {
        try {
                // The device id serves both as the mobilekey parameter and as the first part of
                // the signature input.
                String uuid = NdbBook.getDeviceId(ApplicationInit.appContext);
                long ts = System.currentTimeMillis();
                    // The coordinate strings built here go into both the hashed key and the URL,
                    // so the signature covers exactly the values sent.
                    String latitude = ShakeShareActivity.formatCoordinate(ShakeShareActivity.latitude);
                    String longitude = ShakeShareActivity.formatCoordinate(ShakeShareActivity.longitude);
                    String altitude = ShakeShareActivity.formatCoordinate(ShakeShareActivity.altitude);
                    
                    // The key order is uuid, longitude, latitude, altitude, ts, session id, then
                    // the constant suffix. Reordering any part changes the hash and so the sign
                    // value.
                    String key = uuid + longitude + latitude + altitude + ts + AppUtils.getSessionIdOrDefault() + "YOUR_SIGN_SALT";
                    FileDigester digester = new FileDigester();
                    String sign = digester.hashString(key);
                   
                    // The query order differs from the key order, which is harmless because only
                    // the key concatenation feeds the hash.
                    StringBuffer strBuffer = new StringBuffer(UrlUtils.appendDefaultParams(ServerUrls.shakeShareQt1001Url)).append("&mobilekey=" + uuid)
                    	.append("&longitude=" + longitude).append("&latitude=" + latitude).append("&altitude=" + altitude).append("&ts=" + ts).append("&sign=" + sign);
                    
                    // A null document skips all parsing, so maxFileSize keeps its previous value.
                    Document doc = NetworkClients.create(HttpMethod.get).requestDocument(strBuffer.toString());
  
                    if (doc != null) {
                    	// A missing code element throws here and is caught below, which skips the
                    	// parse but still fetches the shake count.
                    	Element elem = (Element) doc.getElementsByTagName("code").item(0);
                    	NodeList nl; 
                    	if((nl = elem.getChildNodes())!=null && nl.getLength()>0){
                    		// Only the first child node's text is compared, after trimming, so " 0
                    		// " also counts as success.
                    		if("0".equals(nl.item(0).getNodeValue().trim())){
                    			NodeList itemNodes = doc.getElementsByTagName("item");
                            	if(itemNodes != null && itemNodes.getLength() > 0){
                            		// only the first item is read
                            		for(int j=0;j<1;j++){
                            			Node node = itemNodes.item(j);
                                        // A first item that is not an element node leaves
                                        // maxFileSize unchanged.
                                        if(node.getNodeType()==Element.ELEMENT_NODE){
                                        	Element elementitem = (Element)node;
                                        	try{
                                        		// Errors here are caught locally, so a missing
                                        		// maxsize tag or non-numeric text is only logged and
                                        		// maxFileSize keeps its old value.
                                        		NodeList itemnl = ((Element)elementitem.getElementsByTagName("maxsize").item(0)).getChildNodes();
                                        		activity.maxFileSize = Long.parseLong(itemnl.item(0).getNodeValue().trim());
                                        	}catch(Exception e){
                                        		Logger.error(e);
                                        	}
                                        }
                            		}
                            	}
                    		}else{
                    			// On a non-zero code maxFileSize is left alone and the count
                    			// handler, if set, gets message 0.
                    			if(activity.countHandler != null){
                    				activity.countHandler.sendEmptyMessage(0);
                    			}
                    		}
                    	}
                    }
        } catch (Exception e) {
                Logger.error(e);
        }
        // This sits outside the try, so it runs after success and after any failure. The count is
        // fetched on this thread; its result reaches the label through countHandler.
        activity.fetchShakeCount();
	}
}
