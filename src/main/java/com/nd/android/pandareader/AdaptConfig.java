/*
 * Holds app-wide adaptation settings read once from the adapt_config.xml asset: a resource root
 * path, the update panel's visibility and a set of on/off feature flags. getInstance builds the
 * singleton on its first call, parses the asset through loadConfigDocument and overrides each
 * built-in default only when the matching element and value are present. If the asset is missing
 * or fails to parse, every setting keeps its default. The getters return the stored values, and no
 * shown code changes them after the instance is published.
 */
package com.nd.android.pandareader;

import android.text.TextUtils;
import android.view.View;

import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.XmlUtils;

import java.io.File;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AdaptConfig {
	/**资源文件存放根目录**/
	private String rootPath = "/91PandaReader";
	/**版本及更新时面板的可见性**/
	private int panelVisibility = View.VISIBLE;
	/**新手向导开启状态，true为开启，false为关闭**/
	private boolean wizardEnabled = true;
	/**应用内广告开启状态**/
	private boolean appAdEnabled = true;
	/**特殊站点书城排序开启状态**/
	private boolean specialSortEnabled = false;
	/**是否支持推送**/
	private boolean pushEnabled = false;
	/**切换到WLAN的开启状态**/
	private boolean changeToWlan = false;
	/**过滤系统推送标志**/
	private boolean noSysPush = false;
	/**保留书架上的阅读记录**/
	private boolean keepOnRecord = false;
	/**是否支持移动的MM支付模式**/
	private boolean chinaMobileMm = false;

	
	/**
	 * Written only inside the synchronized block, after all settings are parsed; volatile so that
	 * a thread that sees it non-null on the unlocked check also sees the filled fields.
	 */
	private static volatile AdaptConfig instance;

	/**
	 * Private, so the only way to get an instance is getInstance.
	 */
	private AdaptConfig() { }

	/**
	 * Double-checked lazy init: the instance is published only after its fields are filled.
	 */
	public static AdaptConfig getInstance() {
		// Fast path: once the instance is published, callers return without taking the lock.
		if (instance == null) {
			synchronized(AdaptConfig.class) {
				// Second check under the lock: a thread that waited while another thread built the
				// instance returns that instance instead of parsing the asset again.
				if (instance == null) {
					// This local variable shadows the static field, so other threads cannot see
					// the half-built object until it is assigned to the static field at the end of
					// the block.
					AdaptConfig instance = new AdaptConfig();
					// Null when the asset cannot be opened or parsed; in that case all parsing
					// below is skipped and the defaults stay.
					Document document = loadConfigDocument();
					if(document != null) {
						Element rootElement = document.getDocumentElement();
						//载入资源文件所在文件夹的根目录
						if(rootElement != null) {
							// A null or empty result keeps the default root; a value without a
							// leading separator gets one, so for example books becomes /books.
							String pathRootStr = XmlUtils.getElementTextByPath(rootElement, "path_root");
							if(!TextUtils.isEmpty(pathRootStr)) {
								if(!pathRootStr.startsWith(File.separator)) {
									pathRootStr = File.separator + pathRootStr;
								}
								instance.rootPath = pathRootStr;
							}
						}
						//载入版本及更新面板的可见性
						if(rootElement != null) {
							Element panelElement = XmlUtils.selectElement(rootElement, "panel_update");
							if(panelElement != null) {
								// An absent or empty attribute means no override. The match
								// ignores case, so GONE and gone both work, while visible or any
								// unknown word keeps VISIBLE.
								String visibilityValue = panelElement.getAttribute("visibility");
								if(!TextUtils.isEmpty(visibilityValue)) {
									if("invisible".equalsIgnoreCase(visibilityValue)) {
										instance.panelVisibility = View.INVISIBLE;
									}else if("gone".equalsIgnoreCase(visibilityValue)) {
										instance.panelVisibility = View.GONE;
									}
								}
							}
						}
						//载入新手向导的状态
						if(rootElement != null) {
							Element wizardElement = XmlUtils.selectElement(rootElement, "wizard");
							if(wizardElement != null) {
								// Flags that default to on change only on the word false, in any
								// case; true, other text or a missing attribute leave them
								// enabled.
								String enabledValue = wizardElement.getAttribute("enabled");
								if(!TextUtils.isEmpty(enabledValue)) {
									if ("false".equalsIgnoreCase(enabledValue)) {
										instance.wizardEnabled = false;
									}
								}
							}
						}
						
						//载入应用内广告的开启状态
						if(rootElement != null) {
							Element adElement = XmlUtils.selectElement(rootElement, "app_ad");
							if(adElement != null) {
								// Follows the same rule as the wizard flag: only false turns
								// in-app ads off.
								String enabledValue = adElement.getAttribute("enabled");
								if(!TextUtils.isEmpty(enabledValue)) {
									if ("false".equalsIgnoreCase(enabledValue)) {
										instance.appAdEnabled = false;
									}
								}
							}
						}
						
						//载入特殊的书城排序
						if(rootElement != null) {
							// The lookup uses the exact tag speical_sort, so the config must use
							// that spelling.
							Element speicalSortEle = XmlUtils.selectElement(rootElement, "speical_sort");
							if(speicalSortEle != null) {
								String enabledValue = speicalSortEle.getAttribute("enabled");
								if(!TextUtils.isEmpty(enabledValue)) {
									// Flags that default to off become true only on the word true,
									// in any case; false, other text or a missing attribute leave
									// them off.
									if("true".equalsIgnoreCase(enabledValue)) {
										instance.specialSortEnabled = true;
									}
								}
							}
						}
						
						//载入Push的状态
						if(rootElement != null) {
							Element pushEle = XmlUtils.selectElement(rootElement, "push");
							if(pushEle != null) {
								String enabledValue = pushEle.getAttribute("enabled");
								if(!TextUtils.isEmpty(enabledValue)) {
									if("true".equalsIgnoreCase(enabledValue)) {
										instance.pushEnabled = true;
									}
								}
							}
						}
						//保留书架上的阅读记录
						if(rootElement != null) {
							// Same check as the push flag; only the tag name and the target field
							// differ.
							Element pushEle = XmlUtils.selectElement(rootElement, "keep_on_record");
							if(pushEle != null) {
								String enabledValue = pushEle.getAttribute("enabled");
								if(!TextUtils.isEmpty(enabledValue)) {
									if("true".equalsIgnoreCase(enabledValue)) {
										instance.keepOnRecord = true;
									}
								}
							}
						}
						//是否支持移动MM支付模式
						if(rootElement != null) {
							Element pushEle = XmlUtils.selectElement(rootElement, "china_mobile_mm");
							if(pushEle != null) {
								String enabledValue = pushEle.getAttribute("enabled");
								if(!TextUtils.isEmpty(enabledValue)) {
									if("true".equalsIgnoreCase(enabledValue)) {
										instance.chinaMobileMm = true;
									}
								}
							}
						}
						//切换到WLAN
						if(rootElement != null) {
							Element pushEle = XmlUtils.selectElement(rootElement, "change_to_wlan");
							if(pushEle != null) {
								String enabledValue = pushEle.getAttribute("enabled");
								if(!TextUtils.isEmpty(enabledValue)) {
									if("true".equalsIgnoreCase(enabledValue)) {
										instance.changeToWlan = true;
									}
								}
							}
						}
						//过滤系统推送标志
						if(rootElement != null) {
							Element pushEle = XmlUtils.selectElement(rootElement, "no_sys_push");
							if(pushEle != null) {
								String enabledValue = pushEle.getAttribute("enabled");
								if(!TextUtils.isEmpty(enabledValue)) {
									if("true".equalsIgnoreCase(enabledValue)) {
										instance.noSysPush = true;
									}
								}
							}
						}
					}
					// Publication happens once, after every field is set, and also when the
					// document was null, so later calls never parse again.
					AdaptConfig.instance = instance;
				}
			}
		}
		// Outside the block the name refers to the static field again.
		return instance;
	}
	
	public final String getRootPath() {
		return rootPath;
	}
	
	public final int getPanelVisibility() {
		return panelVisibility;
	}
	
	public final boolean isWizardEnabled() {
		return wizardEnabled;
	}

	public final boolean isAppAdEnabled() {
		return appAdEnabled;
	}

	public final boolean isSpecialSortEnabled() {
		return specialSortEnabled;
	}

	public final boolean isPushEnabled() {
		return pushEnabled;
	}

	public final boolean isKeepOnRecord() {
		return keepOnRecord;
	}

	public final boolean isChinaMobileMm() {
		return chinaMobileMm;
	}
	
	public final boolean isChangeToWlan() {
		return changeToWlan;
	}

	public final boolean isNoSysPush() {
		return noSysPush;
	}
	
	/**
	 * Opens the asset through the application context held by ApplicationInit, so that context
	 * must be set before the first getInstance call. Any open or parse error is logged and the
	 * method returns null.
	 */
	private static Document loadConfigDocument() {
		InputStream is = null;
		try {
			is = ApplicationInit.appContext.getAssets().open("adapt_config.xml");
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			return db.parse(is);
		}catch (Exception e) {
			Logger.error(e);
		}finally {
			// The stream is still null when open itself failed, so close is skipped; otherwise it
			// is closed after both success and failure.
			if(is != null) {
				try {
					is.close();
				}catch (Exception e) {
					Logger.error(e);
				}
			}
		}
		return null;
	}
}
