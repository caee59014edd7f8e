/*
 * Background thread that loads one page of other users' shared books into activity.randomBooks and
 * then notifies otherListHandler. It marks otherLoading while running and clears it in finally. It
 * sends a signed GET request with the page index as "pi". On a "code" of 0 it sets otherHasMore
 * and updates lastShareOutPage from pagenum. It empties the list first when refresh is set, then
 * appends one ShareItem per item element. The handler message tells the UI whether the list was
 * replaced (0) or extended (1); it is sent even when the request or parsing fails.
 */
package com.nd.android.pandareader.shakeshare;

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

final class FetchShareListThread extends Thread {
	final ShakeShareActivity activity;
	/**
	 * Controls both whether randomBooks is cleared before adding and which message code is sent at
	 * the end.
	 */
	private final boolean refresh;
	/**
	 * This value is sent as the "pi" query parameter.
	 */
	private final int pageIndex;

	FetchShareListThread(ShakeShareActivity shakeshareactivity, boolean refresh, int pageIndex){
        super();
        activity = shakeshareactivity;
        this.refresh = refresh;
        this.pageIndex = pageIndex;
    }

	@Override
	public final void run() {
    	// The flag is set before any network work, and the finally block resets it, so an
    	// exception cannot leave it stuck true.
    	activity.otherLoading = true;
        try{
    		String uuid = NdbBook.getDeviceId(ApplicationInit.appContext);
            long ts = System.currentTimeMillis();
            String latitude = ShakeShareActivity.formatCoordinate(ShakeShareActivity.latitude);
            String longitude = ShakeShareActivity.formatCoordinate(ShakeShareActivity.longitude);
            String altitude = ShakeShareActivity.formatCoordinate(ShakeShareActivity.altitude);
            
            // The page index is not part of this key; it is appended to the URL after sign.
            String key = uuid + longitude + latitude + altitude + ts + AppUtils.getSessionIdOrDefault() + "YOUR_SIGN_SALT";
            FileDigester digester = new FileDigester();
            String sign = digester.hashString(key);
           
            StringBuffer strBuffer = new StringBuffer(UrlUtils.appendDefaultParams(ServerUrls.shakeShareQt1002Url)).append("&mobilekey=" + uuid)
            	.append("&longitude=" + longitude).append("&latitude=" + latitude).append("&altitude=" + altitude).append("&ts=" + ts).append("&sign=" + sign).append("&pi="+pageIndex);
            
            // A null document skips parsing, but the finally block still notifies the handler, so
            // the UI sees an unchanged list.
            Document doc = NetworkClients.create(HttpMethod.get).requestDocument(strBuffer.toString());
            
            if(doc != null){
            	// If there is no code element, item(0) is null and getChildNodes throws. The outer
            	// catch logs it and the list stays as it was.
            	Element elem = (Element) doc.getElementsByTagName("code").item(0);
            	NodeList nl; 
            	if((nl = elem.getChildNodes())!=null && nl.getLength()>0){
            		if("0".equals(nl.item(0).getNodeValue().trim())){
	                	// otherHasMore is only ever set to true here, and only on a successful
	                	// code.
	                	activity.otherHasMore = true;
	                	String tabNum = null;
	                	NodeList nodelist = null;
	                	// If pagenum has no text, lastShareOutPage keeps its old value; an empty trimmed
	                	// value sets it to 0.
	                	if((nodelist = doc.getElementsByTagName("pagenum").item(0).getChildNodes())!=null && nodelist.getLength()>0){
	                		tabNum = nodelist.item(0).getNodeValue().trim();
	    	                if(!TextUtils.isEmpty(tabNum)){
	    	                	// Non-numeric pagenum text throws NumberFormatException to the
	    	                	// outer catch. That happens before the list is cleared, so the old
	    	                	// entries survive.
	    	                	activity.lastShareOutPage = Integer.parseInt(tabNum);
	    	                }else{
	    	                	activity.lastShareOutPage = 0;
	    	                }
	                	}
                    	// Clearing happens only after a success code and a readable pagenum, so a
                    	// failed refresh keeps the previous page on screen.
                    	if(refresh){
                    		activity.randomBooks.clear();
	                	}
                    	 // These are declared outside the loop and reset for each item, so a field
                    	 // that fails to parse for one item is left null or 0.
                    	 String ndAction = null;
                    	 String actionUrl = null;
                         String name = null;
                         String imgSrc = null;
                         String shareUserName = null;
                         String shareUserImg = null;
                         String size = null;
                         String shareTime = null;
                         String distance = null;
                         int areaType = 0;
	                    NodeList itemNodes = doc.getElementsByTagName("item");
	                    if(itemNodes !=null && itemNodes.getLength()>0){
	                    	// getElementsByTagName matches item elements at any depth, and each
	                    	// one appends a ShareItem in document order.
	                    	for(int i=0;i<itemNodes.getLength();i++){
	                            Node node = itemNodes.item(i);
	                            if(node.getNodeType()==Element.ELEMENT_NODE){
	                            	Element elementitem = (Element)node;
	                            	ndAction = null;
	                            	actionUrl = null;
	                            	name = null;
	                            	imgSrc = null;
	                            	shareUserName = null;
	                            	shareUserImg = null;
	                            	size = null;
	                            	shareTime = null;
	                            	distance = null;
	                            	areaType = 0;
	                            	// Each field is read on its own, so one missing tag leaves
	                            	// only that field null or 0.
	                            	try{
	                            		// Each part of this chain can throw. A missing tag makes
	                            		// item(0) null, and an empty tag has no child. Either way
	                            		// the failure is caught, logged and the field stays null.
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
	                            		imgSrc = ((Element)elementitem.getElementsByTagName("imgSrc").item(0)).getChildNodes().item(0).getNodeValue().trim();
									}catch(Exception ex){
										Logger.error(ex);
									}
	                            	try{
	                            		shareUserName = ((Element)elementitem.getElementsByTagName("shareUserName").item(0)).getChildNodes().item(0).getNodeValue().trim();
									}catch(Exception ex){
										Logger.error(ex);
									}
	                            	try{
	                            		shareUserImg = ((Element)elementitem.getElementsByTagName("shareUserImg").item(0)).getChildNodes().item(0).getNodeValue().trim();
									}catch(Exception ex){
										Logger.error(ex);
									}
	                            	try{
	                            		size = ((Element)elementitem.getElementsByTagName("size").item(0)).getChildNodes().item(0).getNodeValue().trim();
									}catch(Exception ex){
										Logger.error(ex);
									}
	                            	try{
	                            		shareTime = ((Element)elementitem.getElementsByTagName("shareTime").item(0)).getChildNodes().item(0).getNodeValue().trim();
									}catch(Exception ex){
										Logger.error(ex);
									}
	                            	try{
	                            		distance = ((Element)elementitem.getElementsByTagName("distance").item(0)).getChildNodes().item(0).getNodeValue().trim();
									}catch(Exception ex){
										Logger.error(ex);
									}
	                            	try{
	                            		// A missing or non-numeric areaType leaves the default 0;
	                            		// for example, text "abc" gives areaType 0.
	                            		areaType = Integer.parseInt(((Element)elementitem.getElementsByTagName("areaType").item(0)).getChildNodes().item(0).getNodeValue().trim());
									}catch(Exception ex){
										Logger.error(ex);
									}
	                            	// An item is added even if every field failed to parse, so a
	                            	// malformed item still shows as an entry.
	                            	ShareItem shareItem = new ShareItem(ndAction, actionUrl, name, imgSrc, shareUserName, shareUserImg, size, shareTime, distance, areaType);
	                            	activity.randomBooks.add(shareItem);
	                            }
	                		}
	                    }
                	}
            	}
            }
                            
                            
        }catch(Exception e){
        	Logger.error(e);
        }finally{
        	// The flag is cleared before the message is sent, so the handler already sees loading
        	// finished.
        	activity.otherLoading = false;
        	if(activity.otherListHandler != null){
        		// Message 0 means the list was refreshed and 1 means a page was appended; it is
        		// sent even after a failure.
        		if (refresh){
        			activity.otherListHandler.sendEmptyMessage(0);
        		} else {
        			activity.otherListHandler.sendEmptyMessage(1); 
        		}
        	}
        }
	}
}
