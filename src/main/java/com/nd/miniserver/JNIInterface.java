/*
 * Java side of the native HTTP server. startServer reads the Wi-Fi address into localIp and copies
 * the bundled "tmp" assets into dataPath/tmp. It then calls the native httpStart on port 8080. The
 * static fields are shared state: copyAssets relies on tmpDirectory, which startServer sets just
 * before, and the start tasks read localIp afterwards. The remaining natives stop the server,
 * report the port and report upload activity.
 */
package com.nd.miniserver;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class JNIInterface {

	/**
	 * Set by startServer before copyAssets, which builds its subfolder paths from it.
	 */
	private static String tmpDirectory = null;
	/**
	 * Set to 1 before httpStart and passed as the decimal string "1".
	 */
	private static int serverState = 0;
	private static String localIp;
	
	public static String getLocalIp(){
		// Null until startServer has run once.
		return localIp;
	}

	public static boolean startServer(String dataPath, String rootPath, Activity activity){
		WifiManager wifiManager = (WifiManager) activity.getSystemService("wifi");
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipaddress = wifiInfo.getIpAddress();
		
		StringBuilder address = new StringBuilder();
		address.append(0xFF & ipaddress).append(".").append(0xFF & ipaddress >> 8).append(".").append(0xFF & ipaddress >> 16).append(".").append(0xFF & ipaddress >> 24);
		localIp = address.toString();
		
		tmpDirectory = new String(dataPath + File.separator + "tmp");
		
		copyAssets(activity, dataPath + File.separator + "tmp");

		serverState = 1;
		// Port 8080 is requested, but the tasks ask getListeningPort afterwards for the actual
		// port. A return of 0 counts as success.
		int result = httpStart(dataPath, rootPath, localIp,
					String.format("%d", serverState), 8080);
		return result == 0;
	}

	/**
	 * Copies one level of the "tmp" asset folder. A name containing a dot is copied as a file, and
	 * any other name is a folder whose direct entries are copied. For example, tmp/css/a.css goes
	 * to tmpDirectory/css/a.css. Any exception silently ends the remaining copy.
	 */
	private static void copyAssets(Context context, String dir)
    {
        AssetManager am      = context.getAssets();
        String[]     dirlist = null;
        try
        {
            dirlist = am.list("tmp");
            new File(dir).mkdirs();
        	String name;
        	int length = am.list("tmp").length;
        	for(int i = 0; i < length; i ++){			
        		name = dirlist[i];
        		if(name.indexOf(".") != -1){
        			copyAssetFile(context, "tmp" + File.separator + name, dir + File.separator + name);
        		}else{
            		String dst = tmpDirectory + File.separator + name;
            		File folder = new File(dst);
            		if (!folder.exists()) {
            			if (!dst.endsWith(File.separator)) {
            				dst = dst + File.separator;
            			}
            			folder.mkdirs();
            		}
            	
            		String src = "tmp" + File.separator + name;
            		String[] files = am.list(src);
            		// An empty listing copies nothing for that name.
            		if(files.length > 0)
            		{
            			for(int k = 0; k < files.length; k ++){
            				copyAssetFile(context, src + File.separator + files[k], tmpDirectory + File.separator + name + File.separator + files[k]);
            			}
            		}
        		}
        	}        	
        }
        catch (Exception e)
        {
        }
    }
    
    /**
     * An existing destination is kept as is, so each asset is written once and never refreshed. On
     * a failed copy, the partial file is deleted so a later start tries again. The result is true
     * in every case.
     */
    private static boolean copyAssetFile(Context context, String src, String dst)
    {
        InputStream is = null;
        File outFile = new File(dst);
        
        if(outFile.exists())
            return true;
       
        try
        {			
        	is = context.getAssets().open(src);
			writeStream(dst, is);
        }
        catch (Exception e)
        {
        	outFile.delete();
        }
        return true;
    }
    
    /**
     * Copies in 1024-byte chunks. The finally block closes both streams, including the caller's
     * input, even when a read or write fails.
     */
    private static void writeStream(String fileName,InputStream inputStream) throws IOException{
	   OutputStream outputStream = null;
	   try {
	    outputStream = new FileOutputStream(fileName);
	    byte buffer[] = new byte[1024];
	    int readLength = 0;
	    while ((readLength = inputStream.read(buffer)) != -1){
	     outputStream.write(buffer, 0, readLength);
	    }
	   } finally {
	    if (inputStream != null){
	     inputStream.close();
	    }
	    if (outputStream != null){
	     outputStream.flush();
	     outputStream.close();
	    }
	   }
	}

	/**
	 * Reached only through startServer, after the address and assets are prepared.
	 */
	private static native int httpStart(String dataPath,
			String wwwroot, String ip, String serverState, int port);

	public static native void httpStop(boolean force);
	public static native int getListeningPort();
	/**
	 * A positive result makes stopAndExit ask before stopping.
	 */
	public static native int httpIsUploadfile();
}
