/*
 * Process-wide static store for the current session id, the LoginRequest of the signed-in user and
 * a cached bookshelf result. Login state depends only on the stored LoginRequest, while the three
 * id getters all return the same string.
 */
package com.nd.android.pandareader.zone.sessionmanage;

import android.text.TextUtils;

import com.nd.android.pandareader.bookshelf.BookCountResult;
import com.nd.android.pandareader.g.QaConfig;
import com.tencent.mm.sdk.platformtools.Log;

public final class SessionManager {
    private static String sessionId;
    private static LoginRequest session;
    private static BookCountResult bookshelf = null;
    
    public static LoginRequest getSession() {
        return session;
    }

    public static void setSession(String mSessionID, LoginRequest mSession) {
		// When the QA config is ready and has a non-empty forced id, that id replaces the one
		// passed in, even a null one.
		if(QaConfig.getInstance().isConfigReady()&& !TextUtils.isEmpty(QaConfig.getInstance().getForceSessionId()))
			sessionId = QaConfig.getInstance().getForceSessionId();
		else
			sessionId = mSessionID;
       
        if(sessionId != null)
        	Log.e("sessionid", sessionId);
        
        session = mSession;
    }
    
    /**
     * True whenever a LoginRequest is stored, whatever the id holds.
     */
    public static boolean isLoggedIn() {
        return SessionManager.session != null;
    }
    
    public static String getSessionId() {
    	return sessionId;
    }
    
    public static String getSessionToken() {
    	return sessionId;
    }
    
    public static String getSessionKey() {
    	return sessionId;
    }

    public static BookCountResult getBookshelf() {
        return bookshelf;
    }

    public static void setBookshelf(BookCountResult bookshelf) {
        SessionManager.bookshelf = bookshelf;
    }

}
