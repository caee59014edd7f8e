package com.nd.android.pandareader.share.platform;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.share.AuthDialog;
import com.nd.android.pandareader.share.ShareMenuActivity;
import com.nd.android.pandareader.share.SharePlatform;
import com.nd.android.wscc.R;

/**
 * The bound Sina and Sohu Weibo accounts. Stand-in for the Weibo sign-in and posting services,
 * which are not here: binding opens the sign-in page through the app's server (the stand-in server
 * answers it), and posting reports that the service cannot be reached.
 */
public final class ShareAccountHelper {
	static final String SINA = "sina_weibo";
	static final String SOHU = "sohu_weibo";

	private ShareAccountHelper() {
	}

	public static SinaAuth getSinaAuth(Context context) {
		return new SinaAuth(context, SINA);
	}

	public static SinaAuth getSinaSession(Context context) {
		return getSinaAuth(context);
	}

	public static String getSinaUserName(Context context) {
		return getUserName(context, SINA);
	}

	public static SinaAuth getSohuAuth(Context context) {
		return new SinaAuth(context, SOHU);
	}

	public static SinaAuth getSohuSession(Context context) {
		return getSohuAuth(context);
	}

	public static String getSohuUserName(Context context) {
		return getUserName(context, SOHU);
	}

	private static String getUserName(Context context, String preferences) {
		return context.getSharedPreferences(preferences, Context.MODE_PRIVATE).getString("NAME", "");
	}

	static void put(Context context, String preferences, String token, String name) {
		context.getSharedPreferences(preferences, Context.MODE_PRIVATE).edit().putString("ACCESS_TOKEN", token)
				.putString("NAME", name).commit();
	}

	/** Opens the platform's sign-in page; it comes back to the redirect address with the token. */
	static void bind(Activity activity, ShareListener listener, SharePlatform platform, String redirect) {
		String url = ServerUrls.baseUrl + "Service/WeiboAuthorize.aspx?platform=" + platform.name()
				+ "&redirect_uri=" + Uri.encode(redirect);
		new AuthDialog(activity, url, listener != null ? listener : new AccountBindListener(activity, platform), platform).show();
	}

	static void clear(Context context, String preferences) {
		context.getSharedPreferences(preferences, Context.MODE_PRIVATE).edit().clear().commit();
	}

	/** The sign-in or posting service is not here: the user is told and the waiting hint goes. */
	static void reportUnavailable(Activity activity) {
		ToastHelper.showShort(activity.getString(R.string.common_message_netConnectFail));
		if (activity instanceof ShareMenuActivity) {
			((ShareMenuActivity) activity).hideWaiting();
		} else if (activity instanceof BaseActivity) {
			((BaseActivity) activity).hideWaiting();
		}
	}
}
