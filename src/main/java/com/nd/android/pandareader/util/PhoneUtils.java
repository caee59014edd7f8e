/*
 * Reads phone state through the TelephonyManager from the application context, and hashes text
 * through MiscUtils.md5.
 */
package com.nd.android.pandareader.util;

import android.telephony.TelephonyManager;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.log.MiscUtils;


public final class PhoneUtils
{
  public static String getSubscriberId2()
  {
    String subscriberId = ((TelephonyManager) ApplicationInit.appContext.getSystemService("phone")).getSubscriberId();
    // An empty subscriber id is returned as null, so callers test only for null; a null from the
    // system also passes through as null.
    if ("".equals(subscriberId)) {
      return null;
    }
    return subscriberId;
  }
  
  public static String encodeText(String content) {
		// String concatenation turns a null content into the text "null" before hashing, so a null
		// input does not throw here.
		return MiscUtils.md5(content +"");
	  }
  
  public static boolean isCallInProgress() {
	    boolean result = false;
	    try {
	      TelephonyManager telephony = (TelephonyManager) ApplicationInit.appContext.getSystemService("phone");
	      // Any state other than idle counts, so both ringing and an active call give true; a
	      // SecurityException is logged and gives false.
	      if ((telephony != null) && (telephony.getCallState() != TelephonyManager.CALL_STATE_IDLE)) {
	        result = true;
	      }
	    } catch (SecurityException e) {
	      Logger.warn(e);
	    }
	    return result;
	  }
  
}
