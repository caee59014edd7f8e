/*
 * Runs the same server check as CheckVersionTask, but for a package chosen by the caller. The
 * constructor's channel, title and versionCode are sent as the package name, version name and
 * version code. When channel is null, the host app's own package is used instead. doInBackground
 * fills the Response sizes and state; onPostExecute adds the mode, builds the message and notifies
 * the listener.
 */
package com.nd.android.smartupdate;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.nd.android.smartupdate.util.AppMd5Util;
import com.nd.android.smartupdate.util.HttpUtil;
import com.nd.android.smartupdate.util.SystemInfoUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class UpdateTask extends AsyncTask {

	private Context context;
	private Response response;
	private CallbackListener listener;
    private String channel;
    private String title;
    private int versionCode;

	UpdateTask(Context context, Response response, CallbackListener listener, String channel,
			String title, int versionCode) {
		this.context = context;
		this.response = response;
		this.listener = listener;
		this.channel = channel;
		this.title = title;
		this.versionCode = versionCode;
	}

	@Override
	protected Object doInBackground(Object... args) {
		try {
	        // The URL's updateChannel comes from the static UpdateHelper.channel, not from this
	        // task's channel field.
	        String url = UpdateHelper.host("http://update.service.example/") + "service.ashx?act=208&iv=7&increment=2&mt=4&osv=" +
	        		SystemInfoUtil.getSdkVersionName() + "&imei=" + SystemInfoUtil.getDeviceId(context) +
	                "&imsi=" + SystemInfoUtil.getSubscriberId(context) + "&updateChannel=" + UpdateHelper.channel;
            
	        String packageName = channel;
	        String packageDesc = title;
            int versionCode = this.versionCode;
            if (packageName == null) {
            	packageName = context.getPackageName();
            	// On this fallback the given title and versionCode are discarded. They are
            	// replaced by the installed version name and code, or by 1 when no package info
            	// comes back.
            	packageDesc = "";
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,
                        PackageManager.GET_ACTIVITIES);
                if (packageInfo != null) {
                    versionCode = packageInfo.versionCode;
                    packageDesc = packageInfo.versionName;
                } else {
                    versionCode = 1;
                }
            }

            StringBuffer sb3 = new StringBuffer();
            sb3.append(packageName + ",");
            sb3.append(versionCode + ",");
            sb3.append(packageDesc + ",");
            sb3.append(AppMd5Util.getPackageMd5(context, packageName) + ";");
            // Drops the trailing semicolon, e.g. "pkg,3,2.0,<md5>;" becomes "pkg,3,2.0,<md5>".
            String packageInfo = sb3.substring(0, sb3.length() - 1);
            String requestContent = "installedSofts=" + packageInfo;
            JSONObject jObject = HttpUtil.postJson(context, url, requestContent);
            // A null reply, or an exception anywhere above, leaves state at its default 0, which
            // is read as no update.
            if (jObject != null) {
            	JSONArray resultList = jObject.optJSONArray("Result");
                if (resultList != null && resultList.length() != 0) {
                	JSONObject object = resultList.getJSONObject(0);
                	long updateSize = object.optLong("fincSize");
                    long size = object.optLong("fsize");
                    response.finishedSize = updateSize;
            		response.fileSize = size;
                    // fincSize 0 gives state 1, a full download. Otherwise state is 2 with
                    // savedSize = fsize − fincSize, e.g. 8,000,000 − 2,000,000 = 6,000,000 bytes.
                    if (updateSize == 0) {
                    	response.state = 1;
                    } else {
                    	response.state = 2;
                    	response.savedSize = size - updateSize;
                    }
                } else {
                	response.state = 0; // 无需更新
                }
            }
		} catch (Exception e) {
			e.printStackTrace();
        }
        // onPostExecute ignores this value, so it runs the same way after a failure.
        return true;
	}
	
	@Override
    protected void onPostExecute(Object result) {
		// Same mapping as the version check: helper app absent 0, too old 1, new enough without
		// the service 2, with the service 3; buildMessage needs the mode set first.
		boolean[] states = UpdateHelper.getPandaSpaceState(context);
    	if (states[0]) { // 已经安装91助手
        	if (states[1]) { // 版本满足要求
        		if (states[2]) { // 91服务存在
        			response.mode = 3; 
        		} else { // 91服务不存在
        			response.mode = 2;
        		}
        	} else { // 版本不满足要求
        		response.mode = 1;
        	}
    	} else { // 没有安装91助手
    		response.mode = 0;
    	}
    	response.buildMessage();
    	if (listener != null) {
    		listener.onResult(response);
    	}
	}
}
