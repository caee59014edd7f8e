/*
 * Background thread that loads one page of this device's share history into activity.shareOutItems
 * and reports to shareRecordHandler. It sets shareLoading for the duration and clears it in
 * finally. It sends a signed GET request with the page index as "pi". On a "code" of 0 it updates
 * selectedCount from recordnum, lastSharePage from pagenum and shareHasMore. It then appends one
 * ShareHistoryItem per item element. The final message's what is 1 for refresh and 0 for append,
 * the reverse of the shared-list thread's codes. When notifyUpload is set, the message carries a
 * Bundle with the upload flag and position.
 */
package com.nd.android.pandareader.shakeshare;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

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

final class FetchShareRecordsThread extends Thread {
	final ShakeShareActivity activity;
	/**
	 * When true, shareOutItems is cleared and the final message uses what = 1.
	 */
	private final boolean refresh; 
	// notify
	private final boolean notifyUpload;
	/**
	 * Read only when notifyUpload is true, as the upload_position value.
	 */
	private final int position;
	
	private final int pageIndex;
	
	FetchShareRecordsThread(ShakeShareActivity shakeshareactivity, boolean isrefresh, boolean notify, int position, int page){
		super();
        activity = shakeshareactivity;
		refresh = isrefresh;
        // notify
		this.notifyUpload = notify;
		this.position = position;
        
        pageIndex = page;
	}

	@Override
	public final void run() {
        try{
        	// The flag is set inside the try, and the finally block always resets it.
        	activity.shareLoading = true;
        	String uuid = NdbBook.getDeviceId(ApplicationInit.appContext);
            long ts = System.currentTimeMillis();
            String latitude = ShakeShareActivity.formatCoordinate(ShakeShareActivity.latitude);
            String longitude = ShakeShareActivity.formatCoordinate(ShakeShareActivity.longitude);
            String altitude = ShakeShareActivity.formatCoordinate(ShakeShareActivity.altitude);
            
            String key = uuid + longitude + latitude + altitude + ts + AppUtils.getSessionIdOrDefault() + "YOUR_SIGN_SALT";
            FileDigester digester = new FileDigester();
            String sign = digester.hashString(key);
           
            StringBuffer strBuffer = new StringBuffer(UrlUtils.appendDefaultParams(ServerUrls.shakeShareQt1004Url)).append("&mobilekey=" + uuid)
            	.append("&longitude=" + longitude).append("&latitude=" + latitude).append("&altitude=" + altitude).append("&ts=" + ts).append("&sign=" + sign).append("&pi="+pageIndex);
            
            Document doc = NetworkClients.create(HttpMethod.get).requestDocument(strBuffer.toString());
            
            if(doc != null) {
            	// The list is cleared as soon as any document arrives, before the code is checked.
            	// A refresh answered with an error code therefore leaves the list empty.
            	if(refresh){
            		activity.shareOutItems.clear();
            	}
            	Element element = (Element) doc.getElementsByTagName("code").item(0);
            	NodeList nl;
            	if((nl = element.getChildNodes())!=null && nl.getLength()>0 ){
            		if("0".equals(nl.item(0).getNodeValue().trim())){
            			activity.shareHasMore = true;
            			NodeList recordNumNodes;
            			// A missing recordnum element throws to the outer catch and abandons the
            			// whole page. Present but empty text sets selectedCount to 0.
            			if((recordNumNodes = doc.getElementsByTagName("recordnum").item(0).getChildNodes())!=null&&recordNumNodes.getLength()>0){
            				String selectednum = recordNumNodes.item(0).getNodeValue().trim();
                			if(!TextUtils.isEmpty(selectednum)){
                				activity.selectedCount = Integer.parseInt(selectednum);
                			}else{
                				activity.selectedCount = 0;
                			}
            			}else{
            				activity.selectedCount = 0;
            			}
            			String tabNum = null;
	                	NodeList nodelist = null;
	                	// As with recordnum, a missing pagenum element aborts parsing, while empty
	                	// text sets lastSharePage to 0.
	                	if((nodelist = doc.getElementsByTagName("pagenum").item(0).getChildNodes())!=null && nodelist.getLength()>0){
	                		tabNum = nodelist.item(0).getNodeValue().trim();
	    	                if(!TextUtils.isEmpty(tabNum)){
	    	                	activity.lastSharePage = Integer.parseInt(tabNum);
	    	                }else{
	    	                	activity.lastSharePage = 0;
	    	                }
	                	}
                    	// These are declared outside the loop and reset for each item, so a field
                    	// that fails to parse keeps its default value.
                    	int id = 0;
                    	String ndAction = null;
                    	String actionUrl = null;
                        String name = null;
                        String type = null;
                        String imgSrc = null;
                        String Size = null;
                        String shareTime = null;
	                    NodeList itemNodes = doc.getElementsByTagName("item");
	                    if(itemNodes !=null && itemNodes.getLength()>0){
	                    	for(int i=0;i<itemNodes.getLength();i++){
	                            Node node = itemNodes.item(i);
	                            if(node.getNodeType()==Element.ELEMENT_NODE){
	                            	Element elementitem = (Element)node;
	                            	// The reset stops values from the previous item leaking into
	                            	// this one when a tag is missing.
	                            	id = 0; ndAction = null; actionUrl = null; name = null; type = null; imgSrc = null; Size = null; shareTime = null;
	                            	try{
	                            		// A missing or non-numeric id leaves 0.
	                            		id = Integer.parseInt(((Element)elementitem.getElementsByTagName("id").item(0)).getChildNodes().item(0).getNodeValue().trim());
									}catch(Exception ex){
										Logger.error(ex);
									}
	                            	try{
	                            		ndAction = ((Element)elementitem.getElementsByTagName("ndaction").item(0)).getChildNodes().item(0).getNodeValue().trim();
									}catch(Exception ex){
										Logger.error(ex);
									}
	                            	try{
	                            		actionUrl = ((Element)elementitem.getElementsByTagName("actionUrl").item(0)).getChildNodes().item(0).getNodeValue().trim();
									}catch(Exception ex){
										Logger.error(ex);
									}
	                            	try{
	                            		name = ((Element)elementitem.getElementsByTagName("name").item(0)).getChildNodes().item(0).getNodeValue().trim();
									}catch(Exception ex){
										Logger.error(ex);
									}
	                            	try{
	                            		type = ((Element)elementitem.getElementsByTagName("type").item(0)).getChildNodes().item(0).getNodeValue().trim();
									}catch(Exception ex){
										Logger.error(ex);
									}
	                            	try{
	                            		imgSrc = ((Element)elementitem.getElementsByTagName("imgSrc").item(0)).getChildNodes().item(0).getNodeValue().trim();
									}catch(Exception ex){
										Logger.error(ex);
									}
	                            	try{
	                            		// The tag is the capitalised "Size"; DOM tag names are
	                            		// case-sensitive, so "size" would not match.
	                            		Size = ((Element)elementitem.getElementsByTagName("Size").item(0)).getChildNodes().item(0).getNodeValue().trim();
									}catch(Exception ex){
										Logger.error(ex);
									}
	                            	try{
	                            		shareTime = ((Element)elementitem.getElementsByTagName("shareTime").item(0)).getChildNodes().item(0).getNodeValue().trim();
									}catch(Exception ex){
										Logger.error(ex);
									}
	                            	
	                            	// The item is added even when all its fields kept their
	                            	// defaults.
	                            	ShareHistoryItem shareHistoryItem = new ShareHistoryItem(id, ndAction, actionUrl, name, type, imgSrc, Size, shareTime);
	                            	activity.shareOutItems.add(shareHistoryItem);
	                            }
	                		}
	                    }
            			
            		}else{
            			// Code 9 still marks more data available, while any other non-zero code
            			// leaves shareHasMore as it was.
            			if("9".equals(nl.item(0).getNodeValue().trim())){
	                		activity.shareHasMore = true;
	                	}
            			// On an error code the count falls back to the list size. For example, an
            			// append with 20 loaded items gives 20, and a refresh (already cleared)
            			// gives 0.
            			activity.selectedCount = activity.shareOutItems.size();
            		}
            	}
			}
        	
		} catch (Exception e) {
			Logger.error(e);
		} finally{
			// reset the flag
			activity.shareLoading = false;
			// notify
			Message msg = new Message();
			
			// The codes are the reverse of the shared-list thread's, which sends 0 for refresh.
			if(refresh){
				// refresh
				msg.what = 1;
			}else{
				// append
				msg.what = 0;
			}
			if(notifyUpload){
				Bundle bundle = new Bundle();
				bundle.putInt("upload_flag", 0);
				bundle.putInt("upload_position", position);
				msg.obj = bundle;
			}
			
			// The message is dropped if the activity has no handler, but shareLoading has already
			// been cleared.
			if(activity.shareRecordHandler != null)
				activity.shareRecordHandler.sendMessage(msg);
		}
	}

}
