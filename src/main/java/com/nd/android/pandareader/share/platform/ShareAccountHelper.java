package com.nd.android.pandareader.share.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareader.share.AuthDialog;
import com.nd.android.pandareader.share.ShareActivity;
import com.nd.android.pandareader.share.ShareMenuActivity;
import com.nd.android.pandareader.share.SharePlatform;
import com.nd.android.wscc.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * The bound Sina and Sohu Weibo accounts. Binding opens the sign-in page through the app's server;
 * posting sends the form to the network's posting address on the app's host (ServerUrls.baseUrl).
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

	static String getToken(Context context, String preferences) {
		return context.getSharedPreferences(preferences, Context.MODE_PRIVATE).getString("ACCESS_TOKEN", "");
	}

	static void put(Context context, String preferences, String token, String name) {
		context.getSharedPreferences(preferences, Context.MODE_PRIVATE).edit().putString("ACCESS_TOKEN", token)
				.putString("NAME", name).commit();
	}

	/** Opens the platform's sign-in page; it comes back to the redirect address with the token. */
	static void bind(Activity activity, ShareListener listener, SharePlatform platform, String redirect) {
		String url = ServerUrls.baseUrl + "Service/WeiboAuthorize.aspx?platform=" + platform.name()
				+ "&redirect_uri=" + Uri.encode(redirect);
		new AuthDialog(activity, url, listener != null ? listener : new AccountBindListener(activity, platform, null), platform).show();
	}

	/**
	 * A passage (text only) goes to ShareActivity first, to be edited within the network's word
	 * limit, as WeChat's and QQ's do; the share menu closes. False for any other content.
	 */
	static boolean edit(Activity activity, ShareContent content, String type) {
		if (!content.needsTextEdit()) {
			return false;
		}
		content.setShareType(type);
		activity.startActivity(new Intent(activity, ShareActivity.class).putExtra("shareData", content));
		if (activity instanceof ShareMenuActivity) {
			activity.finish();
		}
		return true;
	}

	static void clear(Context context, String preferences) {
		context.getSharedPreferences(preferences, Context.MODE_PRIVATE).edit().clear().commit();
	}

	/**
	 * Posts the form to a network's posting address off the UI thread. A JSON reply without "error"
	 * and with "ret" 0 (Tencent's field) is a post made: the share menu closes; otherwise the user is told.
	 */
	static void post(final Activity activity, final String path, final String form) {
		new Thread(() -> {
			boolean posted = false;
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(ServerUrls.baseUrl + path).openConnection();
				try {
					connection.setDoOutput(true);
					try (OutputStream out = connection.getOutputStream()) {
						out.write(form.getBytes(StandardCharsets.UTF_8));
					}
					try (InputStream in = connection.getInputStream()) {
						JSONObject reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
						posted = !reply.has("error") && reply.optInt("ret") == 0;
					}
				} finally {
					connection.disconnect();
				}
			} catch (Exception e) {
				Logger.error(e);
			}
			boolean done = posted;
			activity.runOnUiThread(() -> {
				if (!done) {
					reportUnavailable(activity);
				} else if (activity instanceof ShareMenuActivity) {
					((ShareMenuActivity) activity).hideWaiting();
					activity.finish();
				}
			});
		}).start();
	}

	/** The sign-in or posting service could not be reached: the user is told and the waiting hint goes. */
	static void reportUnavailable(Activity activity) {
		ToastHelper.showShort(activity.getString(R.string.common_message_netConnectFail));
		if (activity instanceof ShareMenuActivity) {
			((ShareMenuActivity) activity).hideWaiting();
		} else if (activity instanceof BaseActivity) {
			((BaseActivity) activity).hideWaiting();
		}
	}
}
