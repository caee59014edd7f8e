/*
 * Callback that starts a download of the action URL once the result is Boolean true. A false or
 * null result, or a null activity, ends it silently. In a PyhDetailActivity the download uses the
 * activity's background href, unless a login is required first.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.app.Activity;
import android.text.TextUtils;

import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.zone.PyhDetailActivity;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareaderlib.parser.ndb.Callback;

final class InstallSoftResultCallback extends Callback
{
	InstallSoftResultCallback(InstallSoftNdAction action, NdActionUrl params)
	{
		this.action = action;
		this.params = params;
	}
	@Override
	public  void onSuccess(Object result) {
		Boolean isDeviceSupported = (Boolean)result;
		if (null != isDeviceSupported && isDeviceSupported)
		{
			Activity activity = action.getActivity();
			
			if (null != activity)
			{
				if (activity instanceof PyhDetailActivity)
				{
					// A login is required only when both conditions hold. If the right image text
					// is hidden, a missing session key does not block the download.
					if (TextUtils.isEmpty(SessionManager.getSessionKey()) && !((PyhDetailActivity)activity).isRightImgTextHidden()) {
						InstallSoftNdAction.showLoginDialog(action, activity);
						return; 
					}
					//根据下载链接来下载
					NetworkClients.startDownload(activity, params, false, false, ((PyhDetailActivity)activity).getBackGroundHref());
				}
				else
				{
					// Activities other than PyhDetailActivity use the three-argument startDownload
					// with no href.
					NetworkClients.startDownload(activity, params, false);
				} 
			}
		} 
	}

	final InstallSoftNdAction action;
    private final NdActionUrl params;
}
