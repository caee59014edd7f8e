package com.nd.android.pandareader.util;

import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareaderlib.log.Logger;

import thirdparty.core.util.text.codec.TextEncoder;

public final class PhoneUtils
{
  public static String getSubscriberId2()
  {
    String subscriberId = ((TelephonyManager) ApplicationInit.appContext.getSystemService("phone")).getSubscriberId();
    if ("".equals(subscriberId)) {
      return null;
    }
    return subscriberId;
  }
  
  public static String encodeText(String content) {
		return TextEncoder.encode(content +"");
	  }
  
  public static boolean isCallInProgress() {
	    boolean result = false;
	    try {
	      ITelephony telephony = ITelephony.Stub.asInterface(
	        ServiceManager.checkService("phone"));
	      if ((telephony != null) && (!telephony.isIdle())) {
	        result = true;
	      }
	    } catch (RemoteException e) {
	      Logger.warn(e);
	    }
	    return result;
	  }
  
}
