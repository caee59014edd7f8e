/*
 * Decides whether to show an app update prompt, and shows it. run takes the configuration document
 * (given or fetched), saves the refresh hour, and compares the id 3 item's version with the one
 * saved under "ver" in the PushInfo preferences. On a change it fetches the version notes, parses
 * the first item into the shared updates list and saves the new version. The finally block then
 * starts ZineDialogActivity for the first entry, unless a type 2 entry is not newer than the
 * running app.
 */
package com.nd.android.pandareader.zone;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.common.ZineDialogActivity;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpMethod;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class UpdateChecker extends Thread{
	private Document mDocument = null;
	
	/**
	 * Shared by every instance; each run clears it before filling it, and the dialog reads only
	 * its first entry.
	 */
	public static ArrayList<UpdateItem> updates = new ArrayList<UpdateItem>();
	
	public UpdateChecker(){
		
	}
	
	public UpdateChecker(Document document){
		mDocument = document;
	}
	
	/**
	 * True only when autoLogin is off, loadSplash is on and AppUtils reports a push update as due.
	 */
	public static boolean shouldCheckUpdate() {
		
		if (ApplicationInit.autoLogin
				|| !ApplicationInit.loadSplash) {
			return false;
		}
		
		if (!AppUtils.isPushUpdateDue(ApplicationInit.appContext)) {
			return false;
		}
		
		return true;
	}
	
	@Override
	public final void run() {
		super.run();
		Logger.debugLocation();

		if (!ApplicationInit.loadSplash) {
			return;
		}
		// Clearing the flag here means a later run started without setting it again returns at the
		// check above.
		ApplicationInit.loadSplash = false;

		// Cleared before any request, so an early return below leaves the list empty and the
		// finally block shows nothing.
		updates.clear();
		SharedPreferences pushInfo = ApplicationInit.appContext.getSharedPreferences("PushInfo", Activity.MODE_PRIVATE);

		try {
			if (mDocument == null) {
				// Without a passed document, the same configuration request as UpdateCheckTask is
				// made here.
				mDocument = NetworkClients.create(HttpMethod.get).requestDocument(UrlUtils.appendDefaultParams(ServerUrls.resourceConfigQt2000Url));
			}

			// 如果请求失败，则不进行任何操作
			if (mDocument == null ) {
				return;
			}

			// The first code element's first child text must be "0". A missing code element
			// throws, the outer catch logs it, and no dialog appears.
			Element root = (Element) (mDocument.getElementsByTagName("code").item(0));
			NodeList list = root.getChildNodes();
			if (list != null && list.getLength() > 0) {
				String code = list.item(0).getNodeValue().trim();
				if (!"0".equals(code)) {
					return;
				}
			} else {
				return;
			}

			// 小时
			try {
				Node dataElement = mDocument.getElementsByTagName("data").item(0);
				if (dataElement.getNodeType() == Node.ELEMENT_NODE) {
					Element dataNode = (Element) dataElement;
					// The hour is stored as UpdateHour together with the current time as
					// lastUpdateTime. A missing data element or a non-numeric hour is logged, and
					// the run goes on.
					if (dataNode.getAttribute("hour") != null && !dataNode.getAttribute("hour").trim().equals("")) {
						int hour = Integer.parseInt(dataNode.getAttribute("hour").trim());
						pushInfo.edit().putInt("UpdateHour", hour).commit();
						pushInfo.edit().putLong("lastUpdateTime", System.currentTimeMillis()).commit();
						
					}
				}
			} catch (Exception e) {
				Logger.error(e);
			}

			// 获取已保存的版本号
			String currentVer = pushInfo.getString("ver", "");
			Logger.debug("ver=" + currentVer);

			// 获取返回的版本号
			String newVer = currentVer; // 服务器返回的版本号
			NodeList items = mDocument.getElementsByTagName("item");
			if (items != null && items.getLength() > 0) {
				for (int i = 0; i < items.getLength(); i++) {
					Node itemNode = items.item(i);
					if (itemNode.getNodeType() == Node.ELEMENT_NODE) {
						Element element = (Element) itemNode;
						// An item without id text throws here and ends the run through the outer
						// catch.
						String id = ((Element) element.getElementsByTagName("id").item(0)).getChildNodes().item(0).getNodeValue().trim();
						if ("3".equals(id)) {
							newVer = ((Element) (element.getElementsByTagName("ver")
									.item(0))).getChildNodes().item(0).getNodeValue().trim();
							Logger.debug("newVer=" + newVer);
							break;
						}
					}
				}
			}

			// 检查已返回的版本号和原有的版本号，如果不一样，表明要提示更新备注信息
			if (!currentVer.equals(newVer)) {
				// 如果不一样，表示版本号为新版本
				mDocument = null;
				// The release notes come from a second configuration request.
				mDocument = NetworkClients.create(HttpMethod.get).requestDocument(UrlUtils.appendDefaultParams(ServerUrls.resourceConfigQt2001Url));
				
				// 如果请求失败，则不进行任何操作
				if (mDocument == null ) {
					return;
				}
				
				root = (Element) (mDocument.getElementsByTagName("code").item(0));
				list = root.getChildNodes();
				if (list != null && list.getLength() > 0) {
					String code = list.item(0).getNodeValue().trim();
					if (!"0".equals(code)) {	//code非0，则不弹出升级提示
						return;
					}
				} else {
					return;
				}
				
				// 新版本存在的情况下，获取该版本的备注信息
				items = mDocument.getElementsByTagName("item");
				if (items != null && items.getLength() > 0) {
					// The loop reads only index 0, so only the first notes item becomes an
					// UpdateItem.
					for (int i = 0; i <= 0; i++) {
						Node itemNode = items.item(i);
						if (itemNode.getNodeType() == Node.ELEMENT_NODE) {
							Element element = (Element) itemNode;
							// Each field is parsed on its own. A missing or bad field is logged
							// and keeps its default: id 0, type 0, ver Float.MIN_VALUE,
							// pushMessage false, and empty text.
							int id = 0;
							try{
								 id = Integer.parseInt(((Element) element.getElementsByTagName("id").item(0)).getChildNodes().item(0).getNodeValue().trim());
							}catch(Exception e){
								Logger.error(e);
							}
							int type = 0;
							try{
								 type = Integer.parseInt(((Element) element.getElementsByTagName("type").item(0)).getChildNodes().item(0).getNodeValue().trim());
							}catch(Exception e){
								Logger.error(e);
							}
							float ver = Float.MIN_VALUE;
							try{
								ver = Float.parseFloat(((Element) element.getElementsByTagName("ver").item(0)).getChildNodes().item(0).getNodeValue().trim());
							}catch(Exception e){
								Logger.error(e);
							}
							boolean pushMessage = false; //服务器返回主动推送标记位1代表主动推送,0代表不是主动推送
							try{
								int pushMessageTemp = Integer.parseInt(((Element) element.getElementsByTagName("pushMessage").item(0)).getChildNodes().item(0).getNodeValue().trim());
								// Only the value 1 turns pushMessage on; any other number leaves
								// it false.
								switch(pushMessageTemp){
								case 1:
									pushMessage = true;
									break;
								default:
									pushMessage = false;
									break;
								}
							}catch(Exception e){
								Logger.error(e);
							}

							String title = "";
							try{
								 title = ((Element) element.getElementsByTagName("title").item(0)).getChildNodes().item(0).getNodeValue().trim();
							}catch(Exception e){
								Logger.error(e);
							}
							String des = "";
							try{
								 des = ((Element) element.getElementsByTagName("des").item(0)).getChildNodes().item(0).getNodeValue().trim();
							}catch(Exception e){
								Logger.error(e);
							}
							String url = "";
							try{
								 NodeList lastVerNode = ((Element) element.getElementsByTagName("url").item(0)).getChildNodes();
								 // An empty url element leaves url at its default instead of
								 // throwing.
								 if(lastVerNode.item(0) != null && lastVerNode.item(0).getNodeValue()!=null){
									 url = lastVerNode.item(0).getNodeValue().trim();
								 }
							}catch(Exception e){
								Logger.error(e);
							}
							updates.add(new UpdateItem(id, type, ver, pushMessage, title, des, url));
						}
					}
				}

				// 保存新的版本号
				pushInfo.edit().putString("ver", newVer).commit();
			}

		} catch (Exception e) {
			Logger.error(e);
		}finally{
			// Runs on every exit from the try, early returns included, but those leave updates
			// empty, so only a filled list reaches the dialog.
			if (updates != null && updates.size() > 0) {
				Logger.debugLocation();
				boolean dialogShouldShow = true;
				// Example: with 5.2 installed and ver 5.3 the dialog shows, but with 5.3 against
				// 5.3 it does not. An unparsed installed version stays Float.MIN_VALUE, so any
				// larger ver still shows the dialog.
				if(updates.get(0).getType()==2){//类型为2时，比较正在运行的应用版本号与新版本号
					float curVer = Float.MIN_VALUE;					//正在运行的应用版本号
					try {
						curVer = Float.parseFloat(ApplicationInit.appContext.getPackageManager()
								.getPackageInfo(ApplicationInit.appContext.getPackageName(), 0).versionName);
						Logger.debug("curVer="+curVer);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					float newVer = updates.get(0).getVer();
					Logger.debug("newVer="+newVer);
					if(curVer >= newVer){	//新版本号小于等于正在运行的应用版本号，则不弹出提示对话框
						dialogShouldShow = false;
					}
				}
				if(dialogShouldShow){
					Intent dialogIntent = new Intent(ApplicationInit.appContext,ZineDialogActivity.class);
					dialogIntent.putExtra("PushItemId", updates.get(0).getId());
					dialogIntent.putExtra("dialogContent", updates.get(0).getDialogContent());
					dialogIntent.putExtra("lastVersionUrl", updates.get(0).getLastVersionUrl());
					// The activity is started from ApplicationInit.appContext rather than from an
					// Activity, which is why FLAG_ACTIVITY_NEW_TASK is added.
					dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ApplicationInit.appContext.startActivity(dialogIntent);
				}
			}
		}
	}
}
