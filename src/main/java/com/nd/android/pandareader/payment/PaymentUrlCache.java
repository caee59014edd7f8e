/*
 * Keeps one string set per URL in static, unsynchronized state, and empties the whole map whenever
 * SessionManager's current session differs by reference from the one last recorded, so entries
 * never survive a login, logout or session switch.
 */
package com.nd.android.pandareader.payment;

import com.nd.android.pandareader.zone.sessionmanage.LoginRequest;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;

import java.util.HashMap;
import java.util.Set;

public final class PaymentUrlCache {
	private static HashMap<String, Set<String>> setCache;
	/**
	 * Session seen at the last check; null means no one was logged in then.
	 */
	private static LoginRequest sessionManager = null;//记录当前session

	static{
		setCache = new HashMap<String, Set<String>>(0);
		sessionManager = SessionManager.getSession();
	}
	
	/**
	 * True only for a URL with a non-null stored set, judged after the session check.
	 */
	public static boolean containsSet(String url){
		//当用户登录与登出时，清空cache
		if((sessionManager == null && SessionManager.getSession()!= null)|| 
				(sessionManager != null && sessionManager != SessionManager.getSession())){
			setCache.clear();
			sessionManager = SessionManager.getSession();
		}
		return setCache.get(url) != null;
	}
	
	public static void clearForUrl(String url){
		// Drops every entry when the URL contains this fixed page address in any letter case; url
		// must not be null.
		if (url.toLowerCase().indexOf("http://books.example/iphone/bulkshopmonthlydetailv5.aspx") != -1) {
			if(setCache != null) {
				setCache.clear();
			}
		}
	}
	public static void putSet(String url, Set<String> value, boolean force){
		// Without force, a change from no session to a logged-in one clears first; a change away
		// from a recorded session clears even when force is set.
		if(!force && (sessionManager == null && SessionManager.getSession()!= null)|| 
				(sessionManager != null && sessionManager != SessionManager.getSession())){
			setCache.clear();
			sessionManager = SessionManager.getSession();
		}
		setCache.put(url, value);
	}

	public static Set<String> getSet(String url){
		//当用户登录与登出时，清空cache
		if((sessionManager == null && SessionManager.getSession()!= null)|| 
				(sessionManager != null && sessionManager != SessionManager.getSession())){
				setCache.clear();
				sessionManager = SessionManager.getSession();
			}
		return setCache.get(url);
	}	
}
